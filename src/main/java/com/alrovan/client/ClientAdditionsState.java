package com.alrovan.client;

import com.alrovan.tentacle.LSTentacleChain;
import com.alrovan.tentacle.LSTentacleController;
import com.alrovan.tentacle.TentacleChain;
import com.alrovan.tentacle.TentacleController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Manages the client-side state of tentacles for all players.
 *
 * - Creates/removes chains according to the active state and chain count sent by the server.
 * - Keeps the previous and current tip positions received from the server so the
 *   renderer can interpolate between them; no physics is simulated here.
 */
public class ClientAdditionsState {

    /**
     * Per-player spawn/retract state and server tip positions. Each active sync replaces the
     * instance, so tips, age and animation start over.
     */
    public static final class PlayerTentacleData {
        public final List<TentacleChain> chains;
        public final int chainCount;
        /**
         * Tip positions received from the server.
         */
        public volatile List<Vec3> previousTips;
        public volatile List<Vec3> currentTips;
        public long clientTickAge = 0L;
        public int animTick = 0;       // counts up to ANIM_TICKS while spawning, down to 0 while retracting
        public boolean retracting = false;

        /**
         * 0 when hidden, 1 when fully out; animTick 5 gives 0.5. Retracting walks the same range
         * back down.
         */
        public float getAnimProgress() {
            return animTick / (float) ANIM_TICKS;
        }

        PlayerTentacleData(List<TentacleChain> chains, int chainCount) {
            this.chains = chains;
            this.chainCount = chainCount;
        }
    }

    /**
     * Concurrent map, so clientTick can remove entries while iterating and lookups need no lock.
     */
    private static final Map<UUID, PlayerTentacleData> activeData = new ConcurrentHashMap<>();

    private static final int ANIM_TICKS = 10;

    /**
     * Called when the server syncs the tentacle state. Creates chains or starts retracting them.
     */
    public static void handleSync(UUID playerUUID, boolean active, int chainCount) {
        if (!active) {
            PlayerTentacleData data = activeData.get(playerUUID);
            if (data != null) {
                data.retracting = true;
                // Retraction always restarts from full length, even if spawning had not finished.
                // clientTick drops the entry ANIM_TICKS ticks later. An unknown player is ignored.
                data.animTick = ANIM_TICKS;
            }
        } else {
            Player player = getPlayer(playerUUID);
            // Without a player to measure from, the chains start at a fixed root of (0, 64, 0).
            Vec3 chestRoot = player != null
                ? TentacleController.computeChestRoot(player)
                : new Vec3(0, 64, 0);

            List<TentacleChain> newChains = new ArrayList<>(chainCount);
            for (int i = 0; i < chainCount; i++) {
                newChains.add(new TentacleChain(i, chainCount, chestRoot));
            }

            PlayerTentacleData pd = new PlayerTentacleData(newChains, chainCount);
            pd.animTick = 0;
            // Overwrites any existing entry, including one that is still retracting.
            activeData.put(playerUUID, pd);
        }
    }

    /**
     * Called when tip positions arrive from the server. The current tips become the
     * previous ones and the received tips become the current ones.
     */
    public static void handlePositions(UUID playerUUID, List<Vec3> tips) {
        PlayerTentacleData pd = activeData.get(playerUUID);
        // Positions for a player without an entry are dropped.
        if (pd == null) return;
        // The first packet after a sync leaves previousTips null; later packets shift current into
        // previous. Both lists are copies, so the caller's list can change freely.
        if (pd.currentTips != null) pd.previousTips = new ArrayList<>(pd.currentTips);
        pd.currentTips = new ArrayList<>(tips);
    }

