// Stand-in for SmartBrainLib's MoveToWalkTarget: walks the mob's navigation to the walk target memory.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class MoveToWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private Path path;
    private BlockPos pathTarget;

    /** Clears the walk target when reached or when no path gets the mob anywhere. */
    @Override protected boolean m_6114_(ServerLevel level, E entity) {
        WalkTarget target = target(entity);
        if (target == null) return false;
        if (!reached(entity, target) && makePath(entity, target)) return true;
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        return false;
    }

    @Override protected void start(E entity) { entity.m_21573_().m_26536_(path, target(entity).getSpeedModifier()); }

    @Override protected boolean shouldKeepRunning(E entity) {
        WalkTarget target = target(entity);
        return target != null && path != null && !reached(entity, target) && !entity.m_21573_().m_26571_();
    }

    /** A walk target that moved to another block gets a new path. */
    @Override protected void tick(E entity) {
        WalkTarget target = target(entity);
        if (target.getTarget().currentBlockPosition().equals(pathTarget)) return;
        if (makePath(entity, target)) start(entity);
        else { path = null; BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_); }
    }

    @Override protected void stop(E entity) {
        WalkTarget target = target(entity);
        if (target != null && reached(entity, target)) BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        entity.m_21573_().m_26573_();
        path = null;
    }

    private static WalkTarget target(PathfinderMob entity) { return BrainUtils.getMemory(entity, MemoryModuleType.f_26370_); }

    /** False for no path, an empty one, or a partial one that ends where the mob stands. */
    private boolean makePath(E entity, WalkTarget target) {
        pathTarget = target.getTarget().currentBlockPosition();
        path = entity.m_21573_().m_7864_(pathTarget, target.getCloseEnoughDist());
        if (path == null || path.m_77398_() == 0) return false;
        Node last = path.m_77375_(path.m_77398_() - 1);
        BlockPos at = entity.m_20183_();
        return path.canReach() || last.f_77271_ != at.m_123341_() || last.f_77273_ != at.m_123343_();
    }

    /** Within the close-enough distance on each axis across, and a block up or down. */
    private static boolean reached(PathfinderMob entity, WalkTarget target) {
        BlockPos at = entity.m_20183_(), to = target.getTarget().currentBlockPosition();
        int d = target.getCloseEnoughDist();
        return Math.abs(at.m_123341_() - to.m_123341_()) <= d && Math.abs(at.m_123343_() - to.m_123343_()) <= d
                && Math.abs(at.m_123342_() - to.m_123342_()) <= 1;
    }
}
