package com.prilatro.tachostiles.common.events;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Post-processes damage values:
 *  1. Scales NPC gun shot damage by the configured multiplier.
 *  2. Applies a short status effect on NPC melee hits.
 */
@Mod.EventBusSubscriber(modid = "tacz_hostiles", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NpcDamageEvents {

    /**
     * Fires before TaCZ applies gun damage, giving us a chance to modify the
     * base damage value. We scale it when an NPC is the attacker.
     */
    @SubscribeEvent
    public static void onEntityHurtByGunPre(EntityHurtByGunEvent.Pre event) {
        LivingEntity attacker = event.getAttacker();
        if (!(attacker instanceof AbstractScavEntity)) {
            return;
        }

        // Never allow scavs to shoot their own entity type.
        Entity victim = event.getHurtEntity();
        // A cancelled Pre event stops the hit entirely. Faction means the exact runtime class, so
        // two different scav subclasses are not the same faction and can still hurt each other.
        if (isSameFaction(attacker, victim)) {
            event.setCanceled(true);
            return;
        }

        // The multiplier scales the base amount before TaCZ applies it. For example, base 10 with
        // multiplier 0.5 gives 5, and a multiplier of 0 removes NPC gun damage.
        float base = event.getBaseAmount();
        float mult = Config.NPC_GUN_DAMAGE_MULTIPLIER.get().floatValue();
        event.setBaseAmount(base * mult);
    }

    /**
     * Records the tick of a server-side NPC melee swing and cancels any
     * reload in progress.
     */
    @SubscribeEvent
    public static void onNpcMeleeSwing(GunMeleeEvent event) {
        // Only the server-side event is handled, so the swing is not recorded a second time from
        // the client.
        if (!event.getLogicalSide().isServer()) {
            return;
        }
        LivingEntity shooter = event.getShooter();
        if (!(shooter instanceof AbstractScavEntity scav)) {
            return;
        }
        // Mark the tick of the swing.
        scav.lastMeleeTick = scav.f_19797_;

        // Cancel any in-flight reload so the NPC cannot melee and reload at
        // the same time.
        IGunOperator.fromLivingEntity(scav).cancelReload();
    }

    /**
     * Generic damage hook for the scav's melee. Damage dealt directly by a
     * scav (not through a projectile) is treated as a melee hit and applies
     * a short status effect to the target.
     */
    @SubscribeEvent
    public static void onNpcMeleeHit(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        // The hit counts as melee only when m_7639_ and m_7640_ are both the scav. A projectile
        // the scav fired has a different m_7640_ and is skipped.
        if (!(source.m_7639_() instanceof AbstractScavEntity scav)) {
            return;
        }
        // Only direct hits by the scav itself count as melee.
        if (source.m_7640_() != scav) {
            return;
        }

        // The effect lasts 40 ticks at amplifier 0, and the scav is passed as its source.
        event.getEntity().m_147207_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true), scav);
    }

    private static boolean isSameFaction(LivingEntity attacker, Entity hurt) {
        // A null victim or a self-hit is never treated as the same faction, so neither is
        // cancelled here.
        if (hurt == null || hurt == attacker) {
            return false;
        }
        return hurt.getClass() == attacker.getClass();
    }
}
