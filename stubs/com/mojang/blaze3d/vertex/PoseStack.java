/*
 * Keeps a stack of pose and normal matrices; a positive uniform scale still rescales normals here,
 * unlike Minecraft, which leaves them unchanged.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's PoseStack: a stack of pose and normal matrices. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() { stack.pop(); }

    public void m_85837_(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
        stack.peek().normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void m_252781_(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
        stack.peek().normal.rotate(rotation);
    }

    public Pose m_85850_() { return stack.peek(); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
