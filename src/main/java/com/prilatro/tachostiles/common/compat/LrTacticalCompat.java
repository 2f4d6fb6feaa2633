package com.prilatro.tachostiles.common.compat;

import com.prilatro.tachostiles.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * LrTactical stun detection.
 * Works by checking for LrTactical's "blinded" / "deafened" MobEffects on the entity directly.
 *
 * <p>No hard dependency on lrtactical: effect lookups are done via ForgeRegistries,
 * and every lookup is protected by {@link #isEnabled()}, which is false unless
 * the mod is loaded <b>and</b> its compat is enabled in the config.</p>
 */
public class LrTacticalCompat {

    public static final String MODID = "lrtactical";

    /** True only when LrTactical is present and its compat is enabled in the config. */
    public static boolean isEnabled() {
        // Both checks run on every call, so a config change takes effect on the next lookup.
        return ModList.get().isLoaded(MODID) && Config.ENABLE_LR_TACTICAL.get();
    }

    public static boolean isBlinded(LivingEntity entity) {
        return hasEffect(entity, "blinded");
    }

    public static boolean isDeafened(LivingEntity entity) {
        return hasEffect(entity, "deafened");
    }

    private static boolean hasEffect(LivingEntity entity, String path) {
        // Checked first, so no registry lookup happens when the mod is absent or its compat is
        // off.
        if (!isEnabled()) return false;
        // The effect is looked up on every call. An id that is not registered gives null, which
        // reads as "not affected".
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(MODID, path));
        return effect != null && entity.m_21023_(effect);
    }
}
