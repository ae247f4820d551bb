/*
 * Tells clients which entity a Love Sausage player's tentacle is wrapping, or that it wraps
 * nothing. The optional target is encoded as a presence flag followed by a UUID only when one
 * exists. On arrival the pair goes to ClientAdditionsState.handleLSWrap on the main thread.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client. Broadcasts the entity a Love Sausage player is wrapping with their tentacle. */
public class S2CLSTentacleWrapPacket {

    private final UUID playerUUID;
    private final UUID targetUUID; // null = not wrapping

    public S2CLSTentacleWrapPacket(UUID playerUUID, UUID targetUUID) {
        this.playerUUID = playerUUID;
        this.targetUUID = targetUUID;
    }

    public S2CLSTentacleWrapPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        // The presence flag decides whether a second UUID follows; a false flag leaves targetUUID
        // null and reads nothing more.
        boolean hasTarget = buf.readBoolean();
        this.targetUUID = hasTarget ? buf.m_130259_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        // Writing the flag before the optional UUID lets the decoder know how many bytes to
        // consume; a null target produces just the player UUID and false.
        buf.writeBoolean(targetUUID != null);
        if (targetUUID != null) buf.m_130077_(targetUUID);
    }

    /**
     * A null targetUUID is passed through unchanged, so the client handler receives null when
     * nothing is wrapped.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAdditionsState.handleLSWrap(playerUUID, targetUUID)));
        ctx.get().setPacketHandled(true);
    }
}
