// Stand-in for SmartBrainLib's SmartBrainOwner: the entity's sensors and task groups, and the brain tick.
package net.tslat.smartbrainlib.api;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrain;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public interface SmartBrainOwner<T extends LivingEntity & SmartBrainOwner<T>> {
    default List<? extends ExtendedSensor<? extends T>> getSensors() { return List.of(); }
    default BrainActivityGroup<T> getCoreTasks() { return BrainActivityGroup.coreTasks(); }
    default BrainActivityGroup<T> getIdleTasks() { return BrainActivityGroup.coreTasks(); }
    default BrainActivityGroup<T> getFightTasks() { return BrainActivityGroup.coreTasks(); }

    /** Runs one brain tick (server side only): sensors, then the activity groups. */
    @SuppressWarnings("unchecked")
    default void tickBrain(T entity) {
        if (entity.m_6274_() instanceof SmartBrain<?> brain && entity.m_9236_() instanceof ServerLevel level)
            ((SmartBrain<T>) brain).tick(level, entity);
    }
}
