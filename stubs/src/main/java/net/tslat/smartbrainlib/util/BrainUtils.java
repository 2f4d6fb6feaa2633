// Stand-in for SmartBrainLib's BrainUtils: memory helpers over the entity's brain.
package net.tslat.smartbrainlib.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class BrainUtils {
    private BrainUtils() {}

    @Nullable public static <T> T getMemory(LivingEntity entity, MemoryModuleType<T> type) {
        return entity.m_6274_().getMemory(type).orElse(null);
    }

    public static boolean hasMemory(LivingEntity entity, MemoryModuleType<?> type) {
        return entity.m_6274_().hasMemoryValue(type);
    }

    /** Sets the memory; a null value clears it. */
    public static <T> void setMemory(LivingEntity entity, MemoryModuleType<T> type, @Nullable T value) {
        entity.m_6274_().setMemory(type, value);
    }

    public static void clearMemory(LivingEntity entity, MemoryModuleType<?> type) {
        entity.m_6274_().eraseMemory(type);
    }

    @Nullable public static LivingEntity getTargetOfEntity(LivingEntity entity) {
        return getMemory(entity, MemoryModuleType.f_26372_);
    }

    /** Sets (or with null clears) the attack target memory, and a mob's target with it. */
    public static void setTargetOfEntity(LivingEntity entity, @Nullable LivingEntity target) {
        setMemory(entity, MemoryModuleType.f_26372_, target);
        if (entity instanceof Mob mob) mob.m_6710_(target);
    }
}
