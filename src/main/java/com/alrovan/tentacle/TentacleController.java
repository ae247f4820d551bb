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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side tentacle state machine.
 *
 * One instance per player. Owns the TentacleChain list, assigns targets through
 * TentacleTargeting and applies tentacle damage each tick.
 */
public class TentacleController {

    // ---- Per-player state ---------------------------------------------------

    private static final Map<UUID, TentacleController> controllers = new ConcurrentHashMap<>();

    /** Number of ticks spent retracting before the controller is fully removed. */
    public static final int ANIM_TICKS = 3;

    /** Duration of a disease-triggered burst before auto-retract. */
    public static final int BURST_DURATION_TICKS = 60;

    // ---- Instance fields ---------------------------------------------------

    private final List<TentacleChain> chains;
    private final int tentacleCount; // activate() picks 2–8 at random

    /**
     * True once beginRetract() has been called. The controller stays in the
     * map for ANIM_TICKS ticks while chains are no longer ticked; after that
     * deactivate() is called automatically and the controller is removed.
     */
    private boolean retracting  = false;
    private int     retractTick = 0;

    /**
     * True when this controller was spawned by burstForDisease(). It begins
     * retracting on its own once BURST_DURATION_TICKS have elapsed.
     */
    private boolean isBurst     = false;
    private int     burstTick   = 0;

    // ---- Factory / access --------------------------------------------------

