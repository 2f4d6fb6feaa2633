// Stand-in for the LrTactical mod: only its two mob effects, lrtactical:blinded and lrtactical:deafened.
package stubmods;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public final class LrTacticalMod {
    private LrTacticalMod() {}

    public static void register() {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("lrtactical", "blinded"), new MobEffect());
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("lrtactical", "deafened"), new MobEffect());
    }
}
