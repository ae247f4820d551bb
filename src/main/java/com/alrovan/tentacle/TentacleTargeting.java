package com.alrovan.tentacle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Per-chain target tracking for the tentacle weapon.
 *
 * Each player has a map of chainIndex → TargetEntry and a map of
 * chainIndex → damage cooldown.
 *
 * Target entries expire after TARGET_TTL_TICKS unless renewed.
 * tick() runs every server tick and:
 *   1. Expires/dead-checks targets and removes them.
 *   2. Auto-detects mobs that are targeting the player
 *      within AUTO_DETECT_RANGE blocks, assigning them to free chain slots.
 */
public class TentacleTargeting {

    /** How long (ticks) a target survives with no renewal before being dropped. 3 seconds. */
    public static final int TARGET_TTL_TICKS = 60;

    /** Cooldown between successive damage ticks on the same chain (1 s). */
    public static final int DAMAGE_COOLDOWN_TICKS = 20;

    /**
     * Auto-detect range. Any mob targeting the player within this radius that is
     * not already being hunted by a chain will be claimed by a free chain.
     */
    public static final double AUTO_DETECT_RANGE = 3.5;

    // ---- Per-player data ----------------------------------------------------

    private static final Map<UUID, Map<Integer, TargetEntry>>   chainTargets    = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Integer, Integer>>       damageCooldowns = new ConcurrentHashMap<>();

    // ---- TargetEntry --------------------------------------------------------

    private static final class TargetEntry {
        LivingEntity target;
        int          ttl;
        TargetEntry(LivingEntity t, int ttl) { this.target = t; this.ttl = ttl; }
    }

    // ---- API ----------------------------------------------------------------

    /**
     * Assign a target to the specified chain.
     */
    public static void setChainTarget(Player player, int chainIndex, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        chainTargets
                .computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                .put(chainIndex, new TargetEntry(target, TARGET_TTL_TICKS));
    }

    /** Returns the active target for the specified chain, or null. */
    public static LivingEntity getChainTarget(Player player, int chainIndex) {
        Map<Integer, TargetEntry> map = chainTargets.get(player.m_20148_());
        if (map == null) return null;
        TargetEntry entry = map.get(chainIndex);
        if (entry == null) return null;
        if (!entry.target.m_6084_() || entry.ttl <= 0) {
            map.remove(chainIndex); // expired or dead — prune immediately
            return null;
        }
        return entry.target;
    }

    /** Returns remaining damage cooldown ticks for the specified chain. */
    public static int getChainDamageCooldown(Player player, int chainIndex) {
        Map<Integer, Integer> map = damageCooldowns.get(player.m_20148_());
        if (map == null) return 0;
        return map.getOrDefault(chainIndex, 0);
    }

    /** Resets the damage cooldown for the specified chain after a hit attempt. */
    public static void resetChainDamageCooldown(Player player, int chainIndex) {
        damageCooldowns
                .computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                .put(chainIndex, DAMAGE_COOLDOWN_TICKS);
    }

    // ---- Single-chain convenience wrappers (chain 0) ------------------------

    public static void setTarget(Player player, LivingEntity target) {
        setChainTarget(player, 0, target);
    }

    public static LivingEntity getTarget(Player player) {
        return getChainTarget(player, 0);
    }

    public static int getDamageCooldown(Player player) {
        return getChainDamageCooldown(player, 0);
    }

    public static void resetDamageCooldown(Player player) {
        resetChainDamageCooldown(player, 0);
    }

    // ---- Tick ---------------------------------------------------------------

    /**
     * Called once per server tick from TentacleController.
     *
     * Responsibilities:
     *   1. Expire/de-ref dead targets from each chain
     *   2. Decrement damage cooldowns
     *   3. Auto-detect aggressive mobs near the player and assign to free chains
     *
     * @param chainCount The number of active chains for this player
     */
    public static void tick(Player player, int chainCount) {
        UUID uuid = player.m_20148_();
        Map<Integer, TargetEntry>   chainMap = chainTargets.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        Map<Integer, Integer>       cdMap    = damageCooldowns.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());

