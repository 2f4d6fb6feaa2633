package com.prilatro.tachostiles.common.compat;

import com.prilatro.tachostiles.Config;

import net.minecraftforge.fml.ModList;

/**
 * Marbled's Arsenal compat checks.
 *
 * <p>{@link #isLoaded()} only checks that the mod is present; {@link #isEnabled()} is false
 * unless the mod is loaded <b>and</b> its compat is enabled in the config.</p>
 */
public class MarblesArsenalCompat {

    public static final String MODID = "marbledsarsenal";

    /** True when Marbled's Arsenal is present. */
    public static boolean isLoaded() {
        // Ignores the config. Use isEnabled for behaviour the config should be able to switch off.
        return ModList.get().isLoaded(MODID);
    }

    /** True only when Marbled's Arsenal is present <b>and</b> its compat is enabled in the config. */
    public static boolean isEnabled() {
        return isLoaded() && Config.ENABLE_MARBLES_ARSENAL.get();
    }
}
