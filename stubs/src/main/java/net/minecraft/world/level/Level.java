// Stand-in for Minecraft's Level: blocks over a bounded area (air where unset), the entities in it, rules, time, random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level {
    /** Plain: the overworld's key; the area is x, z in -MAX_XZ..MAX_XZ, y in MIN_Y..MAX_Y. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final int MAX_XZ = 256, MIN_Y = -64, MAX_Y = 319;

    public final RandomSource f_46441_ = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;

    /** Plain (client part, HOST 10: no separate client world): true while Minecraft runs its client-side tick of the entities. */
    public boolean clientPass;

    public boolean m_5776_() { return clientPass; }
    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public GameRules m_46469_() { return gameRules; }
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    public int m_141937_() { return MIN_Y; }

    private boolean inBounds(BlockPos p) {
        return m_46832_(p, p) && p.m_123342_() >= MIN_Y && p.m_123342_() <= MAX_Y;
    }

    public boolean m_46832_(BlockPos from, BlockPos to) {
        return Math.abs(from.m_123341_()) <= MAX_XZ && Math.abs(from.m_123343_()) <= MAX_XZ
                && Math.abs(to.m_123341_()) <= MAX_XZ && Math.abs(to.m_123343_()) <= MAX_XZ;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.defaultState();
    }

    /** Plain: whether the block at pos has a non-empty collision shape. */
    public boolean hasCollision(BlockPos pos) { return !m_8055_(pos).m_60812_(this, pos).m_83281_(); }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Sets the block (flags are ignored); false outside the area. The block may then update its neighbours (doors). */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!inBounds(pos)) return false;
        BlockPos p = pos.m_7949_();
        if (state.m_60713_(Blocks.f_50016_)) blocks.remove(p); else blocks.put(p, state);
        state.m_60734_().onSet(this, p, state);
        return true;
    }

    /** MOTION_BLOCKING_NO_LEAVES: the position above the highest block with collision or fluid in the column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_(), z = pos.m_123343_();
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            BlockState s = blocks.get(new BlockPos(x, y, z));
            if (s != null && (!s.m_60812_(this, new BlockPos(x, y, z)).m_83281_() || !s.m_60819_().m_76178_())) return new BlockPos(x, y + 1, z);
        }
        return new BlockPos(x, MIN_Y, z);
    }

    /** The stand-in plays no sound. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** No separate client: the entity event goes straight to the entity. */
    public void m_7605_(Entity entity, byte id) { entity.m_7822_(id); }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (cls.isInstance(e) && e.m_20191_().intersects(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    /** The nearest player other than the entity within range (any distance when range is negative), or null. */
    public Player m_45930_(Entity from, double range) {
        Player best = null;
        double bestSq = range < 0 ? Double.MAX_VALUE : range * range;
        for (Entity e : entities) {
            if (e instanceof Player p && p != from) {
                double d = p.m_20280_(from);
                if (d <= bestSq) { bestSq = d; best = p; }
            }
        }
        return best;
    }

    public Player m_46003_(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }

    /** Walks the blocks along the segment; hits the first whose shape (outline or collision) the segment enters; fluids are passed through. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, b = c.to;
        double[] p = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - p[0], b.f_82480_ - p[1], b.f_82481_ - p[2]};
        int[] cell = new int[3], end = new int[3], step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        int steps = 1;
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(p[i]);
            end[i] = (int) Math.floor(p[i] + d[i]);
            steps += Math.abs(end[i] - cell[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tMax[i] = step[i] == 0 ? Double.MAX_VALUE : ((step[i] > 0 ? cell[i] + 1 : cell[i]) - p[i]) / d[i];
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d[i]);
        }
        for (int n = 0; n < steps + 2; n++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState s = m_8055_(pos);
            VoxelShape shape = c.block == ClipContext.Block.COLLIDER ? s.m_60812_(this, pos) : s.outlineShape();
            AABB box = shape.at(cell[0], cell[1], cell[2]);
            double t = box == null ? -1 : box.clip(a, b);
            if (t >= 0) return new BlockHitResult(new Vec3(p[0] + d[0] * t, p[1] + d[1] * t, p[2] + d[2] * t), pos, false);
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) break;
            int i = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            if (tMax[i] > 1.0) break;
            cell[i] += step[i];
            tMax[i] += tDelta[i];
        }
        return new BlockHitResult(b, BlockPos.containing(b.f_82479_, b.f_82480_, b.f_82481_), true);
    }
}
