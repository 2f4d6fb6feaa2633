package com.prilatro.tachostiles.common.spawn.patrol;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tells whether a spot lies at a player base, judged by the blocks players build bases with.
 */
public class PlayerBaseEvaluator {

    /** Blocks searched to each side of the position. */
    private static final int HORIZONTAL_RADIUS = 16;
    /** Blocks searched above and below the position. */
    private static final int VERTICAL_RADIUS = 8;

    /**
     * True when a bed, chest, crafting table or furnace stands in the 33 x 17 x 33 box centred on
     * the position.
     */
    public static boolean isNearPlayerBase(ServerLevel level, BlockPos pos) {
        BlockPos from = new BlockPos(pos.m_123341_() - HORIZONTAL_RADIUS, pos.m_123342_() - VERTICAL_RADIUS, pos.m_123343_() - HORIZONTAL_RADIUS);
        BlockPos to = new BlockPos(pos.m_123341_() + HORIZONTAL_RADIUS, pos.m_123342_() + VERTICAL_RADIUS, pos.m_123343_() + HORIZONTAL_RADIUS);
        for (BlockPos p : BlockPos.m_121940_(from, to)) {
            BlockState state = level.m_8055_(p);
            if (state.m_204336_(BlockTags.f_13038_) || state.m_60713_(Blocks.f_50087_)
                    || state.m_60713_(Blocks.f_50091_) || state.m_60713_(Blocks.f_50094_)) {
                return true;
            }
        }
        return false;
    }
}
