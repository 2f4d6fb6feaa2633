// Stand-in for Minecraft's ServerLevelAccessor: the type finalizeSpawn receives (ServerLevel implements it).
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
