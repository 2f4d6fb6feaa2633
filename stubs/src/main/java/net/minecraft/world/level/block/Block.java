// Stand-in for Minecraft's Block: a named block with its collision and outline shapes and its fluid.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    /** Plain: the block's id path (all stand-in blocks are minecraft's). */
    public final String name;
    private final VoxelShape collision, outline;
    private final FluidState fluid;
    protected BlockState defaultState;

    public Block(String name, VoxelShape collision, VoxelShape outline, FluidState fluid) {
        this.name = name;
        this.collision = collision;
        this.outline = outline;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, Map.of());
    }

    /** Plain API. */
    public BlockState defaultState() { return defaultState; }
    public VoxelShape collisionShape(BlockState state) { return collision; }
    public VoxelShape outlineShape(BlockState state) { return outline; }
    public FluidState fluidState() { return fluid; }
    /** Called by the level after state was set at pos. */
    public void onSet(Level level, BlockPos pos, BlockState state) {}

    @Override public String toString() { return "minecraft:" + name; }
}
