package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's BlockState: the stand-in world knows only stone (a full cube) and air. */
public class BlockState {
    public static final BlockState STONE = new BlockState(VoxelShape.BLOCK);
    public static final BlockState AIR = new BlockState(VoxelShape.EMPTY);

    private final VoxelShape shape;

    private BlockState(VoxelShape shape) { this.shape = shape; }

    public boolean m_280296_() { return !shape.m_83281_(); }

    public VoxelShape m_60742_(Level level, BlockPos pos, CollisionContext context) { return shape; }
}
