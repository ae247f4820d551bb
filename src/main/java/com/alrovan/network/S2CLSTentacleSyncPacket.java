/*
 * Carries a Love Sausage player's tentacle active flag and tentacle count from server to client.
 * On the wire it is the UUID, a boolean and a four-byte int, and on arrival it is passed to
 * ClientAdditionsState.handleLSSync.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client. Syncs whether a Love Sausage player's tentacles are active and how many there are. */
public class S2CLSTentacleSyncPacket {

    private final UUID playerUUID;
    private final boolean active;
    private final int count;

    public S2CLSTentacleSyncPacket(UUID playerUUID, boolean active, int count) {
        this.playerUUID = playerUUID;
        this.active = active;
        this.count = count;
    }

    public S2CLSTentacleSyncPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.active = buf.readBoolean();
        // Unlike the position packets, the count here is a full int, so it is not limited to one
        // byte.
        this.count = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.writeBoolean(active);
        buf.writeInt(count);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The update is queued onto the main thread and calls ClientAdditionsState directly,
        // without wrapping it in a DistExecutor check.
        ctx.get().enqueueWork(() -> ClientAdditionsState.handleLSSync(playerUUID, active, count));
        ctx.get().setPacketHandled(true);
    }
}
