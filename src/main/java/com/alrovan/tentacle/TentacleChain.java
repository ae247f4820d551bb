package com.alrovan.tentacle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A single 15-segment chain with a living hand.
 *
 * Movement personality changes between idle and attacking:
 *   IDLE      — hand floats sinusoidally around the root, very calm
 *   ATTACKING — hand smoothly interpolates toward the locked offset from the target
 *
 * Each tentacle gets a unique attackOffset derived from its index so they spread out
 * and circle the target from different angles rather than snapping to the same spot.
 */
public class TentacleChain {

    public static final double SEGMENT_LENGTH = 0.35;
    public static final int    SEGMENT_COUNT  = 15;

    // Tip smoothing while idle
    private static final double TIP_SMOOTH_IDLE   = 0.10;
    // Tip smoothing in combat — moderately faster, keeps the snake-like lag
    private static final double TIP_SMOOTH_COMBAT = 0.18;

    /** Ticks after last attack before tentacle fully recalls to idle. */
    private static final int ATTACK_LINGER_TICKS = 25;

    // Per-tentacle offsets
    private final double attackOffsetX, attackOffsetY, attackOffsetZ;
    private final double rootOffsetX,   rootOffsetY,   rootOffsetZ;
    private final int    index;
    private final double phaseOffset;
    private final double spreadAngle;

    private final List<TentacleSegment> segments;
    private Vec3 root;

    private Vec3 tipTarget;
    private Vec3 smoothedTip;

    private long tickAge = 0;
    private boolean attacking      = false;
    private int     attackCooldown = 0;

    // Idle drift
    private final Random driftRng;
    private       Vec3   driftOffset;
    private       Vec3   driftOffsetSmooth;
    private       int    driftLifeRemaining = 0;

