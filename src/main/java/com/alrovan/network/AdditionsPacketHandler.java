/*
 * Sets up the mod's one Forge SimpleChannel, registers ten message types on it, and offers send
 * helpers the server uses to push tentacle state to clients. register() has to run before any
 * send, since each messageBuilder call ties a packet class to a discriminator taken from the
 * shared counter id. Every helper builds a packet stamped with the player's UUID and sends it to
 * that player and to every client tracking them. The two position helpers first look up the
 * player's controller and send nothing if it is absent. Three client-to-server packets are
 * registered here, but no helper here sends them.
 */
package com.alrovan.network;

import com.alrovan.tentacle.LSTentacleController;
import com.alrovan.tentacle.TentacleController;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class AdditionsPacketHandler {

    /**
     * Reported as the channel's protocol version, but both accepted-version predicates below
     * return true for any string, so a peer reporting a different value is still accepted.
     */
    private static final String PROTOCOL = "1.3";

    public static final SimpleChannel CHANNEL;

    static {
        // Built once when the class loads, so CHANNEL exists before register() or any send helper
        // touches it.
        CHANNEL = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("compoundvadditions", "additions"))
                .serverAcceptedVersions(v -> true)
                .clientAcceptedVersions(v -> true)
                .networkProtocolVersion(() -> PROTOCOL)
                .simpleChannel();
    }

    /**
     * Next discriminator to hand out: it starts at 0 and grows by one per registration, so the ten
     * messages in register() get ids 0 through 9 in call order.
     */
    private static int id = 0;
    private static int nextId() { return id++; }

    /**
     * The id of each message depends only on its position in this method, so client and server
     * agree only while both register the same classes in the same order; inserting a packet in the
     * middle shifts the ids of every later one.
     */
    public static void register() {
        // Tentacle — server → client
        CHANNEL.messageBuilder(S2CTentacleSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CTentacleSyncPacket::new)
                .encoder(S2CTentacleSyncPacket::toBytes)
                .consumerMainThread(S2CTentacleSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(S2CTentaclePositionsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CTentaclePositionsPacket::new)
                .encoder(S2CTentaclePositionsPacket::toBytes)
                .consumerMainThread(S2CTentaclePositionsPacket::handle)
                .add();

        // Love Sausage
        CHANNEL.messageBuilder(S2CLSTentacleSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CLSTentacleSyncPacket::new)
                .encoder(S2CLSTentacleSyncPacket::toBytes)
                .consumerMainThread(S2CLSTentacleSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(S2CLSTentaclePositionsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CLSTentaclePositionsPacket::new)
                .encoder(S2CLSTentaclePositionsPacket::toBytes)
                .consumerMainThread(S2CLSTentaclePositionsPacket::handle)
                .add();

        // Registered with PLAY_TO_SERVER, so unlike the packets above it travels from client to
        // server and its handler runs on the server.
        CHANNEL.messageBuilder(C2SHoldTentaclePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SHoldTentaclePacket::new)
                .encoder(C2SHoldTentaclePacket::toBytes)
                .consumerMainThread(C2SHoldTentaclePacket::handle)
                .add();

        CHANNEL.messageBuilder(S2CLSTentacleHeldPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CLSTentacleHeldPacket::new)
                .encoder(S2CLSTentacleHeldPacket::toBytes)
                .consumerMainThread(S2CLSTentacleHeldPacket::handle)
                .add();

        CHANNEL.messageBuilder(C2SSwingTentaclePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SSwingTentaclePacket::new)
                .encoder(C2SSwingTentaclePacket::toBytes)
                .consumerMainThread(C2SSwingTentaclePacket::handle)
                .add();

        CHANNEL.messageBuilder(S2CLSTentacleSwingPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CLSTentacleSwingPacket::new)
                .encoder(S2CLSTentacleSwingPacket::toBytes)
                .consumerMainThread(S2CLSTentacleSwingPacket::handle)
                .add();

        CHANNEL.messageBuilder(C2SWrapTentaclePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SWrapTentaclePacket::new)
                .encoder(C2SWrapTentaclePacket::toBytes)
                .consumerMainThread(C2SWrapTentaclePacket::handle)
                .add();

        CHANNEL.messageBuilder(S2CLSTentacleWrapPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CLSTentacleWrapPacket::new)
                .encoder(S2CLSTentacleWrapPacket::toBytes)
                .consumerMainThread(S2CLSTentacleWrapPacket::handle)
                .add();
    }

    // === Tentacle send helpers ===

    public static void sendTentacleSync(ServerPlayer player, boolean active, int count) {
        // TRACKING_ENTITY_AND_SELF delivers to the player's own client plus every client currently
        // tracking the player, so other players see the change as well.
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CTentacleSyncPacket(player.m_20148_(), active, count)
        );
    }

    public static void sendSegmentPositions(ServerPlayer player) {
        TentacleController ctrl = TentacleController.get(player);
        // A player without a controller produces no packet at all, so clients keep whatever
        // positions they last received.
        if (ctrl == null) return;
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                S2CTentaclePositionsPacket.fromController(player.m_20148_(), ctrl)
        );
    }

    // === Love Sausage send helpers ===

    public static void sendLSTentacleSync(ServerPlayer player, boolean active, int count) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CLSTentacleSyncPacket(player.m_20148_(), active, count)
        );
    }

    public static void sendLSSegmentPositions(ServerPlayer player) {
        LSTentacleController ctrl = LSTentacleController.get(player);
        if (ctrl == null) return;
        // The packet copies one tip per chain at this moment; later chain movement needs another
        // call to reach clients.
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                S2CLSTentaclePositionsPacket.fromController(player.m_20148_(), ctrl)
        );
    }

    /**
     * Tells the player's client and every tracking client whether the player is holding their Love
     * Sausage tentacle.
     */
    public static void sendLSTentacleHeld(ServerPlayer player, boolean held) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CLSTentacleHeldPacket(player.m_20148_(), held)
        );
    }

    public static void sendLSTentacleSwing(ServerPlayer player, float yaw, float pitch) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CLSTentacleSwingPacket(player.m_20148_(), yaw, pitch)
        );
    }

    /**
     * targetUUID may be null, and the wrap packet encodes that as "no target" with a single false
     * flag.
     */
    public static void sendLSTentacleWrap(ServerPlayer player, UUID targetUUID) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CLSTentacleWrapPacket(player.m_20148_(), targetUUID)
        );
    }
}
