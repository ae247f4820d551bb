package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Camera: first person, at the local player's eyes. */
public class Camera {
    /**
     * Computed on every call, unlike Minecraft's camera, which returns the position stored at its
     * last setup.
     */
    public Vec3 m_90583_() { return Minecraft.m_91087_().f_91074_.m_146892_(); }
}
