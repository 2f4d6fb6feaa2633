// Stand-in for SmartBrainLib's SmartBrainProvider: a Brain.Provider that makes a SmartBrain for its owner.
package net.tslat.smartbrainlib.api.core;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.tslat.smartbrainlib.api.SmartBrainOwner;

public class SmartBrainProvider<E extends LivingEntity & SmartBrainOwner<E>> extends Brain.Provider<E> {
    /** The owner's groups are read by the brain at its first tick. */
    public SmartBrainProvider(E owner) {}

    @Override public Brain<E> makeBrain() { return new SmartBrain<>(); }
}
