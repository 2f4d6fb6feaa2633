// Stand-in for SmartBrainLib's LookAtTarget: points the look control at the look target memory.
package net.tslat.smartbrainlib.api.core.behaviour.custom.look;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class LookAtTarget<E extends Mob> extends ExtendedBehaviour<E> {
    @Override protected boolean m_6114_(ServerLevel level, E entity) { return shouldKeepRunning(entity); }
    @Override protected boolean shouldKeepRunning(E entity) { return BrainUtils.hasMemory(entity, MemoryModuleType.f_26371_); }

    @Override protected void tick(E entity) {
        Vec3 p = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_).currentPosition();
        entity.getLookControl().m_24946_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /** The look target is used up when its run time ends. */
    @Override protected void stop(E entity) { BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_); }
}
