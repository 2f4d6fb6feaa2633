// Stand-in for Minecraft's Behavior: a brain task that is STOPPED or RUNNING; subclasses (SmartBrainLib) fill the hooks.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Behavior<E extends LivingEntity> {
    public enum Status { STOPPED, RUNNING }

    protected Status status = Status.STOPPED;

    /** Starts when the memories hold and m_6114_ agrees; true when it started. */
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (!hasRequiredMemories(entity) || !m_6114_(level, entity)) return false;
        status = Status.RUNNING;
        start(level, entity, gameTime);
        return true;
    }

    /** Ticks while it may keep running and has not timed out; otherwise stops. */
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (!timedOut(gameTime) && canStillUse(level, entity, gameTime)) tick(level, entity, gameTime);
        else m_22562_(level, entity, gameTime);
    }

    public void m_22562_(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        stop(level, entity, gameTime);
    }

    protected boolean m_6114_(ServerLevel level, E entity) { return true; }
    protected boolean hasRequiredMemories(E entity) { return true; }
    protected boolean timedOut(long gameTime) { return false; }
    protected boolean canStillUse(ServerLevel level, E entity, long gameTime) { return false; }
    protected void start(ServerLevel level, E entity, long gameTime) {}
    protected void tick(ServerLevel level, E entity, long gameTime) {}
    protected void stop(ServerLevel level, E entity, long gameTime) {}
}
