/*
 * Handles server-side game events. It registers /reloadmusic and sends each server player who
 * joins the list of available music. It also adds a random custom disc to creeper drops. On server
 * start it logs the load results, locks registration in CustomMusicManager and then starts
 * MusicScanTask. On server stop it halts that task. The lock comes before the auto-scan, so files
 * found later are detected but not registered.
 */
package com.pelvolio;

import com.mojang.logging.LogUtils;
import com.pelvolio.network.NetworkHandler;
import com.pelvolio.network.SyncMusicListPacket;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = PelvoLio.MODID)
public class ServerEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by the drop roll and the disc choice in onLivingDrops.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ReloadMusicCommand.register(event.getDispatcher());
        LOGGER.info("Registered /reloadmusic command");
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances get the packet; the manager's music is copied into a new
        // ArrayList, which the packet writes as a count followed by each name.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            LOGGER.info("Player {} joined, syncing music list", serverPlayer.m_7755_().getString());
            ArrayList<String> musicList = new ArrayList<>(CustomMusicManager.getAvailableMusic());
            NetworkHandler.sendToPlayer(new SyncMusicListPacket(musicList), serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // The isEmpty check keeps nextInt below from being called with 0, which would throw.
        if (event.getEntity() instanceof Creeper && !ModItems.CUSTOM_MUSIC_DISCS.isEmpty()) {
            double dropChance = Config.CREEPER_DROP_CHANCE.get();
            // nextDouble returns a value in [0, 1), so a chance of 0.25 drops a disc for about one
            // creeper in four; a chance of 0 never drops one, and 1 or more always does.
            if (RANDOM.nextDouble() < dropChance) {
                // Copies the map values into a list so a disc can be picked by index, with each
                // disc equally likely.
                ArrayList<RegistryObject<Item>> discs = new ArrayList<>(ModItems.CUSTOM_MUSIC_DISCS.values());
                RegistryObject<Item> disc = discs.get(RANDOM.nextInt(discs.size()));

                ItemStack discStack = new ItemStack(disc.get());
                // The disc spawns at the creeper's coordinates in its level and is added to the
                // event's drop list rather than spawned directly.
                event.getDrops().add(new ItemEntity(
                    event.getEntity().m_9236_(),
                    event.getEntity().m_20185_(),
                    event.getEntity().m_20186_(),
                    event.getEntity().m_20189_(),
                    discStack
                ));
                LOGGER.debug("Creeper dropped custom music disc: {}", disc.getId());
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Note: Music files were already scanned in mod constructor
        LOGGER.info("Server started. Music files have already been loaded during mod initialization.");
        LOGGER.info("Loaded {} music file(s)", CustomMusicManager.getLoadedMusicCount());

        if (CustomMusicManager.getFailedFilesCount() > 0) {
            LOGGER.warn("{} file(s) failed to load. Check earlier logs for details.",
                CustomMusicManager.getFailedFilesCount());
        }

        // Lock registration now that we're fully started
        CustomMusicManager.lockRegistration();

        // Start auto-scan (detects new files but won't register them)
        LOGGER.info("Starting periodic auto-scan (new files will be detected but cannot be registered)");
        // Runs after lockRegistration, so files this task finds are not registered;
        // onServerStopping stops it again.
        MusicScanTask.startAutoScan(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("Server stopping, halting auto-scan");
        // Stops the task that onServerStarted began.
        MusicScanTask.stopAutoScan();
    }
}
