/*
 * Runs the client setup once, on a temporary game dir holding a real Ogg file and an MP3 file that
 * ffmpeg encodes, then checks the resource pack built from them, the disc lengths, and the discs a
 * joining player's client registers from the server's list. All tests share that one game, so the
 * disc map carries over between them, and an ffmpeg executable must be on the PATH.
 */
package com.pelvolio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pelvolio.network.SyncMusicListPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The client side on a game dir with one Ogg Vorbis file and one MP3 file, both made by ffmpeg. */
class ClientTest {
    @TempDir
    static Path gameDir;
    static byte[] ogg;

    /**
     * Writes a three-second sine tone to dir/name, with ffmpeg choosing the format from the
     * extension; a nonzero exit fails the test before the file is read back.
     */
    static byte[] encode(Path dir, String name) throws Exception {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=3",
            dir.resolve(name).toString()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return Files.readAllBytes(dir.resolve(name));
    }

    @BeforeAll
    static void start() throws Exception {
        ogg = encode(gameDir, "intro.ogg");
        // The MP3 goes in as "Theme Song.mp3", so the checks below expect the name theme_song and
        // an Ogg file in the pack, not the original bytes.
        TestGame.start(gameDir, true, Map.of("intro.ogg", ogg, "Theme Song.mp3", encode(gameDir, "theme.mp3")));
    }

    @Test
    void clientSetupBuildsTheResourcePack() throws Exception {
        Path pack = gameDir.resolve("resourcepacks/pelvolio_resources");
        assertTrue(Files.exists(pack.resolve("pack.mcmeta")));
        assertFalse(Files.exists(pack.resolve("assets/pack.mcmeta")));
        Path records = pack.resolve("assets/pelvolio/sounds/records");
        assertArrayEquals(ogg, Files.readAllBytes(records.resolve("intro.ogg")));
        // Only the first four bytes are compared, and OggS is the marker that starts an Ogg
        // stream, so this shows the MP3 was converted rather than copied.
        assertEquals("OggS", new String(Arrays.copyOf(Files.readAllBytes(records.resolve("theme_song.ogg")), 4)));
        assertEquals(Set.of("music_disc.intro", "music_disc.theme_song"),
            JsonParser.parseString(Files.readString(pack.resolve("assets/pelvolio/sounds.json"))).getAsJsonObject().keySet());
    }

    @Test
    void eachDiscPlaysAsLongAsItsFile() {
        assertEquals(60, ((RecordItem) ModItems.CUSTOM_MUSIC_DISCS.get("intro").get()).getLengthInTicks());
        // Three seconds at 20 ticks a second gives 60 ticks; the copied Ogg must match exactly,
        // while the converted MP3 may be off by up to 2 ticks.
        assertEquals(60, ((RecordItem) ModItems.CUSTOM_MUSIC_DISCS.get("theme_song").get()).getLengthInTicks(), 2);
    }

    @Test
    void aJoiningPlayersClientRegistersADiscForEachNameInTheList() {
        // After this the name has no disc yet, so a disc for it can only come from the music list
        // the joining player's client receives.
        ModSounds.registerCustomMusic("server_only");
        assertFalse(ModItems.CUSTOM_MUSIC_DISCS.containsKey("server_only"));

        ServerPlayer player = Launcher.playerJoins("Alex");

        assertEquals(1, player.handledByClient.size());
        assertTrue(player.handledByClient.get(0) instanceof SyncMusicListPacket);
        assertTrue(TestGame.log().contains("Received music list from server: 3 items"), TestGame.log());
        // Fails with an exception unless a disc for server_only now exists.
        ModItems.CUSTOM_MUSIC_DISCS.get("server_only").get();
        assertTrue(Registry.get(ForgeRegistries.ITEMS.getRegistryKey()).entries
            .containsKey(ResourceLocation.parse("pelvolio:music_disc_server_only")));
    }
}
