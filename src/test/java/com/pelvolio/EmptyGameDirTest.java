/*
 * Starts a dedicated server with no music files and checks what the mod creates by itself, that
 * creepers, dungeon chests and the creative tab give nothing while no disc is loaded, and how the
 * auto-scan timer follows server start, stop and the scan interval. The tests share one server and
 * one config file, and each config call rewrites the file for whatever runs next.
 */
package com.pelvolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** A dedicated server started on a new game dir: no mymusic folder and no config file before. */
class EmptyGameDirTest {
    @TempDir
    static Path gameDir;
    static String defaultConfig;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(gameDir, false, Map.of());
        defaultConfig = Files.readString(gameDir.resolve("config/pelvolio-common.toml"));
    }

    @Test
    void theMusicFolderAndADefaultConfigAreCreated() {
        assertTrue(Files.isDirectory(gameDir.resolve("mymusic")));
        assertTrue(defaultConfig.contains("[\"My Music Box Configuration\"]"), defaultConfig);
        assertTrue(defaultConfig.contains("creeperDropChance = 0.05") && defaultConfig.contains("chestLootChance = 0.1")
            && defaultConfig.contains("musicScanInterval = 300"), defaultConfig);
    }

    @Test
    void withNoDiscsNeitherCreepersNorChestsGiveOne() throws Exception {
        // Chances of 1.0 would always give a disc, so the empty results here can only come from
        // there being no discs at all.
        TestGame.config(1.0, 1.0, 0);
        assertTrue(Launcher.entityDies(new Creeper(Launcher.LEVEL, 0, 64, 0)).isEmpty());
        assertTrue(Launcher.fillChest("minecraft:chests/simple_dungeon").isEmpty());
        assertTrue(Launcher.openTab("pelvolio:pelvolio_tab").displayItems().isEmpty());
    }

    @Test
    void autoScanRunsOnTheServerThreadEveryIntervalUntilTheServerStops() throws Exception {
        TestGame.config(0.05, 0.1, 1);
        Launcher.stopServer();
        String before = TestGame.log();
        Launcher.startServer();
        // With an interval of 1, waiting 2.5 seconds should give at least two scans; only lines
        // logged by the server thread are counted, so scans run on any other thread would not
        // pass.
        Thread.sleep(2500);
        long scans = TestGame.log().substring(before.length()).lines()
            .filter(line -> line.startsWith("[Server thread]") && line.endsWith("Auto-scanning for new music files...")).count();
        assertTrue(scans >= 2, TestGame.log());
        Launcher.stopServer();
        int stoppedAt = TestGame.log().length();
        // A further 1.5 seconds with no scan line after the stop shows the timer ended with the
        // server.
        Thread.sleep(1500);
        assertFalse(TestGame.log().substring(stoppedAt).contains("Auto-scanning"));

        TestGame.config(0.05, 0.1, 0);
        Launcher.startServer();
        Thread.sleep(1500);
        String restarted = TestGame.log().substring(stoppedAt);
        assertTrue(restarted.contains("Auto-scan disabled (interval = 0)"), restarted);
        assertFalse(restarted.contains("Auto-scanning"), restarted);
    }
}
