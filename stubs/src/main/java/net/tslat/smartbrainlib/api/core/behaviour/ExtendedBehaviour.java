// Stand-in for SmartBrainLib's ExtendedBehaviour: a Behavior with memory requirements, start conditions and a run time.
package net.tslat.smartbrainlib.api.core.behaviour;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class ExtendedBehaviour<E extends LivingEntity> extends Behavior<E> {
    private final List<Predicate<E>> startConditions = new ArrayList<>();
    private Function<E, Integer> runTime = e -> 60;
    private long endTime;

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() { return List.of(); }

    /**
     * Start conditions are the only extra rule kept; SmartBrainLib's ExtendedBehaviour also offers
     * stopIf and cooldownFor.
     */
    public ExtendedBehaviour<E> startCondition(Predicate<E> condition) { startConditions.add(condition); return this; }
    /** Run time in ticks (60 unless set); a negative one never times out. */
    public ExtendedBehaviour<E> runFor(Function<E, Integer> ticks) { runTime = ticks; return this; }
    public ExtendedBehaviour<E> noTimeout() { return runFor(e -> -1); }

    protected void start(E entity) {}
    protected void tick(E entity) {}
    protected void stop(E entity) {}
    protected boolean shouldKeepRunning(E entity) { return false; }

    public boolean isRunning() { return status == Status.RUNNING; }

    /** Before m_6114_ (Behavior.m_22554_): the memory requirements hold and every start condition passes. */
    @Override protected boolean hasRequiredMemories(E entity) {
        for (Pair<MemoryModuleType<?>, MemoryStatus> req : getMemoryRequirements())
            if (!entity.m_6274_().checkMemory(req.getFirst(), req.getSecond())) return false;
        for (Predicate<E> c : startConditions) if (!c.test(entity)) return false;
        return true;
    }

    @Override protected final void start(ServerLevel level, E entity, long time) {
        int ticks = runTime.apply(entity);
        endTime = ticks < 0 ? Long.MAX_VALUE : time + ticks;
        start(entity);
    }
    @Override protected final boolean timedOut(long time) { return time >= endTime; }
    @Override protected final boolean canStillUse(ServerLevel level, E entity, long time) { return shouldKeepRunning(entity); }
    @Override protected final void tick(ServerLevel level, E entity, long time) { tick(entity); }
    @Override protected final void stop(ServerLevel level, E entity, long time) { stop(entity); }
}
