package com.alrovan.tentacle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One tentacle — a chain of 20 segments.
 *
 * Physics model:
 *   - Velocity integration with gravity and drag
 *   - Constraint solving to maintain segment distances
 *   - Collision: each segment is a small sphere tested against nearby block AABBs
 *   - Wall-penetration: when a segment sinks into a block, it is pushed out
 *     along the contact normal so it slides along walls rather than clipping in
 *   - getTip() returns the live world-space tip
 */
public class LSTentacleChain {

    // In MC units: 20 × 0.38 = 7.6 blocks
    public static final double SEGMENT_LENGTH = 0.38;
    public static final int    SEGMENT_COUNT  = 20;

    /** Collision radius of each segment. */
    public static final double SEG_RADIUS = 0.16;

    private static final double GRAVITY    = -0.055;
    private static final double DRAG       =  0.98;
    /** Wall-friction: multiplies horizontal velocity after a floor/ceiling hit (0–1, lower=more sticky) */
    private static final double FRICTION   =  0.72;
    private static final int    CONSTRAINT_ITER = 6;
    /** How many collision-sweep passes per call before giving up */
    private static final int    DEPENETRATE_MAX = 8;

    private final double rootOffsetX;
    private final double rootOffsetZ;

    private final Vec3[] pos;
    private final Vec3[] vel;

    private Vec3 root;

    public LSTentacleChain(int index, int totalCount, Vec3 initialRoot) {
        double angle = 2.0 * Math.PI * index / Math.max(totalCount, 1);
        this.rootOffsetX = Math.cos(angle) * 0.06;
        this.rootOffsetZ = Math.sin(angle) * 0.06;

        this.root = initialRoot.m_82520_(rootOffsetX, 0, rootOffsetZ);
        this.pos  = new Vec3[SEGMENT_COUNT + 1];
        this.vel  = new Vec3[SEGMENT_COUNT + 1];

        for (int i = 0; i <= SEGMENT_COUNT; i++) {
            pos[i] = root.m_82492_(0.0, 0.0, SEGMENT_LENGTH * i);
            vel[i] = Vec3.f_82478_;
        }
    }

    // -------------------------------------------------------------------------

    public void tick(LivingEntity owner, Level level, Vec3 worldRoot) {
        root = worldRoot.m_82520_(rootOffsetX, 0, rootOffsetZ);

        // Gather nearby solid blocks' AABBs for collision (one query per tick)
        List<AABB> blocks = gatherSolidBoxes(level);

        // Integration with per-segment collision
        for (int i = 1; i <= SEGMENT_COUNT; i++) {
            vel[i] = new Vec3(vel[i].f_82479_, vel[i].f_82480_ + GRAVITY, vel[i].f_82481_);

            // Tentative new position
            pos[i] = pos[i].m_82549_(vel[i]);

            // Sweep out of any overlapping blocks
            vel[i] = depenetrate(i, blocks, vel[i]);

            // Drag, applied after collision
            vel[i] = vel[i].m_82490_(DRAG);
        }
        pos[0] = root;
        vel[0] = Vec3.f_82478_;

        // Constraint iterations
        for (int iter = 0; iter < CONSTRAINT_ITER; iter++) {
            pos[0] = root;
            for (int i = 0; i < SEGMENT_COUNT; i++) {
                Vec3 a = pos[i];
                Vec3 b = pos[i + 1];
                Vec3 diff = b.m_82546_(a);
                double dist = diff.m_82553_();
                if (dist < 1e-9) continue;
                double err = dist - SEGMENT_LENGTH;
                double corr = err / dist;
                if (i == 0) {
                    pos[i + 1] = b.m_82546_(diff.m_82490_(corr));
                    vel[i + 1] = depenetrate(i + 1, blocks, vel[i + 1]);
                } else {
                    pos[i]     = a.m_82549_(diff.m_82490_(corr * 0.5));
                    pos[i + 1] = b.m_82546_(diff.m_82490_(corr * 0.5));
                    vel[i]     = depenetrate(i,     blocks, vel[i]);
                    vel[i + 1] = depenetrate(i + 1, blocks, vel[i + 1]);
                }
            }
        }

        // Final safety pass: ensure no segment is inside a wall
        for (int i = 1; i <= SEGMENT_COUNT; i++) {
            vel[i] = depenetrate(i, blocks, vel[i]);
        }
    }

