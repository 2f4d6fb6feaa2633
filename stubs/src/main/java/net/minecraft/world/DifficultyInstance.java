// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to finalizeSpawn (nothing the mod reads).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance() {}
}
