/*
 * Carries one boolean from client to server and, on the server thread, switches the sender's
 * tentacle between held and released. The handler first checks that there is a sender, that
 * m_21023_ holds for LOVE_SAUSAGE and that the tentacle is active. It then updates
 * LSTentacleController and sends the new state through AdditionsPacketHandler.
 */
package com.alrovan.network;

import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.tentacle.LSTentacleController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server. Toggles tentacle extended/holding state. */
public class C2SHoldTentaclePacket {

    private final boolean hold;

    public C2SHoldTentaclePacket(boolean hold) { this.hold = hold; }

    public C2SHoldTentaclePacket(FriendlyByteBuf buf) { this.hold = buf.readBoolean(); }

    public void toBytes(FriendlyByteBuf buf) { buf.writeBoolean(hold); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Work is queued onto the main thread, and the packet is marked handled right away, even
        // when a check later drops the request.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) return;
            if (!LSTentacleController.isActive(player)) return;
            if (hold) LSTentacleController.holdTentacle(player);
            else      LSTentacleController.releaseTentacle(player);
            AdditionsPacketHandler.sendLSTentacleHeld(player, hold);
        });
        ctx.get().setPacketHandled(true);
    }
}
