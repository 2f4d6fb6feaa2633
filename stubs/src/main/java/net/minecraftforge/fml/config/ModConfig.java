// Stand-in for Forge's ModConfig: made, it joins its mod and loads its spec from config/<fileName> under the game directory.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;

public class ModConfig {
    public enum Type { COMMON }

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        container.addConfig(this);
        spec.load(ModLoader.gameDir().resolve("config").resolve(fileName));
    }
}
