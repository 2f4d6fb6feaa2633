package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.compat.LrTacticalCompat;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Hostile has no attack target, so it commits to going where its tracked target last was. If it sees that target again anywhere along the way, it
 * re-engages and the whole investigation is dropped. Otherwise it walks to the last-known position, searches nearby looking for them, fans out to a
 * few offset positions and searches those too, and only gives up once that's all exhausted or the time limit runs out.
 */
public class InvestigateLastKnownPosition<E extends AbstractScavEntity> extends ExtendedBehaviour<E> {

    /**
     * Phases run WALK_TO_SPOT, then SEARCH_SPOT, then alternate WALK_TO_POINT and SEARCH_POINT
     * once per built search point, until the points run out or time does.
     */
    private enum Phase {WALK_TO_SPOT, SEARCH_SPOT, WALK_TO_POINT, SEARCH_POINT}

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT)
    );

    /** squared distance to the last-known spot at which the entity counts as having arrived there. */
    private static final double ARRIVE_DIST_SQ = 6.25; //about 2.5 blocks
    /** how often to recompute the path while still en route to the spot. */
    private static final int RETARGET_INTERVAL_TICKS = 20;
    /** grace period looking around the last-known spot before deciding it's empty and moving on. */
    private static final int SEARCH_SPOT_MIN_TICKS = 60;
    /**
     * The spot search lasts MIN plus a random 0 to EXTRA ticks, so 60 to 120 ticks.
     */
    private static final int SEARCH_SPOT_EXTRA_TICKS = 60;
    /** brief look around at each offset position before moving to the next. */
    private static final int SEARCH_POINT_MIN_TICKS = 30;
    private static final int SEARCH_POINT_EXTRA_TICKS = 30;
    /** safety net so a bad path to an offset position can't stall the search forever. */
    private static final int WALK_TO_POINT_TIMEOUT_TICKS = 120;
    /**
     * There is one point per direction in buildSearchPoints (forward, left, right). Points that
     * fail the standable or path check are dropped, so the list can hold fewer, even none.
     */
    private static final int SEARCH_POINT_COUNT = 3;
    /**
     * Each point adds a random 0 to 2 blocks to this, so points land 5 to 7 blocks from the spot
     * centre.
     */
    private static final double SEARCH_POINT_DISTANCE = 5.0;
    /**
     * This caps the yaw change per search tick, so a 140 degree turn takes about 24 ticks.
     */
    private static final float LOOK_TURN_DEGREES_PER_TICK = 6.0F;

    private Phase phase = Phase.WALK_TO_SPOT;
    /** the spot being walked to and searched at first, set from entity.investigatePosition when walking to it begins. */
    private BlockPos spot;
    /**
     * This is rebuilt on arrival at the spot. pointIndex indexes into it and only grows.
     */
    private final List<BlockPos> searchPoints = new ArrayList<>();
    /** index of the next searchPoint to walk to, which also doubles as a count of how many have been handed out so far. */
    private int pointIndex;
    /**
     * This is reset to 0 when a phase begins and incremented before dispatch, so a phase's first
     * tick sees 1.
     */
    private int phaseTicks;
    private int ticksSinceRetarget;
    private float lookYaw;
    private int ticksUntilLookChange;
    /** total ticks this investigation has been running, across all phases combined. */
    private int totalTicks;
    /** hard ceiling on how long this investigation is allowed to run. */
    private static final int MAX_INVESTIGATE_TICKS = 20 * 60;
    /** how long the current search phase is set to last, picked fresh whenever a new search phase starts. */
    private int searchLength;

    public InvestigateLastKnownPosition() {
        // The outer limit is 6000 ticks, but MAX_INVESTIGATE_TICKS ends the investigation after
        // 1200 via giveUp.
        runFor(entity -> 20 * 300);
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // The memory condition is checked separately through getMemoryRequirements. Both
        // investigate fields must be set here.
        return !LrTacticalCompat.isBlinded(entity)
                && entity.investigateTargetId != null
                && entity.investigatePosition != null;
    }

    @Override
    protected void start(E entity) {
        entity.showInvestigateAlert();
        beginWalkToSpot(entity);
    }

    private void beginWalkToSpot(E entity) {
        phase = Phase.WALK_TO_SPOT;
        // This keeps the position so tick can spot a new one with equals(). Resetting totalTicks
        // gives every fresh spot the full 1200 ticks.
        spot = entity.investigatePosition;
        totalTicks = 0;
        searchPoints.clear();
        pointIndex = 0;
        ticksSinceRetarget = 0;
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(spot, 1.0F, 2));
    }

    @Override
    protected void tick(E entity) {
        //the tracked target is visible again, so re-engage it and drop the investigation.
        if (entity.investigateTargetId != null) {
            // The lookup is by UUID. A target that isn't found yields null and fails the
            // instanceof check, so the investigation simply continues.
            Entity tracked = ((ServerLevel) entity.m_9236_()).m_8791_(entity.investigateTargetId);
            if (tracked instanceof LivingEntity target
                    && target.m_6084_() && entity.canEngage(target) && entity.hasLineOfSight(target)) {
                BrainUtils.setTargetOfEntity(entity, target);
                entity.m_6710_(target);
                // TaczShootAttack.start skips its aim delay if this tick is within 60 ticks.
                entity.investigateReacquireTick = entity.f_19797_;
                entity.investigateTargetId = null;
                // Clearing both fields makes shouldKeepRunning false, which ends the behaviour.
                entity.investigatePosition = null;
                return;
            }
        }
        //if a fresh last-known spot came in, start investigating that instead of wherever this hostile was already headed.
        //walkTarget/pointIndex from the old investigation get fully re-initialized in beginWalkToSpot.
        if (entity.investigatePosition != null && !entity.investigatePosition.equals(spot)) {
            beginWalkToSpot(entity);
            return;
        }

        phaseTicks++;
        // totalTicks is incremented before the check, so giveUp fires on tick 1201.
        if (++totalTicks > MAX_INVESTIGATE_TICKS) {
            giveUp(entity);
            return;
        }
        switch (phase) {
            case WALK_TO_SPOT -> tickWalkToSpot(entity);
            case SEARCH_SPOT, SEARCH_POINT -> tickSearch(entity);
            case WALK_TO_POINT -> tickWalkToPoint(entity);
        }
    }

    /**
     * This only clears the fields. The behaviour ends when shouldKeepRunning next sees them null,
     * and stop clears the walk target.
     */
    private void giveUp(E entity) {
        entity.investigateTargetId = null;
        entity.investigatePosition = null;
    }

    private void tickWalkToSpot(E entity) {
        // Arrival is measured to the block's x/z centre at its bottom face, within 2.5 blocks.
        if (isNear(entity, spot, ARRIVE_DIST_SQ)) {
            entity.clearSoundAlert();
            // This is built from where the entity stands on arrival, so the approach direction
            // decides which way "forward" points.
            buildSearchPoints(entity);
            beginSearch(entity, Phase.SEARCH_SPOT, SEARCH_SPOT_MIN_TICKS + entity.m_217043_().m_188503_(SEARCH_SPOT_EXTRA_TICKS + 1));
        } else if (++ticksSinceRetarget >= RETARGET_INTERVAL_TICKS) {
            ticksSinceRetarget = 0;
            // Every 20 ticks short of the spot, navigation is refreshed.
            entity.m_21573_().m_26569_();
        }
    }

    private void beginSearch(E entity, Phase newPhase, int length) {
        entity.showInvestigateAlert();
        phase = newPhase;
        phaseTicks = 0;
        searchLength = length;
        // The walk target and navigation are both cleared so the entity stands still while
        // searching.
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        entity.m_21573_().m_26573_();
        pickLookDirection(entity);
    }

    private void tickSearch(E entity) {
        entity.clearSoundAlert();
        entity.m_146922_(Mth.m_14148_(entity.m_146908_(), lookYaw, LOOK_TURN_DEGREES_PER_TICK));
        // A new heading is picked every 20 to 44 ticks.
        if (--ticksUntilLookChange <= 0) pickLookDirection(entity);

        if (phaseTicks >= searchLength) {
            if (pointIndex < searchPoints.size()) {
                // The post-increment is required: tickWalkToPoint reads pointIndex - 1 as the
                // current point.
                BlockPos point = searchPoints.get(pointIndex++);
                phase = Phase.WALK_TO_POINT;
                phaseTicks = 0;
                // Completion range is 1 here, tighter than the 2 used for the spot.
                BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(point, 1.0F, 1));
            } else {
                // With no points left, or none built, the investigation ends.
                giveUp(entity);
            }
        }
    }

    private void tickWalkToPoint(E entity) {
        // pointIndex is at least 1 here, because WALK_TO_POINT is only entered after the
        // post-increment.
        BlockPos point = searchPoints.get(pointIndex - 1);
        // A squared distance of 4.0 means within 2 blocks.
        boolean arrived = isNear(entity, point, 4.0);
        //a short grace period so the walk target has a chance to actually be picked up before "it's gone" is trusted. without this, a null/failed walk
        //target seen on the very first tick could make arrival land instantly, before the entity ever moved.
        boolean walkEnded = phaseTicks > 10 && !BrainUtils.hasMemory(entity, MemoryModuleType.f_26370_);
        // Any of the three ends the walk, so even a failed or stuck path leads to a search where
        // the entity stands.
        if (arrived || walkEnded || phaseTicks > WALK_TO_POINT_TIMEOUT_TICKS) {
            beginSearch(entity, Phase.SEARCH_POINT, SEARCH_POINT_MIN_TICKS + entity.m_217043_().m_188503_(SEARCH_POINT_EXTRA_TICKS + 1));
        }
    }

    private void pickLookDirection(E entity) {
        // The turn is 40 to 140 degrees either way, measured from the current yaw rather than the
        // previous lookYaw.
        float turn = 40.0F + entity.m_217043_().m_188501_() * 100.0F;
        lookYaw = entity.m_146908_() + (entity.m_217043_().m_188499_() ? turn : -turn);
        ticksUntilLookChange = 20 + entity.m_217043_().m_188503_(25);
    }

    private void buildSearchPoints(E entity) {
        searchPoints.clear();
        // This is the horizontal vector from the entity to the spot centre. The y component is
        // zeroed so the offsets stay level.
        Vec3 toSpot = new Vec3(spot.m_123341_() + 0.5 - entity.m_20185_(), 0, spot.m_123343_() + 0.5 - entity.m_20189_());
        // If the entity stands on the centre, the vector is near zero and can't be normalized, so
        // it defaults to +Z.
        if (toSpot.m_82556_() < 0.0001) toSpot = new Vec3(0, 0, 1);
        Vec3 forward = toSpot.m_82541_();
        //perpendicular to the entity's approach vector, so the offsets spread out sideways/ahead rather than all stacking up along the same line.
        Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // This array must hold at least SEARCH_POINT_COUNT entries.
        Vec3[] directions = {forward, side, side.m_82490_(-1)};

        for (int i = 0; i < SEARCH_POINT_COUNT; i++) {
            Vec3 dir = directions[i];
            //randomize how far out this point is, slightly, so repeat searches don't visit the exact same three spots every single time.
            double distance = SEARCH_POINT_DISTANCE + entity.m_217043_().m_188500_() * 2.0;
            BlockPos point = findStandable(entity.m_9236_(),
                    Mth.m_14107_(spot.m_123341_() + 0.5 + dir.f_82479_ * distance), spot.m_123342_(),
                    Mth.m_14107_(spot.m_123343_() + 0.5 + dir.f_82481_ * distance));
            // A point is kept only if navigation can build a path to it.
            if (point != null && entity.m_21573_().m_7864_(point, 1) != null) {
                searchPoints.add(point);
            }
        }
    }

    /** probes from 3 blocks above down to 4 below for a position with two free blocks and something solid underneath. */
    private static BlockPos findStandable(Level level, int x, int y, int z) {
        // Probing runs top-down over 8 heights, so the highest standable position wins.
        for (int dy = 3; dy >= -4; dy--) {
            BlockPos pos = new BlockPos(x, y + dy, z);
            // The position and the block above must have empty collision shapes, and the block
            // below a non-empty one.
            if (level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                    && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
                    && !level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_()) {
                return pos;
            }
        }
        return null;
    }

    private static boolean isNear(LivingEntity entity, BlockPos pos, double distSq) {
        return entity.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) < distSq;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        //stops as soon as an attack target exists again.
        return !LrTacticalCompat.isBlinded(entity)
                && !BrainUtils.hasMemory(entity, MemoryModuleType.f_26372_)
                && entity.investigateTargetId != null
                && entity.investigatePosition != null;
    }

    @Override
    protected void stop(E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        // Reaching here with that memory present means combat resumed, so the investigation is
        // dropped rather than restarted on the same spot.
        if (BrainUtils.hasMemory(entity, MemoryModuleType.f_26372_)) {
            entity.investigateTargetId = null;
            entity.investigatePosition = null;
        }
    }
}
