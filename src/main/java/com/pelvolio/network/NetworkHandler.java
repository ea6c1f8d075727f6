/*
 * Opens one Forge SimpleChannel and carries one message type on it, SyncMusicListPacket, from
 * server to client. register adds that packet's encoder, decoder and handler to the channel, and
 * sendToPlayer hands a message to the channel to be encoded and sent to the one player given.
 */
package com.pelvolio.network;

import com.pelvolio.PelvoLio;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel pelvolio:main. Both sides must run the same protocol version.
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath(PelvoLio.MODID, "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals);

    public static void register() {
        // Index 0 is the packet's id on the channel, so another message type would need another
        // index; consumerNetworkThread runs handle on the network thread, not the game thread.
        INSTANCE.messageBuilder(SyncMusicListPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncMusicListPacket::toBytes)
            .decoder(SyncMusicListPacket::new)
            .consumerNetworkThread(SyncMusicListPacket::handle)
            .add();
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
