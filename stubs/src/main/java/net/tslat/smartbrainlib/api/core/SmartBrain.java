// Stand-in for SmartBrainLib's SmartBrain: a Brain that schedules the owner's CORE, IDLE and FIGHT groups.
package net.tslat.smartbrainlib.api.core;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class SmartBrain<E extends LivingEntity & SmartBrainOwner<E>> extends Brain<E> {
    private List<? extends ExtendedSensor<? extends E>> sensors;
    private BrainActivityGroup<E> core, idle, fight;

    /** One tick: sensors, CORE always, then FIGHT while there is an attack target, else IDLE; the group left is stopped. */
    @SuppressWarnings("unchecked")
    public void tick(ServerLevel level, E entity) {
        if (core == null) { // asked at the first tick, when the owner is fully built
            sensors = entity.getSensors();
            core = entity.getCoreTasks(); idle = entity.getIdleTasks(); fight = entity.getFightTasks();
        }
        for (ExtendedSensor<? extends E> s : sensors) ((ExtendedSensor<E>) s).tick(level, entity);
        long time = level.m_46467_();
        run(core, level, entity, time);
        boolean fighting = hasMemoryValue(MemoryModuleType.f_26372_);
        stopAll(fighting ? idle : fight, level, entity, time);
        run(fighting ? fight : idle, level, entity, time);
    }

    private void run(BrainActivityGroup<E> group, ServerLevel level, E entity, long time) {
        for (ExtendedBehaviour<? super E> b : group.behaviours()) {
            if (!b.isRunning()) b.m_22554_(level, entity, time);
            if (b.isRunning()) b.m_22558_(level, entity, time);
        }
    }

    private void stopAll(BrainActivityGroup<E> group, ServerLevel level, E entity, long time) {
        for (ExtendedBehaviour<? super E> b : group.behaviours()) if (b.isRunning()) b.m_22562_(level, entity, time);
    }
}
