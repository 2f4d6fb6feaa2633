/*
 * Puts the scavenger and soldier entity types into one deferred register under the mod's id. The
 * builder lambdas run only when Forge fires registration for this register, so each RegistryObject
 * below holds a value only after that, and get() before then fails.
 */
package com.prilatro.tachostiles.common.registry;

import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.entity.ScavengerEntity;
import com.prilatro.tachostiles.common.entity.SoldierEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's two NPC entity types. Both are a player's size (0.6 x 1.8), since both render with a
 * player model.
 */
public class EntityTypeRegistry {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, TaCZHostiles.MODID);

    /**
     * The scavenger spawn egg and the attribute event both resolve this object, so they must not
     * read it before the register has run.
     */
    public static final RegistryObject<EntityType<ScavengerEntity>> SCAVENGER = ENTITY_TYPES.register("scavenger",
            () -> EntityType.Builder.m_20704_(ScavengerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("scavenger"));

    /**
     * Built the same way as SCAVENGER; only the name and the constructor differ.
     */
    public static final RegistryObject<EntityType<SoldierEntity>> SOLDIER = ENTITY_TYPES.register("soldier",
            () -> EntityType.Builder.m_20704_(SoldierEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("soldier"));
}
