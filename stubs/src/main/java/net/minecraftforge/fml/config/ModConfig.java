// Stand-in for Forge's ModConfig: made, it joins its mod and loads its spec from config/<fileName> under the game directory.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final String fileName;
    private final Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        this.fileName = fileName;
        this.fullPath = ModLoader.gameDir().resolve("config").resolve(fileName);
        container.addConfig(this);
        spec.load(fullPath);
    }

    public String getFileName() { return fileName; }

    public Path getFullPath() { return fullPath; }
}
