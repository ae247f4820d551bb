/*
 * Carries one swing for a Love Sausage player, given as a yaw and a pitch, from server to client.
 * It is encoded as the UUID followed by the two floats, and on the client it is passed to
 * ClientAdditionsState.handleLSSwing on the main thread.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client. Broadcasts a tentacle swing event for a Love Sausage player. */
public class S2CLSTentacleSwingPacket {

    private final UUID playerUUID;
    private final float swingYaw;
    private final float swingPitch;

    public S2CLSTentacleSwingPacket(UUID playerUUID, float swingYaw, float swingPitch) {
        this.playerUUID = playerUUID;
        this.swingYaw = swingYaw;
        this.swingPitch = swingPitch;
    }

    /**
     * Reads the UUID, then yaw, then pitch, which is exactly the order toBytes writes them;
     * swapping the two float reads would quietly exchange the two angles.
     */
    public S2CLSTentacleSwingPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.swingYaw = buf.readFloat();
        this.swingPitch = buf.readFloat();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.writeFloat(swingYaw);
        buf.writeFloat(swingPitch);
    }

    /**
     * The nested lambda inside DistExecutor runs only on a client, and enqueueWork delays it to
     * the main thread.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAdditionsState.handleLSSwing(playerUUID, swingYaw, swingPitch)));
        ctx.get().setPacketHandled(true);
    }
}
