package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's VoxelShape: a block's collision boxes in block-local 0..1 space. */
public class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final VoxelShape EMPTY = new VoxelShape(List.of());

    private final List<AABB> boxes;

    private VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean m_83281_() { return boxes.isEmpty(); }

    public List<AABB> m_83299_() { return boxes; }
}
