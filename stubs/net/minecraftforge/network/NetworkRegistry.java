package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Forge's NetworkRegistry: builds channels. */
public class NetworkRegistry {
    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Predicate<String> serverAccepted = v -> false;
        private Predicate<String> clientAccepted = v -> false;
        private Supplier<String> version = () -> "";

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        /** Client and server here run the same build, so each side must accept the channel's own version. */
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // Forge's builder does not test versions here; it compares them with the other side
            // when a connection is made.
            if (!serverAccepted.test(v) || !clientAccepted.test(v)) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
            }
            return new SimpleChannel(name);
        }
    }
}