    public TentacleChain(int index, int totalTentacles, Vec3 initialRoot) {
        this.index       = index;
        // Spreads phases evenly, e.g. 4 tentacles get 0, π/2, π, 3π/2. Math.max guards against a
        // count of 0.
        this.phaseOffset = (2.0 * Math.PI * index) / Math.max(totalTentacles, 1);

        // Idle fan spread — makes idle look deliberate (stretching in different directions)
        double halfArc = Math.toRadians(45.0);
        // A single tentacle points straight ahead (avoids dividing by zero); 3 tentacles get −45°,
        // 0°, +45°.
        this.spreadAngle = totalTentacles <= 1 ? 0 : -halfArc + (2.0 * halfArc * index) / (totalTentacles - 1);

        this.root       = initialRoot;
        this.tipTarget  = initialRoot;
        this.smoothedTip = initialRoot;

        // Seeded from the index, so a given tentacle repeats the same drift sequence each time it
        // is created.
        this.driftRng         = new Random(index * 0xFEED_FACEL + 0xABCD_EF01L);
        this.driftOffset      = Vec3.f_82478_;
        this.driftOffsetSmooth = Vec3.f_82478_;

        // Root offsets — per-index spatial scatter so the roots don't overlap
        double rootAngle  = (2.0 * Math.PI * index) / Math.max(totalTentacles, 1);
        // The masked value divided by 0xFFFF lies in 0..1, so the radius is 0.12–0.22; index 0
        // gets 0.12.
        double rootRadius = 0.12 + (double) ((index * 0xCAFEBABEL) & 0xFFFF) / 0xFFFF * 0.10;
        this.rootOffsetX  = Math.cos(rootAngle) * rootRadius;
        // Range ±0.09; index 0 gives (0 − 0.5) × 0.18 = −0.09.
        this.rootOffsetY  = ((double) ((index * 0x12345678L) & 0xFFFF) / 0xFFFF - 0.5) * 0.18;
        this.rootOffsetZ  = Math.sin(rootAngle) * rootRadius;

        // Attack offset — unique directional spread per tentacle
        // This makes different tentacles converge on opposite sides of a target
        Random ar = new Random(index * 0x9E3779B9L + 0xDEADBEEFL);
        // Index-seeded, so each tentacle keeps the same offset: radius 0.30–0.55, vertical ±0.20.
        double attackRadius = 0.30 + ar.nextDouble() * 0.25;
        double attackAngle  = ar.nextDouble() * 2.0 * Math.PI;
        this.attackOffsetX  = Math.cos(attackAngle) * attackRadius;
        this.attackOffsetY  = (ar.nextDouble() - 0.5) * 0.40;
        this.attackOffsetZ  = Math.sin(attackAngle) * attackRadius;

        this.segments = new ArrayList<>(SEGMENT_COUNT);
        Vec3 cursor   = initialRoot;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            // Segments start in a straight line along +Z, from root + 0.35 to root + 5.25.
            cursor = cursor.m_82520_(0, 0, SEGMENT_LENGTH);
            TentacleSegment seg = new TentacleSegment(cursor, SEGMENT_LENGTH);
            seg.snapRenderPosition();
            segments.add(seg);
        }
    }

    public void tick(LivingEntity owner, Vec3 worldRoot, LivingEntity combatTarget) {
        this.root = worldRoot.m_82520_(rootOffsetX, rootOffsetY, rootOffsetZ);
        tickAge++;

        double lerpFactor;

        if (combatTarget != null && combatTarget.m_6084_()) {
            // ── ATTACKING ──────────────────────────────────────────────────────
            attacking      = true;
            // Refreshed every tick a target is held, so after losing it attacking stays true 25
            // more ticks and turns false on the 26th. tipTarget switches to idle at once.
            attackCooldown = ATTACK_LINGER_TICKS;

            // Tip slides to target eye position + this tentacle's unique directional offset.
            // Moving the TIP (not root) is key — root stays put, chain follows.
            tipTarget      = combatTarget.m_146892_().m_82520_(attackOffsetX, attackOffsetY, attackOffsetZ);

            lerpFactor = TIP_SMOOTH_COMBAT;

        } else {
            // ── IDLE ───────────────────────────────────────────────────────────
            if (attackCooldown > 0) {
                attackCooldown--;
            } else {
                attacking = false;
            }

            tipTarget  = computeIdleTipTarget(owner);
            lerpFactor = TIP_SMOOTH_IDLE;
        }

        // Lerp tip — gives the tentacle a living, elastic lag regardless of state
        smoothedTip = lerp(smoothedTip, tipTarget, lerpFactor);

        resolveFromTip(smoothedTip);
    }

    // ── Idle animation ────────────────────────────────────────────────────────

    private Vec3 computeIdleTipTarget(LivingEntity owner) {
        // Three slow sine phases drive the idle sway
        double t1 = tickAge * 0.025 + phaseOffset;
        double t2 = tickAge * 0.017 + phaseOffset * 1.3;
        double t3 = tickAge * 0.011 + phaseOffset * 0.7;

        float  yawRad   = (float) Math.toRadians(owner.f_20883_);
        double forwardX = -Math.sin(yawRad);
        double forwardZ =  Math.cos(yawRad);
        // Perpendicular to forward in the XZ plane; a positive spreadAngle turns toward this side.
        double sideX    =  Math.cos(yawRad);
        double sideZ    =  Math.sin(yawRad);

        // Fan toward each tentacle's personal spread direction
        double spreadX = forwardX * Math.cos(spreadAngle) + sideX * Math.sin(spreadAngle);
        double spreadZ = forwardZ * Math.cos(spreadAngle) + sideZ * Math.sin(spreadAngle);

        // Horizontal reach of the idle tip from the root
        final double REACH = 3.4125;

        // Sway amplitudes
        double swayRight   = Math.sin(t1) * 0.7;
        // Ranges −0.9..0, so the idle tip only sags below root height.
        double swayUp      = Math.sin(t2) * 0.45 - 0.45;
        double swayForward = Math.sin(t3) * 0.3;

        // Timid exploratory drift — slow, short excursions, not wild swings
        if (driftLifeRemaining <= 0) {
            // Drift ranges: ±0.9 to the side, ±0.5 up, ±0.6 forward, oriented to the body yaw at
            // the moment it is picked.
            double dRight   = (driftRng.nextDouble() - 0.5) * 1.8;
            double dUp      = (driftRng.nextDouble() - 0.5) * 1.0;
            double dForward = (driftRng.nextDouble() - 0.5) * 1.2;
            driftOffset        = new Vec3(
                sideX * dRight + forwardX * dForward,
                dUp,
                sideZ * dRight + forwardZ * dForward
            );
            // nextInt(60) gives 0..59, so a drift lasts 40–99 ticks.
            driftLifeRemaining = 40 + driftRng.nextInt(60); // 2–5 s
        } else {
            driftLifeRemaining--;
        }

        // Slow transition into drift, slow return from drift — matches tentacle lag character
        driftOffsetSmooth = lerp(driftOffsetSmooth, driftOffset, 0.04);

        return root.m_82520_(
            spreadX * REACH + sideX * swayRight + forwardX * swayForward + driftOffsetSmooth.f_82479_,
            swayUp + driftOffsetSmooth.f_82480_,
            spreadZ * REACH + sideZ * swayRight + forwardZ * swayForward + driftOffsetSmooth.f_82481_
        );
    }

    // ── Resolver ──────────────────────────────────────────────────────────────

    /** Two-pass chain solve: pull segments toward the tip, then re-anchor them at the root. */
    public void resolveFromTip(Vec3 tip) {
        int n = segments.size();

        // Backward pass: the last segment is pinned at the tip and each earlier one is pulled to
        // its own length from the next.
        segments.get(n - 1).setPosition(tip);

        for (int i = n - 2; i >= 0; i--) {
            Vec3 child  = segments.get(i + 1).getPosition();
            Vec3 parent = segments.get(i).getPosition();
            Vec3 dir    = parent.m_82546_(child);
            double len  = dir.m_82553_();
            // For coincident points a fixed −Z direction is used (+Z in the forward pass),
            // matching the initial layout.
            dir = len < 1e-8 ? new Vec3(0, 0, -1) : dir.m_82490_(1.0 / len);
            segments.get(i).setPosition(child.m_82549_(dir.m_82490_(segments.get(i).getLength())));
        }

        // Forward pass: the root wins. Segments 0..14 are spaced 0.35 apart, so the last can be at
        // most 4.9 from the root; a farther tip is not reached.
        segments.get(0).setPosition(root);

        for (int i = 1; i < n; i++) {
            Vec3 parent = segments.get(i - 1).getPosition();
            Vec3 child  = segments.get(i).getPosition();
            Vec3 dir    = child.m_82546_(parent);
            double len  = dir.m_82553_();
            dir = len < 1e-8 ? new Vec3(0, 0, 1) : dir.m_82490_(1.0 / len);
            segments.get(i).setPosition(parent.m_82549_(dir.m_82490_(segments.get(i - 1).getLength())));
        }
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public List<TentacleSegment> getSegments() { return Collections.unmodifiableList(segments); }
    public Vec3                  getRoot()      { return root; }
    /**
     * tick() overwrites this from worldRoot on its next call.
     */
    public void                  setRoot(Vec3 newRoot) { this.root = newRoot; }
    public boolean               isAttacking() { return attacking; }
    public int                   getIndex()    { return index; }
    public Vec3                  getTipTarget(){ return tipTarget; }
    public Vec3                  getSmoothedTip(){ return smoothedTip; }

    private static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return new Vec3(
            a.f_82479_ + (b.f_82479_ - a.f_82479_) * t,
            a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
            a.f_82481_ + (b.f_82481_ - a.f_82481_) * t
        );
    }
}
