// Stand-in for Minecraft's PathNavigation (HOST.md point 8): straight unit-step paths at ground level,
// followed node by node through the move control.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    private static final int MAX_DROP = 32;
    protected final Mob mob;
    protected final Level level;
    protected final NodeEvaluator nodeEvaluator = new NodeEvaluator();
    @Nullable protected Path path;
    protected double speedModifier;
    @Nullable private BlockPos targetPos;
    private int reachRange;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public NodeEvaluator m_26575_() { return nodeEvaluator; }

    /** A straight path of unit steps from the mob's own block toward pos, ending (partial) at a blocked step; null beyond follow range. */
    @Nullable public Path m_7864_(BlockPos pos, int accuracy) {
        if (pos == null) return null;
        double range = mob.m_21133_(Attributes.f_22277_);
        if (mob.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) > range * range) return null;
        BlockPos start = mob.m_20183_();
        int x = start.m_123341_(), y = start.m_123342_(), z = start.m_123343_();
        int tx = pos.m_123341_(), tz = pos.m_123343_();
        List<Node> nodes = new ArrayList<>(List.of(new Node(x, y, z)));
        boolean reaches = false;
        while (true) {
            int rx = tx - x, rz = tz - z;
            if (Math.abs(rx) + Math.abs(rz) <= accuracy) {
                reaches = Math.abs(pos.m_123342_() - y) <= Math.max(1, accuracy);
                break;
            }
            // Of the two unit steps toward the target, take the one nearer the straight line.
            int ax = x + Integer.signum(rx), bz = z + Integer.signum(rz);
            boolean stepX = rz == 0 || (rx != 0 && offLine(start, pos, ax, z) <= offLine(start, pos, x, bz));
            int nx = stepX ? ax : x, nz = stepX ? z : bz;
            Integer ny = groundAt(nx, y, nz);
            if (ny == null) break;
            x = nx;
            y = ny;
            z = nz;
            nodes.add(new Node(x, y, z));
        }
        targetPos = pos;
        reachRange = accuracy;
        return new Path(nodes, reaches);
    }

    private static double offLine(BlockPos a, BlockPos b, int x, int z) {
        double dx = b.m_123341_() - a.m_123341_(), dz = b.m_123343_() - a.m_123343_();
        return Math.abs((x - a.m_123341_()) * dz - (z - a.m_123343_()) * dx);
    }

    /** The feet y of a step into column (x, z) from feet height y: level, one up, or down to the ground; null when blocked. */
    @Nullable private Integer groundAt(int x, int y, int z) {
        if (walkable(x, y, z) && walkable(x, y + 1, z)) {
            for (int drop = 0; drop < MAX_DROP; drop++, y--) {
                if (y <= level.m_141937_()) return null;
                if (!free(x, y - 1, z)) return y;
            }
            return null;
        }
        if (walkable(x, y + 1, z) && walkable(x, y + 2, z)) return y + 1;
        return null;
    }

    private boolean free(int x, int y, int z) { return !level.hasCollision(new BlockPos(x, y, z)); }

    /** No collision, or a wooden door the node evaluator may open. */
    private boolean walkable(int x, int y, int z) {
        if (free(x, y, z)) return true;
        BlockState s = level.m_8055_(new BlockPos(x, y, z));
        return s.m_60734_() instanceof DoorBlock && s.m_204336_(BlockTags.f_13095_)
                && (nodeEvaluator.canOpenDoors() || nodeEvaluator.canPassDoors());
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        this.path = path;
        speedModifier = speed;
        return path != null && !path.m_77392_();
    }

    public boolean m_26571_() { return path == null || path.m_77392_(); }

    public void m_26573_() {
        path = null;
        mob.getMoveControl().stop();
    }

    /** A new path to the same target, at the same speed. */
    public void m_26569_() {
        if (targetPos != null) path = m_7864_(targetPos, reachRange);
    }

    @Nullable public BlockPos m_26567_() { return targetPos; }
    @Nullable public Path m_26570_() { return path; }

    /** Advances past a reached node (within 0.5 blocks, or already past it toward the next node) and sends the move control to the next one. */
    public void tick() {
        if (m_26571_()) return;
        int i = path.m_77399_();
        Node n = path.m_77375_(i), m = i + 1 < path.m_77398_() ? path.m_77375_(i + 1) : n;
        double dx = n.f_77271_ + 0.5 - mob.m_20185_(), dz = n.f_77273_ + 0.5 - mob.m_20189_();
        boolean past = (m.f_77271_ - n.f_77271_) * -dx + (m.f_77273_ - n.f_77273_) * -dz > 0;
        if ((dx * dx + dz * dz < 0.25 || past) && Math.abs(mob.m_20186_() - n.f_77272_) < 1.0) {
            path.setNextNodeIndex(path.m_77399_() + 1);
            if (path.m_77392_()) return;
            n = path.m_77375_(path.m_77399_());
        }
        mob.getMoveControl().m_6849_(n.f_77271_ + 0.5, n.f_77272_, n.f_77273_ + 0.5, speedModifier);
    }
}
