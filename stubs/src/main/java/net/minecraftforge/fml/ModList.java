// Stand-in for Forge's ModList: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** Marks a mod id loaded (the loader's call). */
    public void add(String modId) { ids.add(modId); }

    /** Marks a mod id not loaded, as on a host without that mod (for tests). */
    public void remove(String modId) { ids.remove(modId); }
}
