// Stand-in for Minecraft's Blocks: the blocks the mod and its tests use, with their tag memberships.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private static final VoxelShape FULL = VoxelShape.full(), EMPTY = VoxelShape.empty(),
            PLANT = VoxelShape.box(0.125, 0, 0.125, 0.875, 0.8125, 0.875);

    public static final Block f_50016_ = new Block("air", EMPTY, EMPTY, FluidState.EMPTY);
    public static final Block f_50069_ = solid("stone");
    public static final Block f_50440_ = solid("grass_block");
    public static final Block f_50034_ = plant("grass");
    public static final Block f_50035_ = plant("fern");
    public static final Block f_50359_ = plant("tall_grass");
    public static final Block f_50360_ = plant("large_fern");
    public static final Block f_50375_ = solid("barrier");
    public static final Block f_50058_ = solid("glass");
    /**
     * A full cube here, whereas Minecraft's glass pane is a thin shape that depends on its
     * neighbours.
     */
    public static final Block GLASS_PANE = solid("glass_pane");
    public static final Block f_50154_ = new DoorBlock("oak_door");
    public static final Block IRON_DOOR = new DoorBlock("iron_door");
    public static final Block f_50192_ = new FenceGateBlock("oak_fence_gate");
    public static final Block f_152499_ = new PowderSnowBlock("powder_snow");
    public static final Block f_49990_ = new Block("water", EMPTY, EMPTY, FluidState.WATER);
    /**
     * A full cube here, whereas Minecraft's chest is slightly smaller than a block.
     */
    public static final Block f_50087_ = solid("chest");
    public static final Block f_50091_ = solid("crafting_table");
    public static final Block f_50094_ = solid("furnace");
    public static final Block RED_BED = new Block("red_bed", VoxelShape.box(0, 0, 0, 1, 0.5625, 1),
            VoxelShape.box(0, 0, 0, 1, 0.5625, 1), FluidState.EMPTY);

    static {
        BlockTags.f_13095_.add(f_50154_);
        BlockTags.f_13038_.add(RED_BED);
        forgeTag("glass").add(f_50058_);
        forgeTag("glass_panes").add(GLASS_PANE);
    }

    private Blocks() {}

    /** Forge's tag forge:name, the same key as Tags.Blocks. */
    private static TagKey<Block> forgeTag(String name) {
        return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("forge", name));
    }

    private static Block solid(String name) { return new Block(name, FULL, FULL, FluidState.EMPTY); }
    private static Block plant(String name) { return new Block(name, EMPTY, PLANT, FluidState.EMPTY); }
}
