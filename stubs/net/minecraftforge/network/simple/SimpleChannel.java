// Stand-in for Forge's SimpleChannel: a message sent to a player is encoded, decoded anew and handled as its client would.
package net.minecraftforge.network.simple;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class SimpleChannel {
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(Supplier<String> protocolVersion, Predicate<String> clientAcceptedVersions) {
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        // The id and direction are ignored in this stub, unlike Forge, which uses them to tag and
        // route the message.
        return new MessageBuilder<>(type);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> registered = (MessageBuilder<M>) messages.get(message.getClass());
        if (registered == null || !clientAcceptedVersions.test(protocolVersion.get())) {
            throw new IllegalStateException("Message not registered on this channel, or protocol refused: " + message.getClass());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registered.encoder.accept(message, buf);
        M received = registered.decoder.apply(new FriendlyByteBuf(buf.toByteArray()));
        NetworkEvent.Context context = new NetworkEvent.Context();
        // Runs the client's handler at once on this thread, unlike Forge, which sends the bytes to
        // the player's client.
        if (registered.handler.applyAsBool(received, () -> context)) {
            target.player().handledByClient.add(received);
        }
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler's result tells whether the message was handled. */
        public MessageBuilder<M> consumerNetworkThread(ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            messages.put(type, this);
        }
    }

    public interface ToBooleanBiFunction<A, B> {
        boolean applyAsBool(A first, B second);
    }
}
