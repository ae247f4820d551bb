package com.alrovan.tentacle;

import com.alrovan.network.AdditionsPacketHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LSTentacleController {

    // ── Swing tuning ──────────────────────────────────────────────────────────

    /** Player swing animation lasts 8 ticks. */
    public static final int SWING_TICKS          = 8;
    /** Flat bonus damage. */
    private static final float SWING_BASE_DAMAGE      = 6.0f;
    /** +0.1 per segment → 8 seg = +0.8, 16 = +1.6, 32 = +3.2. */
    private static final float SWING_DAMAGE_PER_SEGMENT = 0.1f;
    /** Arc half-angle: target can be ~70° to the side. */
    public static final float SWING_ARC_DEG      = 70f;
    /** Forward reach of the sweep tip, three quarters of the tentacle — long to cover NPCs at a distance. */
    public static final double SWING_REACH       = LSTentacleChain.SEGMENT_LENGTH * LSTentacleChain.SEGMENT_COUNT * 0.75;

    // ── Choke tuning ──────────────────────────────────────────────────────────

    /** Damage dealt on each choke hit while wrapped. */
    private static final float CHOKE_DAMAGE_PER_HIT  = 0.5f;
    /** Ticks between choke damage hits. */
    private static final int CHOKE_DAMAGE_INTERVAL   = 10;
    /** Drop wrap if target moves this far from player. */
    private static final double WRAP_BREAK_DISTANCE  = 8.0;
    /** Slow factor applied to wrapped entity's velocity each tick. */
    private static final double WRAP_SLOW_FACTOR     = 0.15;

    // ── Controller registry ───────────────────────────────────────────────────

    private static final Map<UUID, LSTentacleController> controllers = new ConcurrentHashMap<>();

    /**
     * Controllers are keyed by the UUID the registry map stores, so a lookup finds the same
     * controller while that player stays registered.
     */
    public static LSTentacleController get(Player player) {
        return controllers.get(player.m_20148_());
    }

    public static boolean isActive(Player player) {
        return controllers.containsKey(player.m_20148_());
    }

    /**
     * Any existing controller is removed first, so its wrap is cleared before the new one takes
     * the key.
     */
    public static LSTentacleController activate(Player player) {
        deactivate(player);
        // New chains start at the hip root; the hand root is used only once the hold flag is set.
        LSTentacleController ctrl = new LSTentacleController(player, TENTACLE_COUNT);
        controllers.put(player.m_20148_(), ctrl);
        return ctrl;
    }

    public static void deactivate(Player player) {
        LSTentacleController ctrl = controllers.remove(player.m_20148_());
        if (ctrl != null) ctrl.clearWrapInternal(player);
    }

    public static void beginRetract(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        // Only sets the flag; tick() removes the controller after ANIM_TICKS further ticks.
        if (ctrl != null) ctrl.retracting = true;
    }

    public static boolean isRetracting(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        return ctrl != null && ctrl.retracting;
    }

    // ── Hold ──────────────────────────────────────────────────────────────────

    /** Call from C2S when player holds the LS button — roots the tentacle at the main hand. */
    public static void holdTentacle(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null) ctrl.held = true;
    }

    /**
     * Call from C2S when player releases the LS button.
     * Clears any active wrap so the target is freed and the slow effect stops.
     */
    public static void releaseTentacle(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null) {
            ctrl.held = false;
            // The wrap is cleared and the packet sent only for a ServerPlayer; otherwise only the
            // hold flag drops.
            if (player instanceof ServerPlayer sp) {
                ctrl.clearWrapInternal(sp);
                AdditionsPacketHandler.sendLSTentacleWrap(sp, null);
            }
        }
    }

    public static boolean isHeld(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        return ctrl != null && ctrl.held;
    }

    // ── Swing ─────────────────────────────────────────────────────────────────

    /**
     * Start a swing animation + server-side damage window.
     * @param yaw   player's yaw at click time
     * @param pitch player's pitch at click time
     */
    public static void beginSwing(ServerPlayer player, float yaw, float pitch) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl == null) return;
        // tickSwingDamage runs before the decrement, so its first call sees swingTick ==
        // SWING_TICKS (progress 1.0).
        ctrl.swingTick     = SWING_TICKS;
        ctrl.swingYaw      = yaw;
        ctrl.swingPitch    = pitch;
        // A fresh set per swing lets a target hit by the last swing be hit again. tickSwingDamage
        // runs only while swingTick > 0, which only this method sets, so the cache is never null
        // there.
        ctrl.swingHitCache = new HashSet<>();
        // Notify clients so they play the swing animation
        AdditionsPacketHandler.sendLSTentacleSwing(player, yaw, pitch);
    }

    public static boolean isSwinging(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        return ctrl != null && ctrl.swingTick > 0;
    }

    // ── Wrap ──────────────────────────────────────────────────────────────────

    /** Set or update wrap target. */
    public static void setWrapTarget(Player player, LivingEntity target) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        // Replacing the target keeps chokeTick, so the new target can be hit on the next interval
        // rather than a full one later.
        if (ctrl != null) ctrl.wrapTarget = target;
    }

    public static void clearWrap(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null && player instanceof ServerPlayer sp) ctrl.clearWrapInternal(sp);
    }

    public static boolean isWrapping(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        // This also requires m_6084_() on the target, while getWrapTarget returns the field as is,
        // so that can be non-null while this is false.
        return ctrl != null && ctrl.wrapTarget != null && ctrl.wrapTarget.m_6084_();
    }

    public static LivingEntity getWrapTarget(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        return ctrl == null ? null : ctrl.wrapTarget;
    }

    // ── Server-side tick ──────────────────────────────────────────────────────

    public static void tickPlayer(Player player) {
        LSTentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null) ctrl.tick(player);
    }

    // ── Instance ──────────────────────────────────────────────────────────────

    public static final int ANIM_TICKS = 3;

    public static final int TENTACLE_COUNT = 1;

    private final List<LSTentacleChain> chains;
    private final int tentacleCount;
    private boolean retracting = false;
    private int retractTick = 0;
    private boolean held = false;

    /** Ticks remaining in the swing animation. 0 = not swinging. */
    private int   swingTick  = 0;
    private float swingYaw   = 0f;
    private float swingPitch = 0f;
    /**
     * UUIDs of entities already hit this swing — prevents re-hitting
     * the same target across the 8-tick window (one attack = one time).
     */
    private Set<UUID> swingHitCache = null;

    /** Currently wrapped target, or null. */
    private LivingEntity wrapTarget = null;
    /** Counts ticks since last choke damage hit. */
    private int chokeTick = 0;

    private LSTentacleController(Player player, int count) {
        this.tentacleCount = count;
        Vec3 root = computeHipRoot(player);
        this.chains = new ArrayList<>(count);
        for (int i = 0; i < count; i++) chains.add(new LSTentacleChain(i, count, root));
    }

    /** Called every server tick. Always retracts regardless of hold state. */
    private void tick(Player player) {
        if (retracting) {
            // With ANIM_TICKS = 3 the controller is removed on the third retracting tick. The
            // early return skips chains, swing and wrap for the whole retraction.
            if (++retractTick >= ANIM_TICKS) {
                deactivate(player);
                AdditionsPacketHandler.sendLSTentacleSync((ServerPlayer) player, false, 0);
            }
            return;
        }

        Level level = player.m_9236_();
        // Chains extend from hand when held, hip when idle
        Vec3 root = held ? computeHandRoot(player) : computeHipRoot(player);
        for (LSTentacleChain chain : chains)
            chain.tick(player, level, root);

        // Swing damage window (hand position so it matches the animation)
        if (swingTick > 0 && player instanceof ServerPlayer sp) {
            tickSwingDamage(sp, root);
            swingTick--;
        }

        // Wrap logic — release target if tentacle dropped or out of range
        if (wrapTarget != null) {
            // Releasing the button also drops the wrap here, even if releaseTentacle did not reach
            // the server.
            if (!wrapTarget.m_6084_() || wrapTarget.m_20270_(player) > WRAP_BREAK_DISTANCE || !held) {
                clearWrapInternal(player);
                // Tell clients the wrap was cleared
                if (player instanceof ServerPlayer sp)
                    AdditionsPacketHandler.sendLSTentacleWrap(sp, null);
            } else {
                tickWrap(player);
            }
        }
    }

    // ── Swing damage ──────────────────────────────────────────────────────────

    private void tickSwingDamage(ServerPlayer player, Vec3 handPos) {
        // Sweep the tip from one side of the arc to the other over the swing duration
        float progress = (float) (swingTick - 1) / (SWING_TICKS - 1); // 1.0 → 0.0
        // Map progress to arc angle: swing from +arc to -arc (horizontal sweep)
        double arcAngleDeg = (progress * 2.0 - 1.0) * SWING_ARC_DEG; // +arcAngle → -arcAngle

        // Build horizontal forward vector from player yaw, rotated by arcAngle
        double arcRad  = Math.toRadians(arcAngleDeg);
        float  yawRad  = (float) Math.toRadians(swingYaw);
        double baseFwdX = -Math.sin(yawRad);
        double baseFwdZ =  Math.cos(yawRad);
        // Rotate base forward around Y by arcAngleDeg
        double cosA = Math.cos(arcRad), sinA = Math.sin(arcRad);
        // Standard 2D rotation of the yaw's forward vector in the XZ plane; the tip stays at hand
        // height.
        double sweepX = baseFwdX * cosA - baseFwdZ * sinA;
        double sweepZ = baseFwdX * sinA + baseFwdZ * cosA;

        // Tip position for this moment in the sweep
        Vec3 sweepTip = handPos.m_82520_(sweepX * SWING_REACH, 0, sweepZ * SWING_REACH);

        // Hit radius — wide enough to cover NPCs at a distance
        double radius = 0.66;
        // The box is 1.32 wide in X and Z and 3.0 tall, centred on the tip, so targets above or
        // below the hand are still caught.
        AABB searchBox = new AABB(
            sweepTip.f_82479_ - radius, sweepTip.f_82480_ - 1.5, sweepTip.f_82481_ - radius,
            sweepTip.f_82479_ + radius, sweepTip.f_82480_ + 1.5, sweepTip.f_82481_ + radius
        );

        float damage = 8.0f;  // no segment scaling

        // Every entity found is added to the cache before damage, so a later tick of the same
        // swing skips it even if the damage call had no effect.
        player.m_9236_().m_6443_(LivingEntity.class, searchBox, e -> {
            if (e == player) return false;
            // One attack = one time: skip entities already hit this swing
            return !swingHitCache.contains(e.m_20148_());
        }).forEach(entity -> {
            // Register hit in cache immediately so it never hits again this swing
            swingHitCache.add(entity.m_20148_());
            DamageSource src = player.m_269291_().m_269075_(player);
            entity.m_6469_(src, damage);
            // Light knockback in the sweep direction
            entity.m_147240_(0.6, -sweepX, -sweepZ);
        });
    }

    // ── Wrap logic ────────────────────────────────────────────────────────────

    private void tickWrap(Player player) {
        if (wrapTarget == null) return;

        // Slow: reduce target velocity toward player each tick
        Vec3 toPlayer = player.m_20182_().m_82546_(wrapTarget.m_20182_()).m_82541_();
        Vec3 vel      = wrapTarget.m_20184_();
        double dot    = vel.m_82526_(toPlayer);
        // Only motion away from the player is damped; motion toward the player is left alone.
        if (dot < 0) {
            // Moving away from player — dampen it
            wrapTarget.m_20256_(vel.m_82546_(toPlayer.m_82490_(dot * (1.0 - WRAP_SLOW_FACTOR))));
        }
        wrapTarget.f_19864_ = true; // force velocity sync

        // Choke damage
        chokeTick++;
        // 0.5 per hit every 10 ticks gives 1.0 damage per 20 ticks while wrapped.
        if (chokeTick >= CHOKE_DAMAGE_INTERVAL) {
            chokeTick = 0;
            // If target is a player, use vanilla suffocation (easy to heal)
            // Otherwise apply regular damage from wrapping player
            if (wrapTarget instanceof ServerPlayer targetPlayer) {
                targetPlayer.m_6469_(targetPlayer.m_269291_().m_269063_(), CHOKE_DAMAGE_PER_HIT);
            } else if (player instanceof ServerPlayer sp) {
                wrapTarget.m_6469_(player.m_269291_().m_269075_(sp), CHOKE_DAMAGE_PER_HIT);
            }
        }
    }

    private void clearWrapInternal(Player player) {
        // chokeTick is reset so the next wrap waits a full interval before its first hit.
        wrapTarget = null;
        chokeTick  = 0;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public List<LSTentacleChain> getChains()  { return Collections.unmodifiableList(chains); }
    public int  getTentacleCount()             { return tentacleCount; }
    public boolean isRetracting()             { return retracting; }
    public boolean isHeld()                   { return held; }
    /** True while the 8-tick swing animation is playing. */
    public boolean isSwinging()               { return swingTick > 0; }
    public LivingEntity getWrapTarget()       { return wrapTarget; }
    /** 0.0–1.0 progress of swing animation (1.0 = just started, 0.0 = done). */
    public float getSwingProgress()           { return swingTick > 0 ? (float) swingTick / SWING_TICKS : 0f; }

    // ── Hand positions ────────────────────────────────────────────────────────

    /**
     * Tentacle root just behind the hips — used when idle and for actual chain simulation.
     */
    public static Vec3 computeHipRoot(Player player) {
        float bodyYawRad = (float) Math.toRadians(player.f_20883_);
        // (sin, −cos) is the reverse of the (−sin, cos) forward vector used elsewhere, so the root
        // sits 0.10 behind the body and 0.6 up.
        double backX =  Math.sin(bodyYawRad) * 0.10;
        double backZ = -Math.cos(bodyYawRad) * 0.10;
        return new Vec3(
            player.m_20185_() + backX,
            player.m_20186_() + 0.6,
            player.m_20189_() + backZ
        );
    }

    /**
     * Root position at the main hand — used when the player holds the LS button.
     * Placed in front of the player, offset toward the main-arm side.
     */
    public static Vec3 computeHandRoot(Player player) {
        float yawRad   = (float) Math.toRadians(player.m_146908_());
        float pitchRad = (float) Math.toRadians(player.m_146909_());
        // Forward direction from player look
        double fwdX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double fwdY = -Math.sin(pitchRad);
        double fwdZ =  Math.cos(yawRad) * Math.cos(pitchRad);
        // Right direction (perpendicular to forward, horizontal)
        double rightX = -Math.cos(yawRad);
        double rightZ = -Math.sin(yawRad);
        // Main hand: forward 0.6, sideways 0.4, slightly below eye level
        double hx = player.m_20185_() + fwdX * 0.6 + rightX * 0.4 * (player.m_5737_() == HumanoidArm.RIGHT ? 1.0 : -1.0);
        double hy = player.m_20188_() + fwdY * 0.6 - 0.3;
        double hz = player.m_20189_() + fwdZ * 0.6 + rightZ * 0.4 * (player.m_5737_() == HumanoidArm.RIGHT ? 1.0 : -1.0);
        return new Vec3(hx, hy, hz);
    }
}
