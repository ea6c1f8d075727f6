/*
 * Runs CustomMusicManager.scanAndProcessMusicFiles every MUSIC_SCAN_INTERVAL seconds through the
 * server's executor, driven by one daemon scheduler thread. startAutoScan replaces any running
 * schedule and stopAutoScan ends it, both through the shared static scheduler. Once registration
 * is locked, each such scan only logs warnings and returns.
 */
package com.pelvolio;

import com.mojang.logging.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Scheduled task that periodically scans for new music files
 */
public class MusicScanTask {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static ScheduledExecutorService scheduler;
    private static MinecraftServer server;
    
    /**
     * Start the scheduled music scanning task
     */
    public static void startAutoScan(MinecraftServer minecraftServer) {
        server = minecraftServer;
        
        int interval = Config.MUSIC_SCAN_INTERVAL.get();
        if (interval <= 0) {
            LOGGER.info("Auto-scan disabled (interval = 0)");
            return;
        }
        
        // Shutting down an earlier scheduler keeps repeated starts from leaving two schedules
        // firing.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "MusicScanTask");
            t.setDaemon(true);
            return t;
        });
        
        // The first run comes after one full interval: with the default of 300, scans fall at 5,
        // 10 and 15 minutes.
        scheduler.scheduleAtFixedRate(() -> {
            // An exception escaping a fixed-rate task cancels all of its later runs, which is why
            // this catch is needed.
            try {
                if (server != null && !server.m_129918_()) {
                    // Hands the scan to the server's executor instead of running it on this
                    // scheduler thread.
                    server.execute(() -> {
                        LOGGER.info("Auto-scanning for new music files...");
                        CustomMusicManager.scanAndProcessMusicFiles();
                    });
                }
            } catch (Exception e) {
                LOGGER.error("Error during auto-scan", e);
            }
        }, interval, interval, TimeUnit.SECONDS);
        
        LOGGER.info("Auto-scan started (interval: {} seconds)", interval);
    }
    
    /**
     * Stop the scheduled task
     */
    public static void stopAutoScan() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
            LOGGER.info("Auto-scan stopped");
        }
    }
}