        // Expire / dead-check targets
        for (Map.Entry<Integer, TargetEntry> e : chainMap.entrySet()) {
            e.getValue().ttl--;
        }
        chainMap.entrySet().removeIf(e ->
                e.getValue().ttl <= 0 || !e.getValue().target.m_6084_());

        // Decrement cooldowns
        for (Map.Entry<Integer, Integer> e : cdMap.entrySet()) {
            if (e.getValue() > 0) e.setValue(e.getValue() - 1);
        }

        // Auto-detect and assign
        autoAssignTargets(player, chainCount, chainMap, cdMap);
    }

    /** No-arg tick — uses chain count 2. */
    public static void tick(Player player) {
        tick(player, 2);
    }

    private static void autoAssignTargets(
            Player player, int chainCount,
            Map<Integer, TargetEntry> chainMap,
            Map<Integer, Integer>   cdMap) {

        // Collect mobs in range that are actively targeting this player
        AABB box = player.m_20191_().m_82400_(AUTO_DETECT_RANGE);
        List<Mob> candidates = player.m_9236_().m_6443_(
                Mob.class, box,
                mob -> mob.m_6084_()
                        && mob.m_5448_() != null
                        && mob.m_5448_().m_20148_().equals(player.m_20148_()));

        if (candidates.isEmpty()) return;

        // Sort closest first — closer mobs get priority slots
        candidates.sort(Comparator.comparingDouble(m -> m.m_20280_(player)));

        Set<LivingEntity> candidateSet = new HashSet<>(candidates);

        // Refresh TTL for chains whose current target is still in the candidate list
        for (Map.Entry<Integer, TargetEntry> e : chainMap.entrySet()) {
            if (candidateSet.contains(e.getValue().target)) {
                e.getValue().ttl = TARGET_TTL_TICKS;
            }
        }

        // Gather chains that currently have NO active target
        List<Integer> idleChains = new ArrayList<>();
        for (int i = 0; i < chainCount; i++) {
            if (!chainMap.containsKey(i)) {
                idleChains.add(i);
            }
        }
        if (idleChains.isEmpty()) return;

        // Count how many chains are hunting each candidate
        Map<LivingEntity, Integer> coverageCount = new IdentityHashMap<>();
        for (TargetEntry entry : chainMap.values()) {
            coverageCount.merge(entry.target, 1, Integer::sum);
        }

        int idleIdx = 0;

        // ── Pass 1: uncovered mobs (0 chains on them) ──
        for (Mob mob : candidates) {
            if (idleIdx >= idleChains.size()) break;
            if (coverageCount.getOrDefault(mob, 0) == 0) {
                int chain = idleChains.get(idleIdx++);
                chainMap.put(chain, new TargetEntry(mob, TARGET_TTL_TICKS));
                coverageCount.merge(mob, 1, Integer::sum);
            }
        }

        // ── Pass 2: lightly covered mobs (1 chain on them) ──
        // Only fires if pass 1 didn't consume all idle chains.
        for (Mob mob : candidates) {
            if (idleIdx >= idleChains.size()) break;
            if (coverageCount.getOrDefault(mob, 0) == 1) {
                int chain = idleChains.get(idleIdx++);
                cdMap.put(chain, Math.max(cdMap.getOrDefault(chain, 0), 2));
                chainMap.put(chain, new TargetEntry(mob, TARGET_TTL_TICKS));
                coverageCount.merge(mob, 1, Integer::sum);
            }
        }

        // ── Pass 3: all remaining chains hammer the closest mob ──
        // Larger initial cooldown staggers their first hits.
        if (idleIdx < idleChains.size()) {
            Mob closest = candidates.get(0);
            while (idleIdx < idleChains.size()) {
                int chain = idleChains.get(idleIdx++);
                cdMap.put(chain, Math.max(cdMap.getOrDefault(chain, 0), 4));
                chainMap.put(chain, new TargetEntry(closest, TARGET_TTL_TICKS));
            }
        }
    }

    // ---- Cleanup ------------------------------------------------------------

    /** Remove all state for a player. */
    public static void clearTarget(Player player) {
        chainTargets.remove(player.m_20148_());
        damageCooldowns.remove(player.m_20148_());
    }

    /** Remove all per-player state. */
    public static void clearAll() {
        chainTargets.clear();
        damageCooldowns.clear();
    }
}
