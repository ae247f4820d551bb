package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's NetworkEvent. */
public class NetworkEvent {
    /** What a message's consumer is handed: the sender on the server side, null on the client. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work; the stand-in delivers every message on the main thread already. */
        public void enqueueWork(Runnable work) { work.run(); }

        /** Forge marks the message consumed; here each message has one consumer anyway. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
