// Stand-in for Minecraft's CreativeModeTabs: the key of the spawn-eggs tab.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256731_ =
            ResourceKey.create(ResourceKey.<CreativeModeTab>registry("creative_mode_tab"), new ResourceLocation("minecraft", "spawn_eggs"));

    private CreativeModeTabs() {}
}
