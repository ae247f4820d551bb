/*
 * Sends the client's yaw and pitch to the server so that the held tentacle can start a swing. The
 * byte constructor reads the two floats in the order toBytes writes them. The handler drops the
 * request unless there is a sender, m_21023_ holds for LOVE_SAUSAGE, and the tentacle is active,
 * held and not already swinging.
 */
package com.alrovan.network;

import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.tentacle.LSTentacleController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server. Triggers a swing of the held tentacle. */
public class C2SSwingTentaclePacket {

    private final float yaw;
    private final float pitch;

    public C2SSwingTentaclePacket(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public C2SSwingTentaclePacket(FriendlyByteBuf buf) {
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) return;
            if (!LSTentacleController.isActive(player)) return;
            if (!LSTentacleController.isHeld(player)) return;
            // A swing that is already running is not restarted, so repeated packets cannot reset
            // it.
            if (LSTentacleController.isSwinging(player)) return;
            LSTentacleController.beginSwing(player, yaw, pitch);
        });
        ctx.get().setPacketHandled(true);
    }
}
