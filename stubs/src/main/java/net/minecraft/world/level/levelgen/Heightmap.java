// Stand-in for Minecraft's Heightmap: only its Types (the level computes the height itself).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
