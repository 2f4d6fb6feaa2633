// Stand-in for Minecraft's DamageSource: who caused the damage and what dealt it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    @Nullable private final Entity entity, directEntity;

    /** entity: the one responsible (e.g. the shooter); directEntity: what hit (the shooter itself for melee). */
    public DamageSource(@Nullable Entity entity, @Nullable Entity directEntity) {
        this.entity = entity;
        this.directEntity = directEntity;
    }

    @Nullable public Entity m_7639_() { return entity; }
    @Nullable public Entity m_7640_() { return directEntity; }
    @Override public String toString() { return "DamageSource[" + entity + " via " + directEntity + "]"; }
}
