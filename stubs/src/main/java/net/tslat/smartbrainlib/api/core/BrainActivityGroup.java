// Stand-in for SmartBrainLib's BrainActivityGroup: an ordered list of behaviours run together.
package net.tslat.smartbrainlib.api.core;

import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public record BrainActivityGroup<T extends LivingEntity>(List<ExtendedBehaviour<? super T>> behaviours) {
    @SafeVarargs public static <T extends LivingEntity> BrainActivityGroup<T> coreTasks(ExtendedBehaviour<? super T>... b) { return new BrainActivityGroup<T>(List.of(b)); }
    /**
     * Carries no activity, unlike SmartBrainLib, whose groups record their Activity and priority.
     */
    @SafeVarargs public static <T extends LivingEntity> BrainActivityGroup<T> idleTasks(ExtendedBehaviour<? super T>... b) { return coreTasks(b); }
    @SafeVarargs public static <T extends LivingEntity> BrainActivityGroup<T> fightTasks(ExtendedBehaviour<? super T>... b) { return coreTasks(b); }
}
