package com.alrovan.effect;

import blueduck.compound_v.effect.CompoundVEffect;

import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.tentacle.LSTentacleController;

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
 * Tentacle effect driven by {@link LSTentacleController}.
 *
 * <p>Activating spawns the tentacle when none is active, and begins its
 * retraction when one is active (ignored while it is already retracting).
 * While active, the controller is ticked and segment positions are synced
 * every tick. Removing the effect deactivates the tentacle via
 * {@link LSTentacleController#deactivate}.
 */
public class LoveSausageEffect extends CompoundVEffect {

    public LoveSausageEffect(MobEffectCategory category) {
        super(category);
    }

    public void activate(ServerPlayer player, int amplifier, ServerLevel level) {
        // Activation toggles. A second activation starts the retract, and further activations are
        // ignored until the retract ends.
        if (LSTentacleController.isActive(player)) {
            if (LSTentacleController.isRetracting(player)) {
                return; // retract already in progress
            }
            // Tell the client the tentacle is going away, then start retracting.
            AdditionsPacketHandler.sendLSTentacleSync(player, false, 0);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12441_, SoundSource.PLAYERS, 1.0F, 0.7F);
            LSTentacleController.beginRetract(player);
        } else {
            LSTentacleController ctrl = LSTentacleController.activate(player);
            // The tentacle count is read from the new controller, so the client builds the same
            // number of chains.
            AdditionsPacketHandler.sendLSTentacleSync(player, true, ctrl.getTentacleCount());
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12390_, SoundSource.PLAYERS, 1.0F, 0.5F);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12388_, SoundSource.PLAYERS, 0.8F, 0.6F);

            // Pink-red dust burst at hip height
            double hipX = player.m_20185_();
            double hipY = player.m_20186_() + 0.6;
            double hipZ = player.m_20189_();
            DustParticleOptions dust =
                    new DustParticleOptions(
                            new Vector3f(0.85f, 0.50f, 0.50f), 2.0f);
            // The burst is 20 particles. With draws in [0,1), vx and vz fall in [-0.25, 0.25) and
            // vy in (-0.20, -0.05], so the dust always drifts downward.
            for (int i = 0; i < 20; i++) {
                double vx = (player.m_217043_().m_188500_() - 0.5) * 0.5;
                double vy =  -0.05   - player.m_217043_().m_188500_() * 0.15;
                double vz = (player.m_217043_().m_188500_() - 0.5) * 0.5;
                level.m_8767_(dust,
                        hipX, hipY, hipZ, 0, vx, vy, vz, 1.0);
            }
        }
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        // Only server players carry a controller; other entities are ignored.
        if (!(entity instanceof ServerPlayer player)) return;

        if (LSTentacleController.isActive(player)) {
            // The controller is ticked before the positions are sent, so the client receives this
            // tick's positions.
            LSTentacleController.tickPlayer(player);
            AdditionsPacketHandler.sendLSSegmentPositions(player);
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6386_(entity, attributeMap, amplifier);
        // Removing the effect always deactivates and tells the client, even after a finished
        // retract.
        if (entity instanceof ServerPlayer player) {
            LSTentacleController.deactivate(player);
            AdditionsPacketHandler.sendLSTentacleSync(player, false, 0);
        }
    }

    /**
     * True for every duration and amplifier, so the tick logic runs every tick.
     */
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
