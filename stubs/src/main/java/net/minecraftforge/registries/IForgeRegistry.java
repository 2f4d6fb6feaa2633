// Stand-in for Forge's IForgeRegistry: ids to values of one kind.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value for the id; for a defaulted registry an unknown id gives the default value, else null. */
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    /** Adds a value (the stand-in mods and the loader call this; an id can be taken once). */
    void register(ResourceLocation key, V value);
}
