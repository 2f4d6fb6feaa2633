/*
 * Walks a follower scav toward its patrol leader once it is more than four blocks away, and stops
 * once it is within three blocks, re-aiming at the leader's current block every 40 ticks. The
 * start check resolves the leader from the stored id and caches it in a field. Start, tick and
 * stop all read that cached reference until stop clears it.
 */
package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * AI for followers: trail the leader when the gap is large enough. This behavior never runs
 * while the follower has an attack target, and it never clears that target.
 */
public class FollowPatrolLeader<E extends AbstractScavEntity> extends ExtendedBehaviour<E> {
    /**
     * Squared distances, so following starts beyond 4 blocks and ends within 3; a follower 3.5
     * blocks away neither starts nor stops, which keeps it from toggling every tick.
     */
    private static final double START_FOLLOW_DIST_SQ = 16.0;
    private static final double STOP_FOLLOW_DIST_SQ = 9.0;
    private static final int RETARGET_INTERVAL_TICKS = 40;
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            // Don't override combat: if we're in the middle of engaging something, don't walk back to the leader.
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT)
    );

    /**
     * Set only by the start check and cleared in stop, so tick relies on the start check having
     * run first.
     */
    private LivingEntity leader;
    private int ticksSinceRetarget = 0;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (entity.patrolLeader || entity.patrolLeaderId == null) return false;
        if (BrainUtils.hasMemory(entity, MemoryModuleType.f_26372_)) return false;
        Entity candidate = level.m_8791_(entity.patrolLeaderId);
        if (!(candidate instanceof LivingEntity livingLeader) || !livingLeader.m_6084_()) {
            // A missing or dead leader wipes the stored id, so this follower stops trying to
            // follow until a new id is assigned.
            entity.patrolLeaderId = null;
            return false;
        }
        this.leader = livingLeader;
        return entity.m_20280_(this.leader) > START_FOLLOW_DIST_SQ;
    }

    @Override
    protected void start(E entity) {
        this.ticksSinceRetarget = 0;
        // The walk target holds the leader's block at this moment, not the leader itself, so it
        // goes stale as the leader moves.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(this.leader.m_20183_(), 1.0f, 2));
    }

    @Override
    protected void tick(E entity) {
        // After the target set in start, a new one is written every 40th tick to track the moving
        // leader.
        this.ticksSinceRetarget++;
        if (this.ticksSinceRetarget >= RETARGET_INTERVAL_TICKS) {
            this.ticksSinceRetarget = 0;
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(this.leader.m_20183_(), 1.0f, 2));
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        if (this.leader == null || !this.leader.m_6084_()) return false;
        if (BrainUtils.hasMemory(entity, MemoryModuleType.f_26372_)) return false;
        // Stop chasing once we're close enough to the leader
        return entity.m_20280_(this.leader) > STOP_FOLLOW_DIST_SQ;
    }

    @Override
    protected void stop(E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        this.leader = null;
    }
}
