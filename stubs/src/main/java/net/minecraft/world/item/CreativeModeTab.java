// Stand-in for Minecraft's CreativeModeTab: only its type is named (tabs are known by their keys).
package net.minecraft.world.item;

public class CreativeModeTab {}
