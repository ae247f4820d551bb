package com.alrovan.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.TentacleChain;
import com.alrovan.tentacle.TentacleSegment;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders tentacle chains on the client by writing vertices directly to a
 * {@link VertexConsumer}.
 *
 * <p>Geometry: each tentacle is a chain of {@link TentacleSegment} positions
 * rendered as 6-sided cylinders whose radius tapers linearly from root to tip.
 * Tip displacement, radius and alpha scale by {@code animProgress} so the
 * tentacles grow out and shrink back during the birth/retract animation.
 * The tip is closed with a small flat disc.
 *
 * <p>The root follows the player's chest so the tentacles move with the body.
 */
public class TentacleRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "compoundvadditions", "textures/entity/tentacle/tentacle.png");

    // Rendered tube radius at the root and at the tip.
    private static final float BASE_RADIUS = 0.065f;
    private static final float TIP_RADIUS  = 0.022f;

    private static final int SIDES = 6;

    /**
     * Render all tentacle chains of a player.
     *
     * @param data          server-synced chain data (incl. previousTips for lerp)
     * @param player        the player the tentacles belong to
     * @param playerFeet    interpolated feet position for this frame. Used both as
     *                      root origin and as the coordinate base for vertices.
     * @param poseStack     pose stack to render with
     * @param bufferSource  rendertype buffer source
     * @param partialTick   frame interpolation factor in [0,1]
     * @param packedLight   light level
     */
    public static void renderAll(ClientAdditionsState.PlayerTentacleData data,
                                  AbstractClientPlayer player,
                                  Vec3 playerFeet,
                                  PoseStack poseStack,
                                  MultiBufferSource bufferSource,
                                  float partialTick,
                                  int packedLight) {

        // Chest position: position plus eye offset, using interpolated feet directly
        Vec3 chestRoot = computeChestRootInterpolated(player, playerFeet, partialTick);

        // One consumer and one texture serve every chain of this player.
        VertexConsumer consumer = bufferSource.m_6299_(
                RenderType.m_110473_(TEXTURE));

        float animProgress = data.getAnimProgress();

        List<TentacleChain> chains = data.chains;
        for (int idx = 0; idx < chains.size(); idx++) {
            TentacleChain chain = chains.get(idx);
            // renderChain starts the first cylinder at the chain root, so the root must be this
            // frame's chest before the chain is resolved and drawn.
            chain.setRoot(chestRoot);

            Vec3 rawTip = getInterpolatedTip(data, idx, chestRoot, partialTick);

            // Scale tip displacement toward the root (chest) by animProgress,
            // so tips extend on birth and shrink inward on retract.
            Vec3 tip = new Vec3(
                    chestRoot.f_82479_ + (rawTip.f_82479_ - chestRoot.f_82479_) * animProgress,
                    chestRoot.f_82480_ + (rawTip.f_82480_ - chestRoot.f_82480_) * animProgress,
                    chestRoot.f_82481_ + (rawTip.f_82481_ - chestRoot.f_82481_) * animProgress);
            // Example: with a raw tip 2 blocks from the chest and animProgress 0.5, the tip passed
            // here is 1 block from the chest.
            chain.resolveFromTip(tip);
            renderChain(chain, playerFeet, poseStack, consumer, packedLight, animProgress);
        }
    }

    private static Vec3 computeChestRootInterpolated(AbstractClientPlayer player,
                                                      Vec3 interpFeet,
                                                      float partialTick) {
        // Chest sits 0.3 below eye height.
        double eyeY = interpFeet.f_82480_ + player.m_20192_();
        double chestY = eyeY - 0.30;
        // Interpolated body yaw for the forward offset (head can turn independently)
        float yaw = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        float yawRad = (float) Math.toRadians(yaw);
        // Yaw 0 puts the root 0.15 toward +Z. Yaw 90 puts it at (-0.15, 0, 0).
        double forwardX = -Math.sin(yawRad) * 0.15;
        double forwardZ =  Math.cos(yawRad) * 0.15;
        return new Vec3(interpFeet.f_82479_ + forwardX, chestY, interpFeet.f_82481_ + forwardZ);
    }

    /**
     * Interpolate the tip position between two server ticks using partialTick.
     * Returns a point at chestRoot + 2.625 along +Z if no tip is available yet,
     * and the current tip unchanged if there is no previous one.
     */
    private static Vec3 getInterpolatedTip(ClientAdditionsState.PlayerTentacleData data,
                                            int chainIndex,
                                            Vec3 chestRoot,
                                            float partialTick) {
        List<Vec3> prev = data.previousTips;
        List<Vec3> curr = data.currentTips;

        // A null list or an index past its end counts as no tip.
        Vec3 prevTip = (prev != null && chainIndex < prev.size())
                ? prev.get(chainIndex) : null;
        Vec3 currTip = (curr != null && chainIndex < curr.size())
                ? curr.get(chainIndex) : null;

        if (currTip == null) {
            // Fallback before the first server tip arrives: point straight along +Z.
            return chestRoot.m_82520_(0, 0, 2.625);
        }
        // With only one tip known there is nothing to interpolate from, so the current tip is
        // shown as is.
        if (prevTip == null) {
            return currTip;
        }
        return new Vec3(
                prevTip.f_82479_ + (currTip.f_82479_ - prevTip.f_82479_) * partialTick,
                prevTip.f_82480_ + (currTip.f_82480_ - prevTip.f_82480_) * partialTick,
                prevTip.f_82481_ + (currTip.f_82481_ - prevTip.f_82481_) * partialTick);
    }

    private static void renderChain(TentacleChain chain,
                                     Vec3 playerFeet,
                                     PoseStack poseStack,
                                     VertexConsumer consumer,
                                     int packedLight,
                                     float animProgress) {
        List<TentacleSegment> segments = chain.getSegments();
        int n = segments.size();

        // Start at chain root, end at first segment
        Vec3 segStart = chain.getRoot().m_82546_(playerFeet);

        for (int i = 0; i < n; i++) {
            // Vertices are offsets from playerFeet, the coordinate base for this frame.
            Vec3 segEnd = segments.get(i).getPosition().m_82546_(playerFeet);
            // t runs from 0 at the first segment to 1 at the last. Max(n - 1, 1) avoids a divide
            // by zero when n is 1, which gives t = 0. For n = 5 at full progress, segment 2 has t
            // = 0.5 and radius 0.065 - 0.043 * 0.5 = 0.0435.
            float t = (float) i / Math.max(n - 1, 1);

            // Radius lerp, scaled by animProgress so the tentacle grows from
            // nothing on birth and shrinks to nothing on retract.
            float radius = (BASE_RADIUS + (TIP_RADIUS - BASE_RADIUS) * t) * animProgress;

            // Black, slightly more transparent toward the tip.
            float r = 0.0f, g = 0.0f, b = 0.0f;
            float alpha = 0.95f - (0.1f * t);
            // At full progress alpha runs from 0.95 at the root to 0.85 at the tip. At
            // animProgress 0.5 the root is 0.475.
            alpha *= animProgress;

            drawSegmentCylinder(poseStack, consumer, segStart, segEnd, radius,
                    r, g, b, alpha, packedLight, i, n);
            // Adjacent cylinders share their joining ring, so the tube has no gaps.
            segStart = segEnd;
        }

        // Tip cap at the last position, also scaled by animProgress.
        drawTipCap(poseStack, consumer, segStart, 0.0396f * animProgress, packedLight);
    }

    /**
     * Draw a cylinder between two points with {@link #SIDES} lateral quads.
     * UV is laid out so the tentacle.png texture stripes along the axis
     * (u = axial progress, v = ring position around circumference).
     */
    private static void drawSegmentCylinder(PoseStack poseStack,
                                             VertexConsumer consumer,
                                             Vec3 start,
                                             Vec3 end,
                                             float radius,
                                             float r, float g, float b, float a,
                                             int packedLight,
                                             int segIndex,
                                             int totalSegs) {

        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // A zero-length segment has no direction to normalise, so nothing is drawn. The caller
        // still advances segStart, so the next cylinder starts at the same point.
        if (len < 1e-5) return;

        Vec3 fwd = dir.m_82490_(1.0 / len);

        // Build a local frame perpendicular to fwd
        Vec3 arbitrary = Math.abs(fwd.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = fwd.m_82537_(arbitrary).m_82541_();
        Vec3 up    = fwd.m_82537_(right).m_82541_();

        Matrix4f pose   = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        // U divides by totalSegs, not totalSegs - 1, so the segments tile [0,1] with no overlap.
        // For 4 segments, segment 1 spans u 0.25 to 0.5.
        float uStart = (float) segIndex / totalSegs;
        float uEnd   = (float) (segIndex + 1) / totalSegs;

        for (int s = 0; s < SIDES; s++) {
            double angle0 = 2.0 * Math.PI * s / SIDES;
            double angle1 = 2.0 * Math.PI * (s + 1) / SIDES;

            Vec3 s0 = start.m_82549_(right.m_82490_(Math.cos(angle0) * radius))
                           .m_82549_(up.m_82490_(Math.sin(angle0) * radius));
            Vec3 s1 = start.m_82549_(right.m_82490_(Math.cos(angle1) * radius))
                           .m_82549_(up.m_82490_(Math.sin(angle1) * radius));
            Vec3 e0 = end.m_82549_(right.m_82490_(Math.cos(angle0) * radius))
                         .m_82549_(up.m_82490_(Math.sin(angle0) * radius));
            Vec3 e1 = end.m_82549_(right.m_82490_(Math.cos(angle1) * radius))
                         .m_82549_(up.m_82490_(Math.sin(angle1) * radius));

            float v0 = s / (float) SIDES;
            float v1 = (s + 1) / (float) SIDES;

            // Each side is one quad of four vertices. They go round its edge (start, end, end,
            // start) so the quad does not cross itself. One segment is SIDES * 4 = 24 vertices.
            emitVertex(pose, normal, consumer, s0, uStart, v0, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, e0, uEnd,   v0, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, e1, uEnd,   v1, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, s1, uStart, v1, r, g, b, a, packedLight);
        }
    }

    /**
     * Render a flat horizontal disc at a tentacle's final position.
     */
    private static void drawTipCap(PoseStack poseStack,
                                    VertexConsumer consumer,
                                    Vec3 pos,
                                    float radius,
                                    int packedLight) {
        Matrix4f pose   = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        float r = 0.0f, g = 0.0f, b = 0.0f, a = 0.95f;

        // Simple disc for the tip
        for (int s = 0; s < SIDES; s++) {
            double a0 = 2.0 * Math.PI * s / SIDES;
            double a1 = 2.0 * Math.PI * (s + 1) / SIDES;
            // The disc always lies flat in the horizontal plane, whatever direction the last
            // segment points.
            Vec3 c0 = pos.m_82520_(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 c1 = pos.m_82520_(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);

            // Each quad repeats the centre as its first and last vertex, so it collapses to a
            // triangle. Six of them fan into a closed disc.
            emitVertex(pose, normal, consumer, pos, 0.5f, 0.5f, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, c0, 0.0f,  0.0f, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, c1, 1.0f,  0.0f, r, g, b, a, packedLight);
            emitVertex(pose, normal, consumer, pos, 0.5f, 0.5f, r, g, b, a, packedLight);
        }
    }

    private static void emitVertex(Matrix4f pose, Matrix3f normal, VertexConsumer vc,
                                    Vec3 pos, float u, float v,
                                    float r, float g, float b, float a,
                                    int packedLight) {
        vc.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
          .m_85950_(r, g, b, a)
          .m_7421_(u, v)
          .m_7122_(0, 10)
          .m_85969_(packedLight)
          .m_252939_(normal, 0.0f, 1.0f, 0.0f)
          .m_5752_();
    }
}
