package com.alrovan.effect;

import blueduck.compound_v.effect.CompoundVEffect;

import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.tentacle.TentacleController;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

import org.joml.Vector3f;

/**
 * Tentacle effect driven by {@link TentacleController}.
 *
 * <h3>Activation (tentacles not active)</h3>
 * Spawns {@link #TENTACLE_COUNT} tentacles with a blood particle burst at the chest.
 *
 * <h3>Per-tick (each tick while the effect is active)</h3>
 * Ticks the controller and syncs segment positions to clients.
 *
 * <h3>Activation again (tentacles active)</h3>
 * All tentacles begin their retract animation; ignored while already retracting.
 * Removing the effect deactivates the tentacles.
 */
public class ParasiteEffect extends CompoundVEffect {

    /** Number of tentacles released when the effect activates. */
    public static final int TENTACLE_COUNT = 10;

    public ParasiteEffect(MobEffectCategory category) {
        super(category);
    }

    public void activate(ServerPlayer player, int amplifier, ServerLevel level) {
        if (TentacleController.isActive(player)) {
            if (TentacleController.isRetracting(player)) {
                return; // mid-retract, let it finish
            }
            // Activated while active: tell the client, then begin retracting.
            AdditionsPacketHandler.sendTentacleSync(player, false, 0);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12441_, SoundSource.PLAYERS, 1.0F, 1.0F);
            TentacleController.beginRetract(player);
        } else {
            TentacleController ctrl = TentacleController.activateWithCount(player, TENTACLE_COUNT);
            AdditionsPacketHandler.sendTentacleSync(player, true, ctrl.getTentacleCount());
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12388_, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12390_, SoundSource.PLAYERS, 0.6F, 1.0F);

            // Dark-blood burst at the chest on emergence
            double chestX = player.m_20185_();
            double chestY = player.m_20188_() - 0.3;
            double chestZ = player.m_20189_();
            // Dark red at scale 1.8, plus a smaller, brighter red.
            DustParticleOptions darkBlood =
                    new DustParticleOptions(
                            new Vector3f(0.45f, 0.0f, 0.0f), 1.8f);
            DustParticleOptions brightBlood =
                    new DustParticleOptions(
                            new Vector3f(0.65f, 0.02f, 0.02f), 1.2f);
            for (int i = 0; i < 35; i++) {
                double vx = (player.m_217043_().m_188500_() - 0.5) * 0.6;
                double vy = (player.m_217043_().m_188500_() - 0.1) * 0.5;
                double vz = (player.m_217043_().m_188500_() - 0.5) * 0.6;
                level.m_8767_(darkBlood,
                        chestX, chestY, chestZ, 1, vx, vy, vz, 1.0);
            }
            // Second layer of brighter particles, spread slightly around the chest
            for (int i = 0; i < 20; i++) {
                double vx = (player.m_217043_().m_188500_() - 0.5) * 1.0;
                double vy = (player.m_217043_().m_188500_() - 0.05) * 0.8;
                double vz = (player.m_217043_().m_188500_() - 0.5) * 1.0;
                level.m_8767_(brightBlood,
                        chestX + (player.m_217043_().m_188500_() - 0.5) * 0.3,
                        chestY + (player.m_217043_().m_188500_() - 0.5) * 0.2,
                        chestZ + (player.m_217043_().m_188500_() - 0.5) * 0.3,
                        1, vx, vy, vz, 1.0);
            }
            // Downward drip at the source
            for (int i = 0; i < 10; i++) {
                double vx = (player.m_217043_().m_188500_() - 0.5) * 0.2;
                double vy = -0.1 - player.m_217043_().m_188500_() * 0.2;
                double vz = (player.m_217043_().m_188500_() - 0.5) * 0.2;
                level.m_8767_(darkBlood,
                        chestX, chestY, chestZ, 1, vx, vy, vz, 1.0);
            }
        }
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity instanceof ServerPlayer player)) return;

        if (TentacleController.isActive(player)) {
            TentacleController.tickPlayer(player);
            AdditionsPacketHandler.sendSegmentPositions(player);
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6386_(entity, attributeMap, amplifier);
        if (entity instanceof ServerPlayer player) {
            TentacleController.deactivate(player);
            AdditionsPacketHandler.sendTentacleSync(player, false, 0);
        }
    }

    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
