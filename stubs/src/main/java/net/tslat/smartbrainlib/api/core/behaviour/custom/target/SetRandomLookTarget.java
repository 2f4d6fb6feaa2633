// Stand-in for SmartBrainLib's SetRandomLookTarget: now and then, look target = a random point around the eyes.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.object.FreePositionTracker;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRandomLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /** One chance in 20 per try, so the look does not jump every tick. */
    @Override protected boolean m_6114_(ServerLevel level, E entity) { return entity.m_217043_().m_188503_(20) == 0; }

    @Override protected void start(E entity) {
        RandomSource r = entity.m_217043_();
        double yaw = r.m_188500_() * 2 * Math.PI;
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new FreePositionTracker(
                entity.m_146892_().m_82549_(new Vec3(Math.cos(yaw) * 4, r.m_188500_() * 2 - 1, Math.sin(yaw) * 4))));
    }
}
