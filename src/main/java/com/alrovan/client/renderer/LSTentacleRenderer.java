/*
 * Draws a player's tentacles each frame as tapered tubes made of flat-colored quads. renderAll
 * picks a root at the hand or the hip. It then either wraps one coil around a nearby living
 * target, or, for each chain, interpolates a tip, replaces it with a swing arc while held and
 * swinging, and pulls it toward the root by animation progress. Next it has the chain solve its
 * joints from that tip and draws the solved positions. All geometry is made relative to the
 * player's feet before drawing, so the pose stack is expected to sit there. Cylinders, joint discs
 * and tip caps all end in emit, which writes one vertex with color, light and normal.
 */
package com.alrovan.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.LSTentacleChain;
import com.alrovan.tentacle.LSTentacleController;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LSTentacleRenderer {

    // ── Color palette ─────────────────────────────────────────────────────
    private static final float COL_R   = 0.89f;
    private static final float COL_G   = 0.67f;
    private static final float COL_B   = 0.56f;
    /**
     * Shadow shade paired with COL_*; drawCylinder blends from this color where the side angle's
     * sine is -1 to COL_* where it is +1, so one side of each tube looks darker, while discs and
     * caps use only COL_*.
     */
    private static final float DARK_R  = 0.65f;
    private static final float DARK_G  = 0.45f;
    private static final float DARK_B  = 0.38f;

    /**
     * Radii taper linearly from BASE_RADIUS at the root to TIP_RADIUS at the last point and are
     * then multiplied by animProgress, so at progress 0 every tube has zero width.
     */
    private static final float BASE_RADIUS = 0.13f;
    private static final float TIP_RADIUS  = 0.045f;
    /**
     * Facet count used around every cylinder, disc and cap.
     */
    private static final int   SIDES       = 10;

    // ── Wrap coil parameters ──────────────────────────────────────────────
    private static final int   WRAP_COIL_LOOPS  = 3;
    /**
     * The wrap helix makes WRAP_COIL_LOOPS turns of 12 points each, on a ring of this radius,
     * rising WRAP_COIL_HEIGHT from 0.3 above the target's position.
     */
    private static final float WRAP_COIL_RADIUS = 0.45f;
    private static final float WRAP_COIL_HEIGHT = 1.4f;


    /**
     * Plain white texture, so the visible color comes only from the vertex colors.
     */
    private static final ResourceLocation WHITE =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * Mutates each chain's root and joint positions during rendering, so the order setRoot, then
     * resolveFromTip, then renderChain matters. data.chains and the tip lists are matched by
     * index. When a wrap target is found and drawn, the method returns and no chains are drawn
     * that frame.
     */
    public static void renderAll(
            ClientAdditionsState.PlayerLSData data,
            AbstractClientPlayer player,
            Vec3 playerFeet,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float partialTick,
            int packedLight
    ) {
        Vec3 root = data.heldByPlayer
                ? computeHandRootInterpolated(player, playerFeet, partialTick)
                : computeHipRootInterpolated(player, playerFeet, partialTick);

        VertexConsumer consumer = bufferSource.m_6299_(
                RenderType.m_110446_(WHITE)
        );

        float animProgress = data.getAnimProgress();
        float swingProgress = data.getSwingProgress();

        List<LSTentacleChain> chains = data.chains;

        // Searches the client level near the player's bounding box, with a 12.0 margin, for the
        // entity whose UUID matches; if none is found or it is not a LivingEntity, the normal
        // chain drawing below runs instead.
        if (data.wrapTargetUUID != null && Minecraft.m_91087_().f_91073_ != null) {
            Entity target = Minecraft.m_91087_().f_91073_
                    .m_6443_(Entity.class,
                            player.m_20191_().m_82400_(12.0),
                            e -> e.m_20148_().equals(data.wrapTargetUUID))
                    .stream().findFirst().orElse(null);
            if (target instanceof LivingEntity le) {
                renderWrapCoils(le, root, playerFeet, poseStack, consumer,
                        packedLight, animProgress, partialTick);
                return;
            }
        }

        for (int idx = 0; idx < chains.size(); idx++) {
            LSTentacleChain chain = chains.get(idx);
            // The root must be set before solving so the chain stays anchored at this frame's hand
            // or hip point.
            chain.setRoot(root);

            Vec3 rawTip = getInterpolatedTip(data, idx, root, partialTick);
            // A swing overrides the stored tip only while the tentacle is held; hip-mounted
            // tentacles ignore swingProgress.
            if (swingProgress > 0.0f && data.heldByPlayer) {
                rawTip = computeSwingTip(player, playerFeet, root,
                        swingProgress, partialTick);
            }
            // Pulls the tip toward the root by animProgress; for example root (0,1,0), rawTip
            // (0,1,4) and progress 0.5 give (0,1,2), so a growing tentacle extends from the root.
            Vec3 tip = lerp(root, rawTip, animProgress);

            chain.resolveFromTip(tip);

            renderChain(chain, playerFeet, poseStack, consumer,
                    packedLight, animProgress);
        }
    }


    /**
     * Sweeps the tip across a horizontal arc in front of the player. The angle runs from
     * -SWING_ARC_DEG at progress 0 to +SWING_ARC_DEG at 1, and the forward vector from the
     * interpolated yaw is rotated by it. At progress 0.5 the angle is 0, so the tip sits
     * SWING_REACH straight ahead, and the sine dip lowers it by its full 0.5. Reach scales only
     * the horizontal part.
     */
    private static Vec3 computeSwingTip(
            AbstractClientPlayer player, Vec3 playerFeet, Vec3 handRoot,
            float swingProgress, float partialTick
    ) {
        float yaw  = player.f_19859_ + (player.m_146908_() - player.f_19859_) * partialTick;
        float yawRad = (float) Math.toRadians(yaw);

        double arcAngleDeg = (swingProgress * 2.0 - 1.0) * LSTentacleController.SWING_ARC_DEG;
        double arcRad      = Math.toRadians(arcAngleDeg);

        double baseFwdX = -Math.sin(yawRad);
        double baseFwdZ =  Math.cos(yawRad);

        double cosA = Math.cos(arcRad);
        double sinA = Math.sin(arcRad);

        double sweepX = baseFwdX * cosA - baseFwdZ * sinA;
        double sweepZ = baseFwdX * sinA + baseFwdZ * cosA;

        double sweepY = -Math.sin(swingProgress * Math.PI) * 0.5;

        return handRoot.m_82520_(sweepX * LSTentacleController.SWING_REACH, sweepY, sweepZ * LSTentacleController.SWING_REACH);
    }


    private static void renderWrapCoils(
            LivingEntity target, Vec3 handRoot, Vec3 playerFeet,
            PoseStack poseStack, VertexConsumer vc,
            int packedLight, float animProgress, float partialTick
    ) {
        // Each axis blends the target's previous-tick and current coordinates by partialTick so
        // the coil follows the target smoothly between ticks.
        double tx = target.f_19790_ + (target.m_20185_() - target.f_19790_) * partialTick;
        double ty = target.f_19791_ + (target.m_20186_() - target.f_19791_) * partialTick;
        double tz = target.f_19792_ + (target.m_20189_() - target.f_19792_) * partialTick;
        Vec3 centre = new Vec3(tx, ty, tz);

        // 3 loops times 12 points gives 36 segments, so the array holds 37 points including both
        // ends.
        int totalCoilPoints = WRAP_COIL_LOOPS * 12;
        Vec3[] coilPts = new Vec3[totalCoilPoints + 1];

        for (int i = 0; i <= totalCoilPoints; i++) {
            // The angle advances 2π every 12 points (i = 12 gives exactly one turn), while the
            // height climbs 1.4/36 per point, from 0.3 up to 1.7.
            double angle = (WRAP_COIL_LOOPS * 2 * Math.PI * i) / totalCoilPoints;
            double coilX = Math.cos(angle) * WRAP_COIL_RADIUS;
            double coilY = (WRAP_COIL_HEIGHT * i) / totalCoilPoints + 0.3;
            double coilZ = Math.sin(angle) * WRAP_COIL_RADIUS;
            coilPts[i] = centre.m_82520_(coilX, coilY, coilZ).m_82546_(playerFeet);
        }

        Vec3 localHand = handRoot.m_82546_(playerFeet);

        // The connector from the hand to the first coil point keeps a constant base radius; only
        // the coil itself tapers toward TIP_RADIUS.
        float r = BASE_RADIUS * animProgress;
        drawCylinder(poseStack, vc, localHand, coilPts[0], r, r, packedLight);

        for (int i = 0; i < totalCoilPoints; i++) {
            float t0 = (float) i / totalCoilPoints;
            float t1 = (float)(i + 1) / totalCoilPoints;
            float rad0 = (BASE_RADIUS + (TIP_RADIUS - BASE_RADIUS) * t0) * animProgress;
            float rad1 = (BASE_RADIUS + (TIP_RADIUS - BASE_RADIUS) * t1) * animProgress;
            drawCylinder(poseStack, vc, coilPts[i], coilPts[i+1], rad0, rad1, packedLight);
        }

        // The cap faces along the last coil segment and uses twice the tip radius, matching the
        // cap that renderChain draws.
        if (totalCoilPoints >= 1) {
            Vec3 tipDir = coilPts[totalCoilPoints]
                    .m_82546_(coilPts[totalCoilPoints - 1]);
            drawTipCap(poseStack, vc, coilPts[totalCoilPoints],
                    tipDir, TIP_RADIUS * 2.0f * animProgress, packedLight);
        }
    }


    /**
     * Places the root 0.55 above the feet and 0.08 behind the body, using the interpolated body
     * yaw rather than head yaw; at yaw 0 the forward direction is +Z, so the offset is (0, 0.55,
     * -0.08).
     */
    private static Vec3 computeHipRootInterpolated(
            AbstractClientPlayer player, Vec3 interpFeet, float partialTick
    ) {
        double hipY = interpFeet.f_82480_ + 0.55;
        float yaw = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        float yawRad = (float) Math.toRadians(yaw);

        double backX = Math.sin(yawRad) * 0.08;
        double backZ = -Math.cos(yawRad) * 0.08;

        return new Vec3(interpFeet.f_82479_ + backX, hipY, interpFeet.f_82481_ + backZ);
    }

    /**
     * Places the root 0.6 along the interpolated look direction from eye height, lowered by 0.3,
     * and shifted 0.4 sideways. At yaw 0 the sideways vector is (-1, 0, 0), and sideSign flips it
     * when the player's arm is not RIGHT.
     */
    private static Vec3 computeHandRootInterpolated(
            AbstractClientPlayer player, Vec3 interpFeet, float partialTick
    ) {
        float yaw   = player.f_19859_ + (player.m_146908_()  - player.f_19859_) * partialTick;
        float pitch = player.f_19860_ + (player.m_146909_()  - player.f_19860_) * partialTick;

        float yawRad   = (float) Math.toRadians(yaw);
        float pitchRad = (float) Math.toRadians(pitch);

        double fwdX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double fwdY = -Math.sin(pitchRad);
        double fwdZ =  Math.cos(yawRad) * Math.cos(pitchRad);

        double rightX = -Math.cos(yawRad);
        double rightZ = -Math.sin(yawRad);

        double sideSign = player.m_5737_() == HumanoidArm.RIGHT ? 1.0 : -1.0;

        double eyeY = interpFeet.f_82480_ + player.m_20192_();
        return new Vec3(
                interpFeet.f_82479_ + fwdX * 0.6 + rightX * 0.4 * sideSign,
                eyeY                + fwdY * 0.6 - 0.3,
                interpFeet.f_82481_ + fwdZ * 0.6 + rightZ * 0.4 * sideSign
        );
    }

    /**
     * Blends the previous and current tick tips by partialTick. If there is no current tip, it
     * falls back to a point 3.8 along world -Z from the root, regardless of facing. If only the
     * current tip exists, it is used without smoothing. The hipRoot parameter receives whichever
     * root renderAll chose.
     */
    private static Vec3 getInterpolatedTip(
            ClientAdditionsState.PlayerLSData data, int idx,
            Vec3 hipRoot, float partialTick
    ) {
        List<Vec3> prev = data.previousTips;
        List<Vec3> curr = data.currentTips;

        Vec3 prevTip = (prev != null && idx < prev.size()) ? prev.get(idx) : null;
        Vec3 currTip = (curr != null && idx < curr.size()) ? curr.get(idx) : null;

        if (currTip == null) return hipRoot.m_82492_(0.0, 0.0, 3.8);
        if (prevTip == null) return currTip;
        return lerp(prevTip, currTip, partialTick);
    }


    /**
     * Draws n = length - 1 tapered segments between the solved positions. Each interior joint gets
     * a disc to fill the gap where two cylinders meet at an angle, and the last point gets a cap.
     * With fewer than two positions no geometry is emitted.
     */
    private static void renderChain(
            LSTentacleChain chain, Vec3 playerFeet,
            PoseStack ps, VertexConsumer vc,
            int packedLight, float animProgress
    ) {
        Vec3[] positions = chain.getPositions();
        int n = positions.length - 1;

        Vec3[] local = new Vec3[positions.length];
        for (int i = 0; i <= n; i++) local[i] = positions[i].m_82546_(playerFeet);

        float[] radii = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            // Math.max(n, 1) avoids dividing by zero for a single point; with n = 4 and i = 2, t =
            // 0.5 and the radius is 0.0875 before animProgress scaling.
            float t = (float) i / Math.max(n, 1);
            radii[i] = (BASE_RADIUS + (TIP_RADIUS - BASE_RADIUS) * t) * animProgress;
        }

        for (int i = 0; i < n; i++) {
            drawCylinder(ps, vc, local[i], local[i + 1], radii[i], radii[i + 1], packedLight);
        }

        for (int i = 1; i < n; i++) {
            Vec3 incoming = local[i].m_82546_(local[i - 1]);
            Vec3 outgoing = local[i + 1].m_82546_(local[i]);
            // Using the larger neighbouring radius keeps the disc covering both cylinder ends at
            // the joint.
            float discRadius = Math.max(radii[i - 1], radii[i + 1]);
            Vec3  avgDir = averageDir(incoming, outgoing);
            drawDisc(ps, vc, local[i], avgDir, discRadius, packedLight);
        }

        if (n >= 1) {
            Vec3 tipDir = local[n].m_82546_(local[n - 1]);
            drawTipCap(ps, vc, local[n], tipDir, radii[n] * 2.0f, packedLight);
        }
    }


    /**
     * Emits SIDES quads forming a frustum from radius r0 at start to r1 at end, and skips segments
     * shorter than 1e-5. The frame is built from two cross products with a helper axis. The helper
     * switches to X when the direction is nearly vertical, because crossing with Y would then give
     * a near-zero vector.
     */
    private static void drawCylinder(
            PoseStack ps, VertexConsumer vc,
            Vec3 start, Vec3 end, float r0, float r1, int light
    ) {
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        if (len < 1e-5) return;
        Vec3 fwd = dir.m_82490_(1.0 / len);

        Vec3 arb   = Math.abs(fwd.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = fwd.m_82537_(arb).m_82541_();
        Vec3 up    = fwd.m_82537_(right).m_82541_();

        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        for (int s = 0; s < SIDES; s++) {
            double a0 = 2.0 * Math.PI * s       / SIDES;
            double a1 = 2.0 * Math.PI * (s + 1) / SIDES;

            double cos0 = Math.cos(a0), sin0 = Math.sin(a0);
            double cos1 = Math.cos(a1), sin1 = Math.sin(a1);

            Vec3 n0 = right.m_82490_(cos0).m_82549_(up.m_82490_(sin0));
            Vec3 n1 = right.m_82490_(cos1).m_82549_(up.m_82490_(sin1));

            Vec3 s0 = start.m_82549_(n0.m_82490_(r0));
            Vec3 s1 = start.m_82549_(n1.m_82490_(r0));
            Vec3 e0 = end.m_82549_(n0.m_82490_(r1));
            Vec3 e1 = end.m_82549_(n1.m_82490_(r1));

            // Colors are per edge: the sine of each edge angle, mapped from -1..1 to 0..1, picks
            // the shade, so brightness varies around the tube relative to the frame's up vector.
            float cr0 = mix(DARK_R, COL_R, (float)(sin0 * 0.5 + 0.5));
            float cg0 = mix(DARK_G, COL_G, (float)(sin0 * 0.5 + 0.5));
            float cb0 = mix(DARK_B, COL_B, (float)(sin0 * 0.5 + 0.5));
            float cr1 = mix(DARK_R, COL_R, (float)(sin1 * 0.5 + 0.5));
            float cg1 = mix(DARK_G, COL_G, (float)(sin1 * 0.5 + 0.5));
            float cb1 = mix(DARK_B, COL_B, (float)(sin1 * 0.5 + 0.5));

            // Each face uses the average of its two edge directions as a single flat normal.
            float nx = (float)(n0.f_82479_ + n1.f_82479_) * 0.5f;
            float ny = (float)(n0.f_82480_ + n1.f_82480_) * 0.5f;
            float nz = (float)(n0.f_82481_ + n1.f_82481_) * 0.5f;

            emit(pose, norm, vc, s0, cr0, cg0, cb0, light, nx, ny, nz);
            emit(pose, norm, vc, e0, cr0, cg0, cb0, light, nx, ny, nz);
            emit(pose, norm, vc, e1, cr1, cg1, cb1, light, nx, ny, nz);
            emit(pose, norm, vc, s1, cr1, cg1, cb1, light, nx, ny, nz);
        }
    }

    /**
     * Builds a fan of SIDES triangles around center, each sent as a quad whose fourth vertex
     * repeats center. The normal is the disc axis. Nothing is emitted when the axis or the radius
     * is near zero.
     */
    private static void drawDisc(
            PoseStack ps, VertexConsumer vc,
            Vec3 center, Vec3 normal, float radius, int light
    ) {
        double nlen = normal.m_82553_();
        if (nlen < 1e-5 || radius < 1e-5) return;
        Vec3 fwd = normal.m_82490_(1.0 / nlen);

        Vec3 arb   = Math.abs(fwd.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = fwd.m_82537_(arb).m_82541_();
        Vec3 up    = fwd.m_82537_(right).m_82541_();

        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        float nx = (float)fwd.f_82479_, ny = (float)fwd.f_82480_, nz = (float)fwd.f_82481_;

        for (int s = 0; s < SIDES; s++) {
            double a0 = 2.0 * Math.PI * s       / SIDES;
            double a1 = 2.0 * Math.PI * (s + 1) / SIDES;
            Vec3 v0 = center.m_82549_(right.m_82490_(Math.cos(a0) * radius))
                    .m_82549_(up.m_82490_(Math.sin(a0) * radius));
            Vec3 v1 = center.m_82549_(right.m_82490_(Math.cos(a1) * radius))
                    .m_82549_(up.m_82490_(Math.sin(a1) * radius));
            emit(pose, norm, vc, center, COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, v0,     COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, v1,     COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, center, COL_R, COL_G, COL_B, light, nx, ny, nz);
        }
    }

    /**
     * Draws a flat fan of the same shape as drawDisc, centered on the tip and lying in the plane
     * perpendicular to the last segment, so it closes the open tube end with a disc of the given
     * radius.
     */
    private static void drawTipCap(
            PoseStack ps, VertexConsumer vc,
            Vec3 tip, Vec3 incomingDir, float radius, int light
    ) {
        double dlen = incomingDir.m_82553_();
        if (dlen < 1e-5) return;
        Vec3 fwd = incomingDir.m_82490_(1.0 / dlen);

        Vec3 arb   = Math.abs(fwd.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = fwd.m_82537_(arb).m_82541_();
        Vec3 up    = fwd.m_82537_(right).m_82541_();

        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        float nx = (float)fwd.f_82479_, ny = (float)fwd.f_82480_, nz = (float)fwd.f_82481_;

        for (int s = 0; s < SIDES; s++) {
            double a0 = 2.0 * Math.PI * s       / SIDES;
            double a1 = 2.0 * Math.PI * (s + 1) / SIDES;

            Vec3 c0 = tip.m_82549_(right.m_82490_(Math.cos(a0) * radius))
                    .m_82549_(up.m_82490_(Math.sin(a0) * radius));
            Vec3 c1 = tip.m_82549_(right.m_82490_(Math.cos(a1) * radius))
                    .m_82549_(up.m_82490_(Math.sin(a1) * radius));

            emit(pose, norm, vc, tip, COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, c0,  COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, c1,  COL_R, COL_G, COL_B, light, nx, ny, nz);
            emit(pose, norm, vc, tip, COL_R, COL_G, COL_B, light, nx, ny, nz);
        }
    }


    /**
     * Returns the normalized bisector of two directions; a=(1,0,0) and b=(0,1,0) give about
     * (0.707,0.707,0). A zero-length input borrows the other's direction, two zero inputs give +Y,
     * and opposite directions, whose sum vanishes, return a's direction.
     */
    private static Vec3 averageDir(Vec3 a, Vec3 b) {
        double la = a.m_82553_(), lb = b.m_82553_();
        if (la < 1e-8 && lb < 1e-8) return new Vec3(0, 1, 0);
        Vec3 an = la < 1e-8 ? b.m_82490_(1.0 / lb) : a.m_82490_(1.0 / la);
        Vec3 bn = lb < 1e-8 ? a.m_82490_(1.0 / la) : b.m_82490_(1.0 / lb);
        Vec3 avg = an.m_82549_(bn);
        double al = avg.m_82553_();
        return al < 1e-8 ? an : avg.m_82490_(1.0 / al);
    }

    /**
     * Writes one vertex: position through the pose matrix, opaque color, zero texture coordinate,
     * the fixed (0, 10) pair, packed light and a normal through the normal matrix, then ends the
     * vertex.
     */
    private static void emit(
            Matrix4f pose, Matrix3f norm, VertexConsumer vc,
            Vec3 pos, float r, float g, float b,
            int light, float nx, float ny, float nz
    ) {
        vc.m_252986_(pose, (float)pos.f_82479_, (float)pos.f_82480_, (float)pos.f_82481_)
                .m_85950_(r, g, b, 1.0f)
                .m_7421_(0f, 0f)
                .m_7122_(0, 10)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Not clamped: t = 0 gives a and t = 1 gives b, and values outside 0..1 extrapolate past the
     * endpoints.
     */
    private static Vec3 lerp(Vec3 a, Vec3 b, float t) {
        return new Vec3(
                a.f_82479_ + (b.f_82479_ - a.f_82479_) * t,
                a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
                a.f_82481_ + (b.f_82481_ - a.f_82481_) * t
        );
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
