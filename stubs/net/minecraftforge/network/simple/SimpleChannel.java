package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stand-in for Forge's SimpleChannel between the integrated server and the one client.
 * A message must have been added; it is encoded into a FriendlyByteBuf behind its id,
 * decoded on the other side and handed to its consumer there.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, new MessageType<>(type, id, direction));
    }

    /** Server to the clients the target names; the one client here gets it if it sees the target entity. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        Minecraft mc = Minecraft.m_91087_();
        // The one client gets the message whenever its level holds a player with the target
        // entity's id, whatever the distributor, so a target that is not a player reaches no one;
        // Forge chooses recipients by the distributor.
        if (mc.f_91073_ != null && mc.f_91073_.m_46003_(target.entity().m_20148_()) != null) deliver(buf, null);
    }

    /** Client to the server, as the client's own player. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message, NetworkDirection.PLAY_TO_SERVER);
        Minecraft mc = Minecraft.m_91087_();
        deliver(buf, (ServerPlayer) mc.singleplayerLevel.m_46003_(mc.f_91074_.m_20148_()));
    }

    private <M> FriendlyByteBuf encode(M message, NetworkDirection direction) {
        @SuppressWarnings("unchecked")
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        if (type.direction != direction) throw new IllegalStateException(type.type.getName() + " is not " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(type.id);
        type.encoder.accept(message, buf);
        return buf;
    }

    private void deliver(FriendlyByteBuf buf, ServerPlayer sender) {
        MessageType<?> type = byId.get(buf.m_130242_());
        type.handle(buf, new NetworkEvent.Context(sender));
    }

    private static final class MessageType<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, FriendlyByteBuf> encoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageType(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M message = decoder.apply(buf);
            if (buf.readableBytes() != 0) throw new IllegalStateException(type.getName() + " left bytes unread");
            // The handler runs at once, inside the send call; Forge handles the message later, on
            // the receiving side's main thread.
            consumer.accept(message, () -> context);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final MessageType<M> type;

        MessageBuilder(SimpleChannel channel, MessageType<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            type.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            type.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            type.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(type.id) || channel.byClass.containsKey(type.type)) {
                throw new IllegalStateException("Message " + type.type.getName() + " or id " + type.id + " added twice");
            }
            channel.byClass.put(type.type, type);
            channel.byId.put(type.id, type);
        }
    }
}
