// Stand-in for Minecraft's PowderSnowBlock: no collision and no outline (entities sink into it).
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PowderSnowBlock extends Block {
    public PowderSnowBlock(String name) { super(name, VoxelShape.empty(), VoxelShape.empty(), FluidState.EMPTY); }
}
