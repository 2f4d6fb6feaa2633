/*
 * Soldier mob built on AbstractScavEntity and the mirror of the scavenger: it sets one base
 * attribute to 0.25, returns no sensors of its own, picks targets, and equips a gun and armor
 * during spawn setup. Players and scavengers are its fixed enemies, and other mobs become targets
 * only through the config-driven TargetList.
 */
package com.prilatro.tachostiles.common.entity;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.EquipmentConfig;
import com.prilatro.tachostiles.common.registry.ArmorLoadout;
import com.prilatro.tachostiles.common.registry.GunPool;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class SoldierEntity extends AbstractScavEntity {

    public SoldierEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Reuses the base attribute builder and changes only one attribute, setting it to 0.25.
        return AbstractScavEntity.createAttributes()
                .m_22268_(Attributes.f_22279_, 0.25D);
    }

    public List<ExtendedSensor<AbstractScavEntity>> getSensors() {
        // Hands back a freshly built empty list each time it is called.
        return ObjectArrayList.of();
    }

    /**
     * Example: a scavenger target that is alive passes the first checks and returns true whatever
     * the config says. A skeleton target needs both the conflict flag on and a matching id or tag
     * entry.
     */
    @Override
    public boolean isValidTarget(LivingEntity target) {
        // Dead entities and self-targeting are rejected first, so the type rules below only see
        // live, distinct entities.
        if (!target.m_6084_() || target == this) return false;
        // Players for whom either check is true are excluded here, before the rule that would
        // accept them as players.
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // Players and scavengers are always valid targets.
        if (target instanceof Player || target instanceof ScavengerEntity) return true;
        // Other mobs only when hostile-mob conflict is on and they are config-listed (TargetList).
        return Config.HOSTILE_MOB_CONFLICT.get() && TargetList.isListed(target);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, SpawnGroupData groupData, CompoundTag dataTag) {
        // The base spawn logic runs before the soldier's own equipment is set, and its result is
        // what this method returns.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, dataTag);
        // Give it a random gun from its pool into the main hand.
        m_8061_(EquipmentSlot.MAINHAND, GunPool.rollGun(GunPool.soldierGuns(), m_217043_()));
        // Armor is taken from the soldier loadout in EquipmentConfig rather than the scavenger
        // one.
        ArmorLoadout.equip(this, EquipmentConfig.SOLDIER_ARMOR);

        // The group data from the base call is passed through untouched.
        return data;
    }
}
