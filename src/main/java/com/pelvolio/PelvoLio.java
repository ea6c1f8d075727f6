/*
 * Entry point of the mod: the constructor resolves a mymusic folder under the game directory and
 * creates it if it is missing. It then has CustomMusicManager scan for music before it registers
 * the sound, item, creative tab and loot modifier registers, so those registers can include the
 * tracks that were found. Common setup queues network registration, and a client-only subscriber
 * queues the client side of the music manager. MUSIC_FOLDER is public static state that is set
 * once here and can be read by other code.
 */
package com.pelvolio;

import com.mojang.logging.LogUtils;
import com.pelvolio.loot.ModLootModifiers;
import com.pelvolio.network.NetworkHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod(PelvoLio.MODID)
public class PelvoLio {
    public static final String MODID = "pelvolio";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Null until the mod instance is constructed, because the constructor assigns it before the
     * scan runs.
     */
    public static Path MUSIC_FOLDER;

    public PelvoLio() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Create folder - do this BEFORE registering anything
        MUSIC_FOLDER = FMLPaths.GAMEDIR.get().resolve("mymusic");
        // A failure to create the folder is logged but not rethrown, so construction still goes on
        // to scan and register against this path.
        try {
            if (!Files.exists(MUSIC_FOLDER)) {
                Files.createDirectories(MUSIC_FOLDER);
                LOGGER.info("Created mymusic folder at: {}", MUSIC_FOLDER.toAbsolutePath());
            }
        } catch (IOException e) {
            LOGGER.error("Failed to create mymusic folder", e);
        }

        // CRITICAL: Scan music files FIRST, before registering DeferredRegisters
        LOGGER.info("Scanning music files BEFORE registering DeferredRegisters...");
        CustomMusicManager.initializeServer();
        LOGGER.info("Music scan complete. Now registering DeferredRegisters...");

        // NOW register all DeferredRegisters (they'll include discovered music)
        ModSounds.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModLootModifiers.register(modEventBus);

        // Event listeners
        modEventBus.addListener(this::commonSetup);
        // Puts this instance on the Forge game bus so that onServerStarting is called, while
        // commonSetup is added to the mod bus through addListener above.
        MinecraftForge.EVENT_BUS.register(this);

        // Register configs
        ModConfigs.register();
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("My Music Box - Common Setup");
        // enqueueWork delays NetworkHandler.register until the main thread picks up queued setup
        // work, instead of running it on the setup worker.
        event.enqueueWork(() -> {
            NetworkHandler.register();
        });
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("My Music Box - Server Starting");
        // Music already scanned in constructor
    }

    /**
     * Registered only on the physical client, so initializeClient never runs on a dedicated
     * server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("My Music Box - Client Setup");
            event.enqueueWork(() -> {
                CustomMusicManager.initializeClient();
            });
        }
    }
}
