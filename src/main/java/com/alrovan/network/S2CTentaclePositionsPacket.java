/*
 * Sends one tip position per tentacle chain for a player. On the server, fromController takes the
 * position of each chain's last segment. The packet is encoded as the UUID, a one-byte count and
 * three floats per tip. On the client, it is rebuilt from the buffer, and handle queues
 * ClientAdditionsState.handlePositions on the main thread. The layout matches
 * S2CLSTentaclePositionsPacket byte for byte, and only the class and the client handler differ.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.TentacleChain;
import com.alrovan.tentacle.TentacleController;
import com.alrovan.tentacle.TentacleSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Carries the final segment positions of all
 * tentacles for a player.
 */
public class S2CTentaclePositionsPacket {

    private final UUID playerUUID;

    private final List<Vec3> tipPositions; // one tip per chain

    public S2CTentaclePositionsPacket(UUID playerUUID, List<Vec3> tips) {
        this.playerUUID   = playerUUID;
        this.tipPositions = tips;
    }

    public S2CTentaclePositionsPacket(FriendlyByteBuf buf) {
        this.playerUUID   = buf.m_130259_();
        // The count is read from a single byte, matching writeByte in toBytes.
        int count         = buf.readByte();
        this.tipPositions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each Vec3 is rebuilt from three floats read in the order toBytes wrote the three
            // fields, so the decoded list keeps the server's chain order.
            tipPositions.add(new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat()));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        // Only the list size goes in this byte, so the number of chains must fit in one byte.
        buf.writeByte(tipPositions.size());
        for (Vec3 v : tipPositions) {
            // Doubles are narrowed to float here; a coordinate of 1234567.891 reaches the client
            // as 1234567.875.
            buf.writeFloat((float) v.f_82479_);
            buf.writeFloat((float) v.f_82480_);
            buf.writeFloat((float) v.f_82481_);
        }
    }

    /**
     * Returns true after queuing; the nested lambda runs only on a client, and only once the main
     * thread picks the work up.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAdditionsState.handlePositions(playerUUID, tipPositions)
            )
        );
        ctx.get().setPacketHandled(true);
        return true;
    }

    /** Builds a packet from the last segment of each chain in the controller. */
    public static S2CTentaclePositionsPacket fromController(UUID playerUUID, TentacleController ctrl) {
        List<Vec3> tips = new ArrayList<>();
        for (TentacleChain chain : ctrl.getChains()) {
            List<TentacleSegment> segs = chain.getSegments();
            tips.add(segs.get(segs.size() - 1).getPosition());
        }
        return new S2CTentaclePositionsPacket(playerUUID, tips);
    }
}
