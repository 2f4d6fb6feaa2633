// Stand-in for Minecraft's SpawnGroupData: data shared by a spawned group (a marker).
package net.minecraft.world.entity;

public interface SpawnGroupData {}
