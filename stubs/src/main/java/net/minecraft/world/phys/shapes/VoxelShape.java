// Stand-in for Minecraft's VoxelShape: one box inside a block (0..1 on each axis), or empty.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(null), FULL = box(0, 0, 0, 1, 1, 1);
    private final AABB box;

    private VoxelShape(AABB box) { this.box = box; }

    /** Plain: the shapes. */
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape full() { return FULL; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public boolean m_83281_() { return box == null; }
    /** Plain: whether it fills the whole block. */
    public boolean isFull() {
        return box != null && box.minX <= 0 && box.minY <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxY >= 1 && box.maxZ >= 1;
    }

    /** Highest coordinate along the axis (0 when empty). */
    public double m_83297_(Direction.Axis axis) {
        if (box == null) return 0;
        return axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ;
    }

    /** Plain: the box moved to a block position, or null when empty. */
    public AABB at(int x, int y, int z) {
        return box == null ? null : new AABB(box.minX + x, box.minY + y, box.minZ + z, box.maxX + x, box.maxY + y, box.maxZ + z);
    }
}
