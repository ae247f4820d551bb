package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Stand-in for Minecraft's GameRenderer: holds the camera. */
public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; }
}
