/*
 * Forge event handlers for a disease-and-tentacle system, split into server and client parts. On
 * the server, each player's end-of-tick update tracks a disease effect, fires tentacle bursts with
 * sounds and particles, and steps active tentacle physics; finishing certain items rolls disease
 * outcomes, hurt events point an infected player's tentacles at a nearby combatant, and death
 * tears down both tentacle controllers and syncs the client. The three static UUID-keyed
 * collections are the state shared by the tick, item and death handlers. The nested ClientEvents
 * class draws the infection and Love Sausage tentacles after entities, and turns attack and use
 * clicks into hold, swing, release and wrap packets.
 */
package com.alrovan.util;

import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.ItemReg;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alrovan.client.ClientAdditionsState;
import com.alrovan.client.renderer.LSTentacleRenderer;
import com.alrovan.client.renderer.TentacleRenderer;
import com.alrovan.effect.DiseaseEffect;
import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.network.C2SHoldTentaclePacket;
import com.alrovan.network.C2SSwingTentaclePacket;
import com.alrovan.network.C2SWrapTentaclePacket;
import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.tentacle.LSTentacleChain;
import com.alrovan.tentacle.LSTentacleController;
import com.alrovan.tentacle.TentacleController;
import com.alrovan.tentacle.TentacleTargeting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "compoundvadditions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEventsAdditions {

    // ── Server-side passive tentacle GROWTH ──────────────────────────────────

    private static final Map<UUID, Boolean> hadDisease = new ConcurrentHashMap<>();

    /**
     * Per-player tick counter for the periodic burst. It rises by one on each diseased tick,
     * resets to 0 when it reaches the interval, and is dropped whenever the player has no disease,
     * so a new infection starts counting from zero.
     */
    private static final Map<UUID, Integer> diseaseBurstCooldown = new ConcurrentHashMap<>();

    /**
     * Players whose near-death burst has already fired. Membership keeps that burst to one shot
     * until health rises above the threshold again.
     */
    private static final Set<UUID> nearDeathBurstActive = ConcurrentHashMap.newKeySet();

    /**
     * Runs once per player tick, at END phase, for ServerPlayers only. It records this tick's
     * disease flag in hadDisease, so expiry is caught as a true-to-false change between ticks.
     */
    @SubscribeEvent
    public static void onServerPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;
        UUID id = player.m_20148_();

        boolean hasDisease = player.m_21023_(AdditionsEffectReg.DISEASE.get());
        boolean hasParasite = player.m_21023_(AdditionsEffectReg.PARASITE.get());

        // Passive rot death: 15% chance on disease expiry
        boolean hadIt = hadDisease.getOrDefault(id, false);
        // Only a disease that ends without Parasite present counts. A cure through removeDisease
        // writes false into hadDisease first, so a cure never reaches this roll.
        if (hadIt && !hasDisease && !hasParasite) {
            if (player.m_217043_().m_188500_() < DiseaseEffect.EXPIRY_DEATH_CHANCE) {
                // Float.MAX_VALUE is used as the damage amount so the hit kills no matter how much
                // health remains.
                player.m_6469_(player.m_269291_().m_269425_(), Float.MAX_VALUE);
            }
        }
        // Written every tick, so the comparison above always sees the previous tick's state.
        hadDisease.put(id, hasDisease);

        if (hasDisease) {
            tickDisease(player, id);
        } else {
            // Clearing both while healthy means a later reinfection gets a fresh counter and an
            // armed near-death burst.
            diseaseBurstCooldown.remove(id);
            nearDeathBurstActive.remove(id);
        }
    }

    /**
     * Bursts are decided before the physics step. A tentacle set created on this tick is therefore
     * stepped, and its segment positions sent, on the same tick.
     */
    private static void tickDisease(ServerPlayer player, UUID id) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        float hp = player.m_21223_();

        // Near-death tentacles — one-shot
        if (hp <= DiseaseEffect.NEAR_DEATH_HP) {
            // If tentacles are already active, the burst is skipped without marking the set. It
            // can still fire on a later low-health tick once they are gone.
            if (!nearDeathBurstActive.contains(id)
                    && !TentacleController.isActive(player)) {
                nearDeathBurstActive.add(id);
                fireTentacleBurst(player, DiseaseEffect.NEAR_DEATH_TENTACLE_COUNT, level);
            }
        } else {
            nearDeathBurstActive.remove(id);
        }

        // Periodic passive growth — 2 tentacles every 2400 ticks (2 min), 25% chance
        int cd = diseaseBurstCooldown.merge(id, 1, Integer::sum);
        // merge stores 1 on the first tick and adds 1 after that. With an interval of N, the check
        // passes on the Nth diseased tick, then the counter restarts from 0, so the next check
        // comes N ticks later.
        if (cd >= DiseaseEffect.RANDOM_BURST_INTERVAL_TICKS) {
            diseaseBurstCooldown.put(id, 0);
            // The chance is rolled only when the interval is reached, so a failed roll waits a
            // full interval for its next try.
            if (player.m_217043_().m_188500_() < DiseaseEffect.RANDOM_BURST_CHANCE
                    && !TentacleController.isActive(player)) {
                fireTentacleBurst(player, DiseaseEffect.RANDOM_BURST_TENTACLE_COUNT, level);
            }
        }

        // Continuous physics tick
        if (TentacleController.isActive(player)) {
            TentacleController.tickPlayer(player);
            AdditionsPacketHandler.sendSegmentPositions(player);
        }
    }

    private static void fireTentacleBurst(
            ServerPlayer player, int count, ServerLevel level
    ) {
        TentacleController ctrl =
                TentacleController.burstForDisease(player, count);
        // The count is read back from the controller rather than passed through, so the client is
        // told the number the controller actually holds.
        AdditionsPacketHandler.sendTentacleSync(
                player, true, ctrl.getTentacleCount()
        );
        level.m_6263_(
                null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12388_, SoundSource.PLAYERS, 1.2f, 0.8f
        );
        level.m_6263_(
                null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12390_, SoundSource.PLAYERS, 0.7f, 0.7f
        );

        double chestX = player.m_20185_();
        // Particles start 0.3 below the m_20188_ height, at the player's x and z.
        double chestY = player.m_20188_() - 0.3;
        double chestZ = player.m_20189_();

        DustParticleOptions darkBlood =
                new DustParticleOptions(new Vector3f(0.45f, 0.0f, 0.0f), 1.8f);
        DustParticleOptions brightBlood =
                new DustParticleOptions(new Vector3f(0.65f, 0.02f, 0.02f), 1.2f);

        // Dark spray: vx and vz fall in [-0.3, 0.3) and vy in [-0.05, 0.45), so it is biased
        // upward. For example, a roll of 0.9 gives vy = 0.8 * 0.5 = 0.4.
        for (int i = 0; i < 35; i++) {
            double vx = (player.m_217043_().m_188500_() - 0.5) * 0.6;
            double vy = (player.m_217043_().m_188500_() - 0.1) * 0.5;
            double vz = (player.m_217043_().m_188500_() - 0.5) * 0.6;
            level.m_8767_(
                    darkBlood, chestX, chestY, chestZ,
                    1, vx, vy, vz, 1.0
            );
        }
        // Bright spray: vx in [-0.5, 0.5), vz in [-0.3, 0.3), vy in [-0.04, 0.76). Each particle's
        // origin is also jittered by up to ±0.15 on x and z and ±0.1 on y.
        for (int i = 0; i < 20; i++) {
            double vx = (player.m_217043_().m_188500_() - 0.5) * 1.0;
            double vy = (player.m_217043_().m_188500_() - 0.05) * 0.8;
            double vz = (player.m_217043_().m_188500_() - 0.5) * 0.6;
            level.m_8767_(
                    brightBlood,
                    chestX + (player.m_217043_().m_188500_() - 0.5) * 0.3,
                    chestY + (player.m_217043_().m_188500_() - 0.5) * 0.2,
                    chestZ + (player.m_217043_().m_188500_() - 0.5) * 0.3,
                    1, vx, vy, vz, 1.0
            );
        }
        // Drip
        for (int i = 0; i < 10; i++) {
            double vx = (player.m_217043_().m_188500_() - 0.5) * 0.2;
            // vy always lies in (-0.3, -0.1], so drips only move downward, and their horizontal
            // drift stays within ±0.1.
            double vy = -0.1 - player.m_217043_().m_188500_() * 0.2;
            double vz = (player.m_217043_().m_188500_() - 0.5) * 0.2;
            level.m_8767_(
                    darkBlood, chestX, chestY, chestZ,
                    1, vx, vy, vz, 1.0
            );
        }
    }

    // ── Item / effect use ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onItemUsed(LivingEntityUseItemEvent.Finish event) {
        // Only ServerPlayers are handled. Temp V and Compound V are checked one after the other,
        // so each finished stack is compared against both.
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        if (entity instanceof ServerPlayer player) {
            ItemStack stack = event.getItem();

            // Temp V → 25% disease chance
            if (stack.m_41720_() == ItemReg.TEMP_V.get()) {
                // A 0.25 roll applies Disease at amplifier 0 with the three false flags, for
                // DiseaseEffect.DURATION_TICKS.
                if (player.m_217043_().m_188500_() < 0.25) {
                    player.m_7292_(new MobEffectInstance(
                            AdditionsEffectReg.DISEASE.get(),
                            DiseaseEffect.DURATION_TICKS, 0, false, false, false
                    ));
                }
            }

            // Compound V: fate roll when disease active
            if (stack.m_41720_() == ItemReg.COMPOUND_V.get()
                    && player.m_21023_(AdditionsEffectReg.DISEASE.get())) {
                // One roll picks one of three outcomes. Below 0.15 (15%) the disease is cured and
                // then the player is killed; from 0.15 to 0.40 (25%) the disease is cured, other
                // Compound V effects are stripped and Parasite is granted permanently; otherwise
                // (60%) it is cured only. A roll of 0.3, for example, lands in the Parasite band.
                double roll = player.m_217043_().m_188500_();

                if (roll < 0.15) {
                    removeDisease(player);
                    player.m_6469_(player.m_269291_().m_269425_(), Float.MAX_VALUE);
                } else if (roll < 0.40) {
                    removeDisease(player);
                    // Stripping runs before the grant, and Parasite is excluded from the strip, so
                    // the new Parasite instance survives.
                    stripNonAdditionCompoundVEffects(player);
                    grantPermanent(player, AdditionsEffectReg.PARASITE.get());
                } else {
                    removeDisease(player);
                }
            }
        }
    }

    /**
     * Besides removing the effect, this resets all three per-player collections. The next tick
     * then sees no expiry change, no burst countdown and an armed near-death burst.
     */
    private static void removeDisease(ServerPlayer player) {
        player.m_21195_(AdditionsEffectReg.DISEASE.get());

        hadDisease.put(player.m_20148_(), false);
        diseaseBurstCooldown.remove(player.m_20148_());
        nearDeathBurstActive.remove(player.m_20148_());
    }

    private static void grantPermanent(ServerPlayer player, MobEffect effect) {
        // The -1 duration together with the empty curative list is what makes this grant
        // permanent; with the empty list, no item counts as a cure.
        MobEffectInstance inst = new MobEffectInstance(effect, -1, 0, false, false, false);

        inst.setCurativeItems(new ArrayList<>());
        player.m_7292_(inst);
    }

    private static void stripNonAdditionCompoundVEffects(ServerPlayer player) {
        // Iterate a snapshot to avoid ConcurrentModification
        for (MobEffectInstance inst : new ArrayList<>(player.m_21220_())) {
            // Every CompoundVEffect is removed except Parasite and Disease, which this class
            // manages itself.
            if (inst.m_19544_() instanceof CompoundVEffect
                    && inst.m_19544_() != AdditionsEffectReg.PARASITE.get()
                    && inst.m_19544_() != AdditionsEffectReg.DISEASE.get()) {
                player.m_21195_(inst.m_19544_());
            }
        }
    }

    // ── Grab assist: infected player within reach of the other combatant ─────

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // attacker is null whenever the source's m_7639_ result is not a LivingEntity. The first
        // branch's instanceof already rejects null, but the second needs the explicit check.
        LivingEntity target = event.getEntity();
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity le ? le
                : null;

        // ── Infected player hits a mob → tentacle grabs and holds the mob ────────
        if (attacker instanceof Player attackingPlayer
                && (attackingPlayer.m_21023_(AdditionsEffectReg.PARASITE.get())
                || attackingPlayer.m_21023_(AdditionsEffectReg.DISEASE.get()))) {
            // Only a combatant within 3.5 is targeted, so hits from farther away leave targeting
            // unchanged.
            if (target.m_20270_(attackingPlayer) <= 3.5) {
                TentacleTargeting.setTarget(attackingPlayer, target);
            }
        }

        // ── Mob/attacker hits an infected player → tentacle grabs and holds ──────
        if (target instanceof Player player
                && (player.m_21023_(AdditionsEffectReg.PARASITE.get())
                || player.m_21023_(AdditionsEffectReg.DISEASE.get()))
                && attacker != null) {
            // When both sides are infected players, both branches run and each player's tentacles
            // target the other.
            if (attacker.m_20270_(player) <= 3.5) {
                TentacleTargeting.setTarget(player, attacker);
            }
        }
    }

    // ── Death: clear all tentacle state ───────────────────────────────────────
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // hadDisease is removed so a respawned player cannot carry a stale true into the expiry
        // roll.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        hadDisease.remove(player.m_20148_());

        // Each controller is deactivated, and an inactive sync with count 0 is sent, only if it
        // was active.
        if (TentacleController.isActive(player)) {
            TentacleController.deactivate(player);
            AdditionsPacketHandler.sendTentacleSync(player, false, 0);
        }

        if (LSTentacleController.isActive(player)) {
            // isHeld is read before clearWrap and deactivate, so the held-release packet reflects
            // the state before teardown.
            if (LSTentacleController.isHeld(player)) {
                AdditionsPacketHandler.sendLSTentacleHeld(player, false);
            }
            LSTentacleController.clearWrap(player);
            LSTentacleController.deactivate(player);
            AdditionsPacketHandler.sendLSTentacleSync(player, false, 0);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // CLIENT EVENTS
    // ═══════════════════════════════════════════════════════════════════════════

    @Mod.EventBusSubscriber(
            modid = "compoundvadditions",
            bus = Mod.EventBusSubscriber.Bus.FORGE,
            value = Dist.CLIENT
    )
    public static class ClientEvents {

        /**
         * Reach of the left-click ray test against Love Sausage chains, measured from the camera
         * position.
         */
        private static final double TENTACLE_REACH = 6.0;
        /**
         * Farthest distance along the look ray at which a right-click can pick a wrap target.
         */
        private static final double WRAP_REACH = 6.0;

        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // Advances client tentacle state once per client tick, at END phase only.
            ClientAdditionsState.clientTick();
        }

        // ── Render both tentacle arrays in world space ────────────────────────────

        @SubscribeEvent
        public static void onRenderLevelAfterEntities(RenderLevelStageEvent event) {
            // Draws only at the AFTER_ENTITIES stage; every other stage of this event returns at
            // once.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;

            float partialTick = event.getPartialTick();
            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource.BufferSource bufferSource =
                    mc.m_91269_().m_110104_();

            bufferSource.m_109912_(RenderType.m_110504_());
            bufferSource.m_109912_(RenderType.m_269313_());

            AbstractClientPlayer player = mc.f_91074_;
            // Position is interpolated by partialTick between the previous and current tick, so
            // the tentacles follow the smoothly drawn player. For example, previous x 10, current
            // 11 and partialTick 0.25 give 10.25.
            double interpX = player.f_19790_ + (player.m_20185_() - player.f_19790_) * partialTick;
            double interpY = player.f_19791_ + (player.m_20186_() - player.f_19791_) * partialTick;
            double interpZ = player.f_19792_ + (player.m_20189_() - player.f_19792_) * partialTick;
            Vec3 playerFeet = new Vec3(interpX, interpY, interpZ);
            Vec3 cam = mc.f_91063_.m_109153_().m_90583_();

            boolean hasTentacleEffect =
                    player.m_21023_(AdditionsEffectReg.PARASITE.get())
                            || player.m_21023_(AdditionsEffectReg.DISEASE.get());

            // Infection growth tentacles
            if (hasTentacleEffect) {
                ClientAdditionsState.PlayerTentacleData data =
                        ClientAdditionsState.getData(player.m_20148_());
                if (data != null) {
                    // Each tentacle set is drawn between m_85836_ and m_85849_, with an offset of
                    // playerFeet minus cam. Renderer coordinates are therefore relative to the
                    // player's feet.
                    poseStack.m_85836_();
                    poseStack.m_85837_(
                            playerFeet.f_82479_ - cam.f_82479_,
                            playerFeet.f_82480_ - cam.f_82480_,
                            playerFeet.f_82481_ - cam.f_82481_
                    );
                    // The infection renderer gets a fixed 5 as its last argument. The Love Sausage
                    // renderer below instead gets light sampled at the feet.
                    TentacleRenderer.renderAll(
                            data, player, playerFeet, poseStack, bufferSource,
                            partialTick, 5
                    );
                    bufferSource.m_109911_();
                    poseStack.m_85849_();
                }
            }

            // Love Sausage tentacles
            if (player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) {
                ClientAdditionsState.PlayerLSData lsData =
                        ClientAdditionsState.getLSData(player.m_20148_());
                if (lsData != null) {
                    // Block and sky light are read at the block holding the interpolated feet,
                    // then packed into one value for the Love Sausage renderer.
                    BlockPos feetPos = BlockPos.m_274561_(
                            playerFeet.f_82479_, playerFeet.f_82480_, playerFeet.f_82481_
                    );
                    int blockLight = mc.f_91073_.m_45517_(LightLayer.BLOCK, feetPos);
                    int skyLight = mc.f_91073_.m_45517_(LightLayer.SKY, feetPos);
                    int lsPackedLight = LightTexture.m_109885_(blockLight, skyLight);

                    poseStack.m_85836_();
                    poseStack.m_85837_(
                            playerFeet.f_82479_ - cam.f_82479_,
                            playerFeet.f_82480_ - cam.f_82480_,
                            playerFeet.f_82481_ - cam.f_82481_
                    );
                    LSTentacleRenderer.renderAll(
                            lsData, player, playerFeet, poseStack, bufferSource,
                            partialTick, lsPackedLight
                    );
                    bufferSource.m_109911_();
                    poseStack.m_85849_();
                }
            }
        }

        // ── Left-click input interception ─────────────────────────────────────────

        @SubscribeEvent
        public static void onLeftClick(InputEvent.InteractionKeyMappingTriggered event) {
            // Only attack clicks are considered, and only from a local player with the Love
            // Sausage effect and client LS data. Any other click returns without being canceled.
            if (!event.isAttack()) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            LocalPlayer player = mc.f_91074_;

            if (!player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) return;

            ClientAdditionsState.PlayerLSData lsData =
                    ClientAdditionsState.getLSData(player.m_20148_());
            if (lsData == null) return;

            // While the tentacle is held, every attack click is canceled. A click arriving
            // mid-swing (progress above 0) is dropped; otherwise a swing packet carrying the
            // current m_146908_ and m_146909_ values is sent.
            if (lsData.heldByPlayer) {
                if (lsData.getSwingProgress() > 0f) {
                    event.setCanceled(true);
                    return;
                }
                AdditionsPacketHandler.CHANNEL.sendToServer(
                        new C2SSwingTentaclePacket(
                                player.m_146908_(), player.m_146909_())
                );
                event.setCanceled(true);
                return;
            }

            Vec3 rayOrigin = mc.f_91063_.m_109153_().m_90583_();
            Vec3 rayDir = player.m_20154_();

            boolean hit = false;
            for (LSTentacleChain chain : lsData.chains) {
                // raycast returns Double.MAX_VALUE on a miss, so any smaller t means this chain
                // was hit, and the first hit is enough.
                double t = chain.raycast(rayOrigin, rayDir, TENTACLE_REACH);
                if (t < Double.MAX_VALUE) {
                    hit = true;
                    break;
                }
            }
            // A click that hits no chain is not canceled and goes through as a normal attack.
            if (!hit) return;

            AdditionsPacketHandler.CHANNEL.sendToServer(
                    new C2SHoldTentaclePacket(true)
            );
            event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onRightClick(InputEvent.InteractionKeyMappingTriggered event) {
            // Shares its event type with onLeftClick but filters for use clicks. It acts only
            // while the local player is holding a Love Sausage tentacle.
            if (!event.isUseItem()) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            LocalPlayer player = mc.f_91074_;

            if (!player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) return;

            ClientAdditionsState.PlayerLSData lsData =
                    ClientAdditionsState.getLSData(player.m_20148_());
            if (lsData == null || !lsData.heldByPlayer) return;

            // When m_6047_ is true, the click sends a hold packet with false and skips the wrap
            // search entirely.
            if (player.m_6047_()) {
                AdditionsPacketHandler.CHANNEL.sendToServer(
                        new C2SHoldTentaclePacket(false)
                );
                event.setCanceled(true);
                return;
            }

            // Raycast to find wrap target
            Vec3 eyePos = player.m_146892_();
            Vec3 lookDir = player.m_20154_();
            Vec3 endPos = eyePos.m_82549_(lookDir.m_82490_(WRAP_REACH));
            // The box spans the look segment from the eye to WRAP_REACH ahead, padded by 1.0 on
            // each side. This gathers entities whose eye lies off the ray but within the box.
            AABB searchBox = new AABB(
                    Math.min(eyePos.f_82479_, endPos.f_82479_) - 1.0,
                    Math.min(eyePos.f_82480_, endPos.f_82480_) - 1.0,
                    Math.min(eyePos.f_82481_, endPos.f_82481_) - 1.0,
                    Math.max(eyePos.f_82479_, endPos.f_82479_) + 1.0,
                    Math.max(eyePos.f_82480_, endPos.f_82480_) + 1.0,
                    Math.max(eyePos.f_82481_, endPos.f_82481_) + 1.0
            );

            assert mc.f_91073_ != null;
            List<LivingEntity> candidates = mc.f_91073_.m_6443_(
                    LivingEntity.class,
                    searchBox,
                    e -> e != player && e.m_6084_()
            );

            LivingEntity closest = null;
            double closestDist2 = Double.MAX_VALUE;

            // Each candidate's eye is projected onto the look ray. dot is its distance along the
            // ray when lookDir has unit length, kept only from 0 to WRAP_REACH; off2 is the
            // squared gap to that ray point. Within 1.5 of the ray, the smallest off2 wins: an eye
            // 4 ahead and 1 to the side gives dot 4 and off2 1, which is accepted since 1 < 2.25.
            for (LivingEntity candidate : candidates) {
                Vec3 toCand = candidate.m_146892_().m_82546_(eyePos);
                double dot = toCand.m_82526_(lookDir);
                if (dot < 0 || dot > WRAP_REACH) continue;

                Vec3 rayPoint = eyePos.m_82549_(lookDir.m_82490_(dot));
                double off2 = rayPoint.m_82557_(candidate.m_146892_());
                if (off2 < 1.5 * 1.5 && off2 < closestDist2) {
                    closestDist2 = off2;
                    closest = candidate;
                }
            }

            // If no candidate is close enough to the ray, the click is not canceled.
            if (closest == null) return;

            // Only the chosen entity's UUID is sent, and the click is then canceled.
            AdditionsPacketHandler.CHANNEL.sendToServer(
                    new C2SWrapTentaclePacket(closest.m_20148_())
            );
            event.setCanceled(true);
        }
    }
}
