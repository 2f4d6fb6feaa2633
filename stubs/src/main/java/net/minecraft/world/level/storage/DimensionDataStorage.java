// Stand-in for Minecraft's DimensionDataStorage: named SavedData per level, "saved" into an in-memory map.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The live data of that name, else loaded from what was saved, else newly made. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = live.get(name);
        if (d == null) {
            CompoundTag tag = saved.get(name);
            d = tag != null ? load.apply(tag.copy()) : create.get();
            live.put(name, d);
        }
        return (T) d;
    }

    /** Plain: writes each dirty data through m_7176_ and marks it clean. */
    public void save() {
        live.forEach((name, d) -> {
            if (d.isDirty()) {
                saved.put(name, d.m_7176_(new CompoundTag()));
                d.setDirty(false);
            }
        });
    }

    /** Plain: drops the live data (what was saved stays), so the next get loads it again. */
    public void forget() { live.clear(); }
}
