// Stand-in for Minecraft's FenceGateBlock: full when closed, empty when open.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceGateBlock extends Block {
    public static final BooleanProperty f_53341_ = new BooleanProperty("open");
    public static final EnumProperty<Direction> f_54117_ = new EnumProperty<>("facing");

    public FenceGateBlock(String name) {
        super(name, VoxelShape.full(), VoxelShape.full(), FluidState.EMPTY);
        defaultState = new BlockState(this, Map.of(f_53341_, false, f_54117_, Direction.NORTH));
    }

    /**
     * Minecraft's closed gate collides as a thin strip 1.5 blocks high, and its outline stays when
     * open.
     */
    @Override public VoxelShape collisionShape(BlockState s) { return s.m_61143_(f_53341_) ? VoxelShape.empty() : VoxelShape.full(); }
    @Override public VoxelShape outlineShape(BlockState s) { return collisionShape(s); }
}
