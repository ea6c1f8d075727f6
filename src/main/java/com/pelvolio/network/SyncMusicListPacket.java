/*
 * Carries a list of music names from the server to a client. It is encoded as an int count
 * followed by each string, and the buffer constructor reads them back in the same order. On
 * receipt, handle queues work that registers a custom sound and a custom disc for each name, in
 * list order.
 */
package com.pelvolio.network;

import com.mojang.logging.LogUtils;
import com.pelvolio.ModItems;
import com.pelvolio.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class SyncMusicListPacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<String> musicNames;

    public SyncMusicListPacket(List<String> musicNames) {
        // Keeps the given list itself rather than copying it.
        this.musicNames = musicNames;
    }

    public SyncMusicListPacket(FriendlyByteBuf buf) {
        // Reads the count written by toBytes and then exactly that many strings; the reads must
        // stay in step with toBytes.
        int size = buf.readInt();
        musicNames = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            musicNames.add(buf.m_130277_());
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(musicNames.size());
        for (String name : musicNames) {
            buf.m_130070_(name);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // Registration runs through enqueueWork on the main thread, not on the network thread that
        // called handle.
        ctx.enqueueWork(() -> {
            LOGGER.info("Received music list from server: {} items", musicNames.size());

            // Register all sounds and items
            for (String musicName : musicNames) {
                ModSounds.registerCustomMusic(musicName);
                ModItems.registerCustomMusicDisc(musicName);
            }
        });
        return true;
    }
}
