// Stand-in for SmartBrainLib's GroupBehaviour: runs one child at a time, picked from its children in some order.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> children;
    private ExtendedBehaviour<? super E> runningChild;

    @SafeVarargs
    protected GroupBehaviour(ExtendedBehaviour<? super E>... children) {
        this.children = List.of(children);
        noTimeout(); // the running child keeps its own time
    }

    /** The children in the order they are tried. */
    protected abstract List<ExtendedBehaviour<? super E>> order(E entity);

    @Override protected boolean m_6114_(ServerLevel level, E entity) {
        long time = level.m_46467_();
        for (ExtendedBehaviour<? super E> child : order(entity))
            if (child.m_22554_(level, entity, time)) { runningChild = child; return true; }
        return false;
    }

    @Override protected boolean shouldKeepRunning(E entity) { return runningChild != null && runningChild.isRunning(); }

    @Override protected void tick(E entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        runningChild.m_22558_(level, entity, level.m_46467_());
    }

    @Override protected void stop(E entity) {
        if (runningChild != null && runningChild.isRunning()) {
            ServerLevel level = (ServerLevel) entity.m_9236_();
            runningChild.m_22562_(level, entity, level.m_46467_());
        }
        runningChild = null;
    }
}
