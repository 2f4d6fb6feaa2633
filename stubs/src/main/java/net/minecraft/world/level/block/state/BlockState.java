// Stand-in for Minecraft's BlockState: a block and its property values; shapes come from the block.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException(block + " has no property " + p);
        return (T) values.get(p);
    }

    /**
     * A new object each call, where Minecraft returns one shared state per value set; compare
     * states with equals.
     */
    public <T> BlockState m_61124_(Property<T> p, T value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException(block + " has no property " + p);
        Map<Property<?>, Object> m = new HashMap<>(values);
        m.put(p, value);
        return new BlockState(block, m);
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.collisionShape(this); }
    public boolean m_60838_(Level level, BlockPos pos) { return block.collisionShape(this).isFull(); }
    /** Plain: the outline shape (what a clip with OUTLINE hits). */
    public VoxelShape outlineShape() { return block.outlineShape(this); }
    /**
     * Fixed per block, ignoring property values such as waterlogged, which Minecraft's per-state
     * lookup can use.
     */
    public FluidState m_60819_() { return block.fluidState(); }
    /** isSignalSource: none of the stand-in blocks gives a redstone signal. */
    public boolean m_60803_() { return false; }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
