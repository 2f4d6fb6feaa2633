// Stand-in for Minecraft's ClipContext: a segment to trace through blocks and which shapes count.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    /** Plain fields: the segment and the shape kind. */
    public final Vec3 from, to;
    public final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    /** COLLIDER traces collision shapes, OUTLINE outline shapes. */
    public enum Block { COLLIDER, OUTLINE }
    /** NONE passes through fluids (the only rule the mod asks for). */
    public enum Fluid { NONE }
}
