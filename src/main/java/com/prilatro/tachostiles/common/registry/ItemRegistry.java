package com.prilatro.tachostiles.common.registry;

import com.prilatro.tachostiles.TaCZHostiles;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * One spawn egg per NPC type. The eggs take the entity type through its RegistryObject, so they
 * can be made before the entity types are registered.
 */
public class ItemRegistry {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, TaCZHostiles.MODID);

    public static final RegistryObject<Item> SCAVENGER_SPAWN_EGG = ITEMS.register("scavenger_spawn_egg",
            () -> new ForgeSpawnEggItem(EntityTypeRegistry.SCAVENGER, 0x6B5A3A, 0x2E2A22, new Item.Properties()));

    public static final RegistryObject<Item> SOLDIER_SPAWN_EGG = ITEMS.register("soldier_spawn_egg",
            () -> new ForgeSpawnEggItem(EntityTypeRegistry.SOLDIER, 0x3B4A2A, 0x1C2414, new Item.Properties()));

    /** Both eggs go into the vanilla spawn-eggs tab and no other. */
    public static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(SCAVENGER_SPAWN_EGG.get());
            event.accept(SOLDIER_SPAWN_EGG.get());
        }
    }
}
