package com.pelvolio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;
import standin.Launcher;

/** A game dir for a test class, started through the launcher's steps, and the log the mod writes. */
final class TestGame {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    /** The host's start, up to the running server, on a new game dir whose mymusic holds the given files (none: no mymusic). */
    static void start(Path gameDir, boolean client, Map<String, byte[]> music) throws Exception {
        System.setErr(new PrintStream(LOG, true, StandardCharsets.UTF_8));
        for (Map.Entry<String, byte[]> file : music.entrySet()) {
            Path path = gameDir.resolve("mymusic").resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.write(path, file.getValue());
        }
        Launcher.loadMod(gameDir, client);
        Launcher.loadConfigs();
        Launcher.register();
        Launcher.setup(client);
        Launcher.startServer();
    }

    /** Writes pelvolio-common.toml with these values and has the host load it. */
    static void config(Object creeperDropChance, Object chestLootChance, Object musicScanInterval) throws IOException {
        Path file = FMLPaths.GAMEDIR.get().resolve("config/pelvolio-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[\"My Music Box Configuration\"]\ncreeperDropChance = " + creeperDropChance
            + "\nchestLootChance = " + chestLootChance + "\nmusicScanInterval = " + musicScanInterval + "\n");
        Launcher.loadConfigs();
    }

    static String log() {
        return LOG.toString(StandardCharsets.UTF_8);
    }
}
