// Stand-in for Minecraft's BlockPathTypes: the path types the mod sets a malus for.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes { WATER, WATER_BORDER }
