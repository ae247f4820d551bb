/*
 * Carries a player UUID and a held flag from server to client, and on arrival passes them to
 * ClientAdditionsState.handleLSHeld on the client main thread.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client. Broadcasts whether a Love Sausage player is holding their tentacle. */
public class S2CLSTentacleHeldPacket {

    private final UUID playerUUID;
    private final boolean held;

    public S2CLSTentacleHeldPacket(UUID playerUUID, boolean held) {
        this.playerUUID = playerUUID;
        this.held = held;
    }

    /**
     * Reads the fields in the same order toBytes writes them, UUID first and then the flag;
     * changing one side without the other misreads the stream.
     */
    public S2CLSTentacleHeldPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.held = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.writeBoolean(held);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the update off the network thread, and DistExecutor runs the inner
        // lambda only on a client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAdditionsState.handleLSHeld(playerUUID, held)));
        // Marked handled at once, even though the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
