/*
 * Sends one player's tentacle state from server to client: toBytes writes it, the buffer
 * constructor rebuilds it on arrival, and handle passes it to ClientAdditionsState on the client's
 * main thread.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C — syncs a player's tentacle state to the client.
 *
 * Fields:
 *   playerUUID  — whose tentacles to update
 *   active      — whether the tentacles are active
 *   count       — number of tentacles
 */
public class S2CTentacleSyncPacket {

    private final UUID    playerUUID;
    private final boolean active;
    private final int     count;

    public S2CTentacleSyncPacket(UUID playerUUID, boolean active, int count) {
        this.playerUUID = playerUUID;
        this.active     = active;
        this.count      = count;
    }

    /**
     * Reads the three fields in the same order toBytes writes them; changing either side alone
     * misaligns every later field.
     */
    public S2CTentacleSyncPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.active     = buf.readBoolean();
        this.count      = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.writeBoolean(active);
        buf.m_130130_(count);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the update to the main thread, and unsafeRunWhenOn runs it only on
        // the client dist, so a dedicated server never loads the client-side state class.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientAdditionsState.handleSync(playerUUID, active, count)));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
