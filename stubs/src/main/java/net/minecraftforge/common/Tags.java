// Stand-in for Forge's Tags: the block tags the mod reads.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {}

    /**
     * Only two forge block tags exist in this stub; Forge defines many more.
     */
    public static final class Blocks {
        private Blocks() {}

        public static final TagKey<Block> GLASS = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("forge", "glass"));
        public static final TagKey<Block> GLASS_PANES = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("forge", "glass_panes"));
    }
}
