// Stand-in for Minecraft's DoorBlock: two halves; full when closed, empty when open; both halves open together.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = new BooleanProperty("open");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = new EnumProperty<>("half");

    public DoorBlock(String name) {
        super(name, VoxelShape.full(), VoxelShape.full(), FluidState.EMPTY);
        // Only open and half exist here; Minecraft's door also has facing, hinge and powered.
        defaultState = new BlockState(this, Map.of(f_52727_, false, f_52730_, DoubleBlockHalf.LOWER));
    }

    /**
     * Full when closed and empty when open here; Minecraft's door is a thin panel in both states.
     */
    @Override public VoxelShape collisionShape(BlockState s) { return s.m_61143_(f_52727_) ? VoxelShape.empty() : VoxelShape.full(); }
    @Override public VoxelShape outlineShape(BlockState s) { return collisionShape(s); }

    /** A lower half set on air below air gets its upper half; the other half always takes this half's OPEN. */
    @Override public void onSet(Level level, BlockPos pos, BlockState state) {
        boolean lower = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER;
        BlockPos otherPos = lower ? pos.m_7494_() : pos.m_7495_();
        BlockState other = level.m_8055_(otherPos);
        if (lower && other.m_60713_(Blocks.f_50016_)) {
            level.m_7731_(otherPos, state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
        } else if (other.m_60734_() == this && other.m_61143_(f_52730_) != state.m_61143_(f_52730_)
                && other.m_61143_(f_52727_) != state.m_61143_(f_52727_)) {
            level.m_7731_(otherPos, other.m_61124_(f_52727_, state.m_61143_(f_52727_)), 3);
        }
    }
}