    /**
     * Advances age and animation each client tick. No physics is done here.
     */
    public static void clientTick() {
        Iterator<Map.Entry<UUID, PlayerTentacleData>> it = activeData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PlayerTentacleData> entry = it.next();
            PlayerTentacleData pd = entry.getValue();
            pd.clientTickAge++;

            if (pd.retracting) {
                // The entry is removed on the tick animTick reaches 0. Starting from 10, that is
                // the tenth tick after retraction begins.
                pd.animTick--;
                if (pd.animTick <= 0) it.remove();
            } else {
                // Spawning stops at ANIM_TICKS, so progress never exceeds 1.
                if (pd.animTick < ANIM_TICKS) pd.animTick++;
            }
        }
        lsClientTick();
    }

    public static PlayerTentacleData getData(UUID playerUUID) {
        return activeData.get(playerUUID);
    }

    public static boolean isActive(UUID playerUUID) {
        return activeData.containsKey(playerUUID);
    }

    // ── LS mode ───────────────────────────────────────────────────────────────

    public static final class PlayerLSData {
        public final List<LSTentacleChain> chains;
        public final int chainCount;
        public volatile List<Vec3> previousTips;
        public volatile List<Vec3> currentTips;
        public long clientTickAge = 0L;
        public int animTick = 0;        // counts up to LS_ANIM_TICKS while spawning, down to 0 while retracting
        public boolean retracting = false;
        /** Held state broadcast by the server. */
        public volatile boolean heldByPlayer = false;
        /** Client-side countdown for the swing/punch animation; 0 = idle. */
        public volatile int swingClientTick = 0;
        /** Swing yaw received from the server. Valid while swingClientTick > 0. */
        public volatile float swingYaw = 0f;
        /** Swing pitch received from the server. Valid while swingClientTick > 0. */
        public volatile float swingPitch = 0f;
        /** UUID of the entity this tentacle is wrapping, or null if not wrapped. */
        public volatile UUID wrapTargetUUID = null;

        public float getAnimProgress() {
            return animTick / (float) LS_ANIM_TICKS;
        }

        /**
         * Counts down from 1 right after a swing to 0. With LS_SWING_CLIENT_TICKS at 8, a
         * swingClientTick of 4 gives 0.5.
         */
        public float getSwingProgress() {
            if (swingClientTick <= 0) return 0f;
            return swingClientTick / (float) LS_SWING_CLIENT_TICKS;
        }

        PlayerLSData(List<LSTentacleChain> chains, int chainCount) {
            this.chains = chains;
            this.chainCount = chainCount;
        }
    }

    /**
     * Kept apart from activeData; a player may have entries in both maps.
     */
    private static final Map<UUID, PlayerLSData> lsActiveData = new ConcurrentHashMap<>();

    private static final int LS_ANIM_TICKS = 10;

    /** Client-side swing animation duration for the LS punch. */
    public static final int LS_SWING_CLIENT_TICKS = 8;

    public static void handleLSSync(UUID playerUUID, boolean active, int chainCount) {
        if (!active) {
            PlayerLSData data = lsActiveData.get(playerUUID);
            if (data != null) {
                data.retracting = true;
                data.animTick = LS_ANIM_TICKS;
            }
        } else {
            Player player = getPlayer(playerUUID);
            Vec3 hipRoot = player != null
                ? LSTentacleController.computeHipRoot(player)
                : new Vec3(0, 64, 0);

            List<LSTentacleChain> newChains = new ArrayList<>(chainCount);
            for (int i = 0; i < chainCount; i++) {
                newChains.add(new LSTentacleChain(i, chainCount, hipRoot));
            }
            PlayerLSData pd = new PlayerLSData(newChains, chainCount);
            pd.animTick = 0;
            lsActiveData.put(playerUUID, pd);
        }
    }

    public static void handleLSPositions(UUID playerUUID, List<Vec3> tips) {
        PlayerLSData pd = lsActiveData.get(playerUUID);
        if (pd == null) return;
        if (pd.currentTips != null) pd.previousTips = new ArrayList<>(pd.currentTips);
        pd.currentTips = new ArrayList<>(tips);
    }

    /** Called from clientTick to advance LS animations, like the tentacle path. */
    private static void lsClientTick() {
        // Removing by key during this loop is allowed. ConcurrentHashMap iterators are weakly
        // consistent and throw no ConcurrentModificationException.
        for (Map.Entry<UUID, PlayerLSData> entry : lsActiveData.entrySet()) {
            PlayerLSData pd = entry.getValue();
            pd.clientTickAge++;
            if (pd.retracting) {
                pd.animTick--;
                if (pd.animTick <= 0) lsActiveData.remove(entry.getKey());
            } else {
                if (pd.animTick < LS_ANIM_TICKS) pd.animTick++;
            }
            // Decay swing animation countdown
            if (pd.swingClientTick > 0) pd.swingClientTick--;
        }
    }

    public static PlayerLSData getLSData(UUID playerUUID) {
        return lsActiveData.get(playerUUID);
    }

    public static boolean isLSActive(UUID playerUUID) {
        return lsActiveData.containsKey(playerUUID);
    }

    /** Called when the server broadcasts LS held-state for a player. */
    public static void handleLSHeld(UUID playerUUID, boolean held) {
        // Held, swing and wrap events for a player without an LS entry are dropped. A later active
        // sync resets these fields to their defaults.
        PlayerLSData pd = lsActiveData.get(playerUUID);
        if (pd != null) pd.heldByPlayer = held;
    }

    /** Called when the server broadcasts an LS swing event. */
    public static void handleLSSwing(UUID playerUUID, float swingYaw, float swingPitch) {
        PlayerLSData pd = lsActiveData.get(playerUUID);
        if (pd != null) {
            // Restarts the countdown at full length even if a swing is still playing.
            pd.swingClientTick = LS_SWING_CLIENT_TICKS;
            pd.swingYaw = swingYaw;
            pd.swingPitch = swingPitch;
        }
    }

    /** Called when the server broadcasts that a player is wrapping an entity. */
    public static void handleLSWrap(UUID playerUUID, UUID targetUUID) {
        PlayerLSData pd = lsActiveData.get(playerUUID);
        if (pd != null) pd.wrapTargetUUID = targetUUID;
    }


    private static Player getPlayer(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        // Null when f_91073_ is null; both sync handlers then use the fixed root.
        if (mc.f_91073_ == null) return null;
        return mc.f_91073_.m_46003_(uuid);
    }
}