    // -------------------------------------------------------------------------
    // Wall depenetration
    // -------------------------------------------------------------------------

    /**
     * Slide segment {@code i} out of any AABB it overlaps.
     * Modifies pos[i] directly and removes the velocity component
     * into the wall so motion slides parallel to the surface.
     */
    private Vec3 depenetrate(int i, List<AABB> blocks, Vec3 v) {
        for (int iter = 0; iter < DEPENETRATE_MAX; iter++) {
            boolean hit = false;
            for (AABB box : blocks) {
                // Closest point on the AABB to the sphere centre
                double cx = clamp(pos[i].f_82479_, box.f_82288_, box.f_82291_);
                double cy = clamp(pos[i].f_82480_, box.f_82289_, box.f_82292_);
                double cz = clamp(pos[i].f_82481_, box.f_82290_, box.f_82293_);

                double ex = pos[i].f_82479_ - cx;
                double ey = pos[i].f_82480_ - cy;
                double ez = pos[i].f_82481_ - cz;
                double dist2 = ex * ex + ey * ey + ez * ez;

                if (dist2 >= SEG_RADIUS * SEG_RADIUS) continue; // no overlap

                hit = true;

                // How far to push: penetration depth
                // For a point inside the box (dist2 == 0) we need a fallback
                Vec3 push;
                if (dist2 > 1e-12) {
                    double dist = Math.sqrt(dist2);
                    double pen  = SEG_RADIUS - dist;
                    double nx = ex / dist, ny = ey / dist, nz = ez / dist;
                    push = new Vec3(nx * pen, ny * pen, nz * pen);
                } else {
                    // Centre is inside the box — find minimum-penetration face
                    push = minPenPush(pos[i], box);
                }

                pos[i] = pos[i].m_82549_(push);

                // Velocity: remove the component going into the wall, apply friction
                double pushLen = push.m_82553_();
                if (pushLen < 1e-9) continue;
                Vec3 n = push.m_82490_(1.0 / pushLen); // unit push direction

                double vDotN = v.m_82526_(n);
                if (vDotN < 0) {
                    v = v.m_82546_(n.m_82490_(vDotN)); // remove penetrating component
                    // Horizontal friction when sliding on floor/ceiling
                    if (Math.abs(n.f_82480_) > 0.5) {
                        v = new Vec3(v.f_82479_ * FRICTION, v.f_82480_, v.f_82481_ * FRICTION);
                    }
                }
            }
            if (!hit) break;
        }
        return v;
    }

    /** Minimum push to exit a box when the point is inside it. */
    private static Vec3 minPenPush(Vec3 p, AABB box) {
        double pX = (box.f_82291_ - p.f_82479_) + SEG_RADIUS;
        double nX = (p.f_82479_ - box.f_82288_) + SEG_RADIUS;
        double pY = (box.f_82292_ - p.f_82480_) + SEG_RADIUS;
        double nY = (p.f_82480_ - box.f_82289_) + SEG_RADIUS;
        double pZ = (box.f_82293_ - p.f_82481_) + SEG_RADIUS;
        double nZ = (p.f_82481_ - box.f_82290_) + SEG_RADIUS;

        double min = Math.min(Math.min(pX, nX), Math.min(Math.min(pY, nY), Math.min(pZ, nZ)));
        if (min == pY) return new Vec3(0,  pY, 0);
        if (min == nY) return new Vec3(0, -nY, 0);
        if (min == pX) return new Vec3( pX, 0, 0);
        if (min == nX) return new Vec3(-nX, 0, 0);
        if (min == pZ) return new Vec3(0, 0,  pZ);
        return               new Vec3(0, 0, -nZ);
    }

    // -------------------------------------------------------------------------
    // Block AABB gather — only collects solid blocks
    // -------------------------------------------------------------------------

