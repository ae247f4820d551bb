package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's VertexConsumer. Nothing reaches a screen: each vertex is taken
 * through the pose matrix, and the ended vertices with a finite position are counted.
 */
public class VertexConsumer {
    private final Vector3f position = new Vector3f();
    private int count;

    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pose.transformPosition(x, y, z, position);
        return this;
    }

    public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    public VertexConsumer m_7421_(float u, float v) { return this; }
    public VertexConsumer m_7122_(int u, int v) { return this; }
    public VertexConsumer m_85969_(int light) { return this; }
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

    public void m_5752_() {
        if (position.isFinite()) count++;
    }

    /** Host side: the vertices ended since the last take, counted and reset. */
    public int take() {
        int n = count;
        count = 0;
        return n;
    }
}
