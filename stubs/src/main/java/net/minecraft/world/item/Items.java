// Stand-in for Minecraft's Items: the vanilla items the stand-in knows; bootstrap() registers them.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_42403_ = new Item(new Item.Properties());
    public static final Item f_42468_ = new Item(new Item.Properties().durability(165));
    public static final Item f_42469_ = new Item(new Item.Properties().durability(240));
    private static boolean bootstrapped;

    private Items() {}

    /** Registers the vanilla items into ForgeRegistries.ITEMS (called once by the loader). */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "air"), f_41852_);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "gunpowder"), f_42403_);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "iron_helmet"), f_42468_);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "iron_chestplate"), f_42469_);
    }
}
