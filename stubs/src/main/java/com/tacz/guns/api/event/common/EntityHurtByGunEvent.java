// Stand-in for TaCZ's EntityHurtByGunEvent: Pre is posted before a bullet hurts an entity.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Carries only the attacker, the hurt entity and the base damage, while TaCZ's event also carries
 * the bullet, the gun id and headshot data.
 */
public class EntityHurtByGunEvent extends Event {
    private final LivingEntity attacker;
    private final Entity hurt;

    protected EntityHurtByGunEvent(LivingEntity attacker, Entity hurt) {
        this.attacker = attacker;
        this.hurt = hurt;
    }

    public LivingEntity getAttacker() { return attacker; }

    public Entity getHurtEntity() { return hurt; }

    /** Cancelable: a cancelled Pre stops the hit. */
    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        private float baseAmount;

        public Pre(LivingEntity attacker, Entity hurt, float baseAmount) {
            super(attacker, hurt);
            this.baseAmount = baseAmount;
        }

        public float getBaseAmount() { return baseAmount; }

        public void setBaseAmount(float amount) { this.baseAmount = amount; }
    }
}
