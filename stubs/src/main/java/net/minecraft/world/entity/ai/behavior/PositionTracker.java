// Stand-in for Minecraft's PositionTracker: a point a brain looks or walks at.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface PositionTracker {
    Vec3 currentPosition();

    default BlockPos currentBlockPosition() {
        Vec3 p = currentPosition();
        return BlockPos.containing(p.f_82479_, p.f_82480_, p.f_82481_);
    }
}
