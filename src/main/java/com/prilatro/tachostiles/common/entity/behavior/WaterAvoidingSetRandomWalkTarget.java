package com.prilatro.tachostiles.common.entity.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Idle wandering: picks a random standable position near the entity that is not in water and
 * sets it as the walk target. It runs for one tick; MoveToWalkTarget does the walking.
 */
public class WaterAvoidingSetRandomWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            // A walk target set by something else is never replaced.
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_ABSENT)
    );

    /** Blocks to each side and above or below the entity that a position may lie. */
    private static final int HORIZONTAL_RANGE = 10;
    private static final int VERTICAL_RANGE = 7;
    /** Random tries per start; when none is standable, no walk target is set. */
    private static final int ATTEMPTS = 10;

    private float speedModifier = 1.0F;

    /** The walk speed, as a multiple of the entity's movement speed. */
    public WaterAvoidingSetRandomWalkTarget<E> speedModifier(float speedModifier) {
        this.speedModifier = speedModifier;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        RandomSource random = entity.m_217043_();
        BlockPos origin = entity.m_20183_();
        for (int i = 0; i < ATTEMPTS; i++) {
            BlockPos pos = new BlockPos(
                    origin.m_123341_() + random.m_188503_(HORIZONTAL_RANGE * 2 + 1) - HORIZONTAL_RANGE,
                    origin.m_123342_() + random.m_188503_(VERTICAL_RANGE * 2 + 1) - VERTICAL_RANGE,
                    origin.m_123343_() + random.m_188503_(HORIZONTAL_RANGE * 2 + 1) - HORIZONTAL_RANGE);
            if (isDryStandable(entity.m_9236_(), pos)) {
                BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(pos, this.speedModifier, 0));
                return;
            }
        }
    }

    /**
     * Two blocks free of collision with a block with collision underneath, and no fluid at the
     * feet or below them.
     */
    private static boolean isDryStandable(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
                && !level.m_8055_(below).m_60812_(level, below).m_83281_()
                && level.m_6425_(pos).m_76178_()
                && level.m_6425_(below).m_76178_();
    }
}
