// Stand-in for Minecraft's MobCategory: the categories the mod and the stand-in name.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
