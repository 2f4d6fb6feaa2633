// Stand-in for Minecraft's MobEffect: a status effect kind (identity only).
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect() {}
}
