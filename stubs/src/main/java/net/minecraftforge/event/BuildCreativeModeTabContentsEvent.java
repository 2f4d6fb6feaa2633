// Stand-in for Forge's BuildCreativeModeTabContentsEvent: mods put items into a creative tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    /**
     * Static and never cleared: each event's items pile up, duplicates too, where Forge fills each
     * build's tab afresh.
     */
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> CONTENTS = new ConcurrentHashMap<>();
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(Item item) { CONTENTS.computeIfAbsent(tabKey, k -> new ArrayList<>()).add(item); }

    public void accept(Supplier<? extends Item> item) { accept(item.get()); }

    /** The items put into a tab so far. */
    public static List<Item> contents(ResourceKey<CreativeModeTab> tabKey) { return List.copyOf(CONTENTS.getOrDefault(tabKey, List.of())); }
}
