// Stand-in for SmartBrainLib's FreePositionTracker: a PositionTracker for a fixed point.
package net.tslat.smartbrainlib.object;

import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.phys.Vec3;

public record FreePositionTracker(Vec3 currentPosition) implements PositionTracker {}