    private List<AABB> gatherSolidBoxes(Level level) {
        // Bounding box of the root and all segments
        double minX = root.f_82479_, maxX = root.f_82479_;
        double minY = root.f_82480_, maxY = root.f_82480_;
        double minZ = root.f_82481_, maxZ = root.f_82481_;
        for (int i = 1; i <= SEGMENT_COUNT; i++) {
            minX = Math.min(minX, pos[i].f_82479_); maxX = Math.max(maxX, pos[i].f_82479_);
            minY = Math.min(minY, pos[i].f_82480_); maxY = Math.max(maxY, pos[i].f_82480_);
            minZ = Math.min(minZ, pos[i].f_82481_); maxZ = Math.max(maxZ, pos[i].f_82481_);
        }
        // Expand by segment radius + 2 blocks
        double pad = 2.16;
        int x0 = (int) Math.floor(minX - pad), x1 = (int) Math.ceil(maxX + pad);
        int y0 = (int) Math.floor(minY - pad), y1 = (int) Math.ceil(maxY + pad);
        int z0 = (int) Math.floor(minZ - pad), z1 = (int) Math.ceil(maxZ + pad);

        List<AABB> result = new ArrayList<>();
        for (int bx = x0; bx <= x1; bx++)
        for (int by = y0; by <= y1; by++)
        for (int bz = z0; bz <= z1; bz++) {
            BlockPos bp = new BlockPos(bx, by, bz);
            BlockState state = level.m_8055_(bp);
            if (!state.m_280296_()) continue;
            VoxelShape shape = state.m_60742_(level, bp, CollisionContext.m_82749_());
            if (shape.m_83281_()) continue;
            final int fbx = bx, fby = by, fbz = bz;
            shape.m_83299_().forEach(aabb -> result.add(aabb.m_82386_(fbx, fby, fbz)));
        }
        return result;
    }

    // -------------------------------------------------------------------------

    public void resolveFromTip(Vec3 tip) {
        int n = SEGMENT_COUNT;
        pos[n] = tip;

        for (int i = n - 1; i >= 0; i--) {
            Vec3 d = pos[i].m_82546_(pos[i + 1]);
            double len = d.m_82553_();
            d = len < 1e-8 ? new Vec3(0, 0, -1) : d.m_82490_(1.0 / len);
            pos[i] = pos[i + 1].m_82549_(d.m_82490_(SEGMENT_LENGTH));
        }
        pos[0] = root;

        for (int i = 1; i <= n; i++) {
            Vec3 d = pos[i].m_82546_(pos[i - 1]);
            double len = d.m_82553_();
            d = len < 1e-8 ? new Vec3(0, 0, 1) : d.m_82490_(1.0 / len);
            pos[i] = pos[i - 1].m_82549_(d.m_82490_(SEGMENT_LENGTH));
        }
    }

    /** Ray test against the segment spheres — returns earliest hit distance, Double.MAX_VALUE if no hit. */
    public double raycast(Vec3 rayOrigin, Vec3 rayDir, double maxDist) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i <= SEGMENT_COUNT; i++) {
            double t = raySphere(rayOrigin, rayDir, pos[i], SEG_RADIUS);
            if (t >= 0 && t < maxDist && t < best) best = t;
        }
        return best;
    }

    private static double raySphere(Vec3 o, Vec3 d, Vec3 centre, double r) {
        Vec3 oc = o.m_82546_(centre);
        double b = oc.m_82526_(d);
        double c = oc.m_82526_(oc) - r * r;
        double disc = b * b - c;
        if (disc < 0) return -1;
        double sqrt = Math.sqrt(disc);
        double t = -b - sqrt;
        if (t >= 0) return t;
        t = -b + sqrt;
        return t >= 0 ? t : -1;
    }

    public Vec3[] getPositions() { return pos; }
    public Vec3 getRoot()        { return root; }
    public void setRoot(Vec3 r)  { this.root = r; }
    public Vec3 getTip()         { return pos[SEGMENT_COUNT]; }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