    private TentacleController(Player player, int count) {
        this.tentacleCount = count;
        Vec3 root = computeChestRoot(player);
        // Nothing bounds count. Zero gives no chains, and a negative count makes the ArrayList
        // constructor throw.
        this.chains = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            chains.add(new TentacleChain(i, count, root));
        }
    }

    public static TentacleController get(Player player) {
        return controllers.get(player.m_20148_());
    }

    public static boolean isActive(Player player) {
        return controllers.containsKey(player.m_20148_());
    }

    /**
     * Convenience: activate with 2 + random.nextInt(7) → 2–8 tentacles.
     */
    public static TentacleController activate(Player player) {
        int count = 2 + player.m_217043_().m_188503_(7);
        return activateWithCount(player, count);
    }

    /**
     * Activate with an explicit tentacle count.
     * Cancels any in-progress retract before spawning fresh chains.
     */
    public static TentacleController activateWithCount(Player player, int count) {
        // Immediately remove any existing controller (no animation — we're replacing it)
        deactivate(player);
        // deactivate() also clears targeting, so the new chains start with no assigned targets.
        TentacleController ctrl = new TentacleController(player, count);
        controllers.put(player.m_20148_(), ctrl);
        return ctrl;
    }

    /**
     * Disease auto-release: spawn {@code count} tentacles for a fixed burst window.
     * Cancels any existing controller before spawning.
     */
    public static TentacleController burstForDisease(Player player, int count) {
        deactivate(player);
        TentacleController ctrl = new TentacleController(player, count);
        ctrl.isBurst   = true;
        ctrl.burstTick = 0;
        controllers.put(player.m_20148_(), ctrl);
        return ctrl;
    }

    public static void deactivate(Player player) {
        controllers.remove(player.m_20148_());
        // Always clean up the mob target map, even if no controller existed
        TentacleTargeting.clearTarget(player);
    }

    /**
     * Sets retracting=true so the controller is kept for ANIM_TICKS more ticks.
     * After the window elapses, deactivate() is called automatically from tick().
     */
    public static void beginRetract(Player player) {
        TentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null) {
            ctrl.retracting = true;
            // Do NOT remove from map — tick() will do it once retract is done
        }
    }

    /** True if this player has a controller that is in the retract animation. */
    public static boolean isRetracting(Player player) {
        TentacleController ctrl = controllers.get(player.m_20148_());
        return ctrl != null && ctrl.retracting;
    }

    public static void tickPlayer(Player player) {
        TentacleController ctrl = controllers.get(player.m_20148_());
        if (ctrl != null) ctrl.tick(player);
    }

    // ---- Tick logic --------------------------------------------------------

    private void tick(Player player) {
        // While retracting, neither targeting nor any chain is ticked. With ANIM_TICKS = 3,
        // retractTick reaches 3 on the third tick after beginRetract(), and the controller is
        // removed on that tick.
        if (retracting) {
            retractTick++;
            if (retractTick >= ANIM_TICKS) {
                // Remove the controller and clear its targets before telling the client. No later
                // tick can reach this controller after that.
                deactivate(player);
                // Notify client that tentacles have fully retracted
                AdditionsPacketHandler.sendTentacleSync(
                        (ServerPlayer) player, false, 0);
            }
            return;
        }

        // Burst expiry — auto-begin retract when BURST_DURATION_TICKS elapses
        if (isBurst) {
            burstTick++;
            // With BURST_DURATION_TICKS = 60, the burst ends on its 60th tick, and chains do not
            // move on that tick. Three retract ticks follow, so a burst is removed on its 63rd
            // tick. The client gets a false sync both here and at removal.
            if (burstTick >= BURST_DURATION_TICKS) {
                // A second call does not reset retractTick, so repeated calls never lengthen the
                // retract.
                beginRetract(player);
                AdditionsPacketHandler.sendTentacleSync(
                        (ServerPlayer) player, false, 0);
                return;
            }
        }

        // Assign targets for free slots and decrement cooldowns (runs before chain ticks)
        TentacleTargeting.tick(player, tentacleCount);

        // Recomputed every tick so that chains follow the player's current position and body yaw.
        Vec3 chestRoot = computeChestRoot(player);

        // Tracks entities that were hit this tick so further tentacles on the
        // same mob can bypass its invulnerability frames.
        Set<LivingEntity> damagedThisTick = new HashSet<>();

        // Update every chain
        for (int i = 0; i < chains.size(); i++) {
            TentacleChain chain = chains.get(i);
            // Chain index i must match the slot index that TentacleTargeting.tick() filled from
            // tentacleCount.
            LivingEntity  chainTarget = TentacleTargeting.getChainTarget(player, i);

            chain.tick(player, chestRoot, chainTarget);

            // Apply damage — contact-triggered, not swing-based
            double maxReach = 5.75; // blocks
            if (chainTarget != null && chainTarget.m_6084_()
                    && chainTarget.m_20270_(player) <= maxReach
                    && TentacleTargeting.getChainDamageCooldown(player, i) <= 0) {
                // If another tentacle already hit this entity THIS tick, clear its
                // invulnerability so rapid multi-tentacle hits go through.
                if (damagedThisTick.contains(chainTarget)) {
                    chainTarget.f_20916_ = 0;
                    chainTarget.f_19802_ = 0;
                }
                boolean landed = chainTarget.m_6469_(player.m_269291_().m_269333_(player), 4.0f);
                // After this step the entity is always in the set. Any later chain on it this tick
                // will therefore clear the two fields above before it hits.
                if (landed || !damagedThisTick.contains(chainTarget)) {
                    damagedThisTick.add(chainTarget);
                }
                // The cooldown restarts even when the hit did not land, so a blocked hit still
                // costs that chain its cooldown.
                TentacleTargeting.resetChainDamageCooldown(player, i);
            }
        }
    }

    // ---- Accessors ---------------------------------------------------------

    public List<TentacleChain> getChains() { return Collections.unmodifiableList(chains); }
    public int getTentacleCount()           { return tentacleCount; }
    public boolean isRetracting()           { return retracting; }

    // ---- Helpers -----------------------------------------------------------

    /**
     * Chest position: eye height minus 0.30 blocks, nudged 0.15m along the body yaw.
     *
     *   offset = (0.15*(-sin(bodyYaw)), 0, 0.15*cos(bodyYaw))
     *   root   = eyeY - 0.30
     */
    public static Vec3 computeChestRoot(Player player) {
        double eyeY  = player.m_20188_();
        double chestY = eyeY - 0.30;

        // Yaw is in degrees. At 0 the offset is (0, 0, 0.15). At 90 it is about (-0.15, 0, 0).
        float yawRad = (float) Math.toRadians(player.f_20883_);
        double forwardX = -Math.sin(yawRad) * 0.15;
        double forwardZ =  Math.cos(yawRad) * 0.15;

        return new Vec3(player.m_20185_() + forwardX, chestY, player.m_20189_() + forwardZ);
    }
}
