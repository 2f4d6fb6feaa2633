// Stand-in for Minecraft's BlockPos (+ MutableBlockPos): a block position; only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** Plain: the block holding the point. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7494_() { return offset(0, 1, 0); }
    public BlockPos m_7495_() { return offset(0, -1, 0); }
    public BlockPos m_121945_(Direction d) { return offset(d.stepX, d.stepY, d.stepZ); }
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }
    public BlockPos m_7949_() { return this; }

    /** Every position of the box between a and b (inclusive), each a fresh BlockPos. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // Built eagerly as a list, whereas Minecraft lazily yields one reused mutable position.
        List<BlockPos> out = new ArrayList<>();
        for (int i = Math.min(a.x, b.x); i <= Math.max(a.x, b.x); i++)
            for (int j = Math.min(a.y, b.y); j <= Math.max(a.y, b.y); j++)
                for (int k = Math.min(a.z, b.z); k <= Math.max(a.z, b.z); k++) out.add(new BlockPos(i, j, k));
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_122173_(Direction d) { return m_122178_(x + d.stepX, y + d.stepY, z + d.stepZ); }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
