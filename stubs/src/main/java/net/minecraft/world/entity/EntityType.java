// Stand-in for Minecraft's EntityType: a factory with a size; vanilla types registered by bootstrap().
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");
    public static final EntityType<Skeleton> f_20524_ = Builder.m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F).m_20712_("skeleton");
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    /**
     * With no factory, m_20615_ gives null for items, whereas Minecraft builds an ItemEntity from
     * this type.
     */
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>m_20704_(null, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");
    private static boolean bootstrapped;

    @Nullable private final EntityFactory<T> factory;
    private final float width, height;
    private final String name;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** Registers the vanilla types, their attributes and tags (called once by the loader). */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"), f_20501_);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "skeleton"), f_20524_);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "player"), f_20532_);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "item"), ITEM);
        // Only these four vanilla types exist here, while Minecraft registers every vanilla entity
        // type.
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        attributes.put(f_20501_, Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22265_());
        attributes.put(f_20524_, Monster.m_33035_().m_22265_());
        attributes.put(f_20532_, LivingEntity.createLivingAttributes().m_22265_());
        // Only the skeleton is put in this tag, while Minecraft's tag also holds other skeleton
        // kinds.
        TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "skeletons")).add(f_20524_);
    }

    @Nullable public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    @Nullable public static ResourceLocation m_20613_(EntityType<?> type) { return ForgeRegistries.ENTITY_TYPES.getKey(type); }
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(this); }
    /** Plain: powder snow is a trap for a walker. */
    public boolean m_20630_(BlockState state) { return state.m_60734_() instanceof PowderSnowBlock; }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    @Override public String toString() { return "entity." + name; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped and the type has none, whereas Minecraft's builder stores it on
         * the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height, name); }
    }
}
