/*
 * Finds open surface positions for patrol spawns. findRingPosition tries up to 8 random points at
 * a distance between minDist and maxDist from a centre, and returns null if none fit.
 * findNearbySpawnPosition tries up to 4 points in a small square around an anchor and falls back
 * to the anchor itself. Both take the heightmap surface of each column and accept it only when
 * isValidSpawn passes for that block and the one above.
 */
package com.prilatro.tachostiles.common.spawn.patrol;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class PatrolPositionHelper {

    private static final int MAX_ATTEMPTS = 8;
    private static final int MEMBER_OFFSET_ATTEMPTS = 4;

    public static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer player,
                                              int minDist, int maxDist, RandomSource random,
                                              EntityType<?> entityType) {
        return findRingPosition(level, player.m_20183_(), minDist, maxDist, random, entityType);
    }

    public static BlockPos findRingPosition(ServerLevel level, BlockPos center,
                                             int minDist, int maxDist, RandomSource random,
                                             EntityType<?> entityType) {
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            // The Math.max(1, …) keeps the nextInt bound positive. Example: min 48 and max 64 give
            // distances 48 to 64. If max is below min, the distance is always minDist.
            int dist = minDist + random.m_188503_(Math.max(1, maxDist - minDist + 1));
            // The offset is rounded to whole blocks, so the actual distance can differ from dist
            // by a fraction of a block.
            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * dist);

            if (!level.m_46832_(new BlockPos(x, 0, z), new BlockPos(x, 0, z))) continue;

            // MOTION_BLOCKING_NO_LEAVES ignores leaves, so the chosen height is the ground or
            // structure top below any tree canopy rather than the canopy itself.
            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, level.m_141937_(), z));

            if (isValidSpawn(level, surface, entityType)) return surface;
        }
        return null;
    }

    public static BlockPos findNearbySpawnPosition(ServerLevel level, BlockPos anchor,
                                                    int radius, RandomSource random,
                                                    EntityType<?> entityType) {
        for (int attempt = 0; attempt < MEMBER_OFFSET_ATTEMPTS; attempt++) {
            // Offsets run from -radius to radius on each axis, so radius 2 gives -2 to 2. The
            // (0,0) offset is skipped because it is the anchor itself.
            int dx = random.m_188503_(radius * 2 + 1) - radius;
            int dz = random.m_188503_(radius * 2 + 1) - radius;
            if (dx == 0 && dz == 0) continue;
            int x = anchor.m_123341_() + dx;
            int z = anchor.m_123343_() + dz;
            if (!level.m_46832_(new BlockPos(x, 0, z), new BlockPos(x, 0, z))) continue;
            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, level.m_141937_(), z));
            if (isValidSpawn(level, surface, entityType)) return surface;
        }
        // If every try fails, the member shares the anchor block with the leader.
        return anchor;
    }

    /**
     * Requires a two-block-tall space: the surface block and the block above it must both pass.
     */
    private static boolean isValidSpawn(ServerLevel level, BlockPos pos, EntityType<?> entityType) {
        if (!isValidEmptySpawnBlock(level, pos, entityType)) return false;
        
        BlockPos abovePos = pos.m_7494_();
        if (!isValidEmptySpawnBlock(level, abovePos, entityType)) return false;

        return true;
    }

    /**
     * Five checks on the block state each reject the block: two state properties, a non-empty
     * fluid, a block tag, and a test by the entity type itself. Passing all five means the block
     * counts as open space.
     */
    private static boolean isValidEmptySpawnBlock(ServerLevel level, BlockPos pos, EntityType<?> entityType) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60838_(level, pos)) return false;
        if (state.m_60803_()) return false;
        if (!state.m_60819_().m_76178_()) return false;
        if (state.m_204336_(BlockTags.f_13054_)) return false;
        if (entityType.m_20630_(state)) return false;
        return true;
    }
}
