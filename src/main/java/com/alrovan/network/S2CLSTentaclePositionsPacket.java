/*
 * Sends the current tip position of each Love Sausage tentacle chain for one player. On the
 * server, fromController gathers one tip per chain in getChains order, and toBytes writes the
 * UUID, a one-byte count and three floats per tip. On the client, the buffer constructor rebuilds
 * the list, and handle queues ClientAdditionsState.handleLSPositions on the main thread.
 */
package com.alrovan.network;

import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.LSTentacleChain;
import com.alrovan.tentacle.LSTentacleController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client. Carries tentacle tip positions for Love Sausage players. */
public class S2CLSTentaclePositionsPacket {

    private final UUID playerUUID;
    private final List<Vec3> tipPositions;

    public S2CLSTentaclePositionsPacket(UUID playerUUID, List<Vec3> tips) {
        this.playerUUID = playerUUID;
        this.tipPositions = tips;
    }

    public S2CLSTentaclePositionsPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        // The count arrives as a single byte, matching the writeByte in toBytes, and each tip then
        // takes three floats read in write order.
        int count = buf.readByte();
        this.tipPositions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The three floats are passed to the Vec3 constructor in the same order toBytes wrote
            // the three fields.
            tipPositions.add(new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat()));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        // The list size is written as a single byte, so the count must fit in one byte to decode
        // as sent.
        buf.writeByte(tipPositions.size());
        for (Vec3 v : tipPositions) {
            // Each double component is narrowed to float, so the client sees rounded positions;
            // for example, 1234567.891 arrives as 1234567.875.
            buf.writeFloat((float) v.f_82479_);
            buf.writeFloat((float) v.f_82480_);
            buf.writeFloat((float) v.f_82481_);
        }
    }

    /**
     * Returns true after queuing the work; the client state update itself runs later on the main
     * thread.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAdditionsState.handleLSPositions(playerUUID, tipPositions)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    /**
     * The list holds one entry per chain, in the order getChains returns them, and each entry
     * comes from that chain's getTip().
     */
    public static S2CLSTentaclePositionsPacket fromController(UUID uuid, LSTentacleController ctrl) {
        List<Vec3> tips = new ArrayList<>();
        for (LSTentacleChain chain : ctrl.getChains()) {
            tips.add(chain.getTip());
        }
        return new S2CLSTentaclePositionsPacket(uuid, tips);
    }
}
