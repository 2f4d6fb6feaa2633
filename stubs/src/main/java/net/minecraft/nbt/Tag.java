// Stand-in for Minecraft's NBT Tag: the type of a value that a CompoundTag can hold.
package net.minecraft.nbt;

public interface Tag {
    /** Plain: a deep copy. */
    Tag copy();
}
