/*
 * Checks the mod's server-side jobs on one dedicated server started with six files in mymusic:
 * registration at startup, the reloadmusic command and its permission level, config loading with
 * range checks, creeper drops, dungeon chest loot and the creative tab. Each file holds only a few
 * marker bytes, not real audio. All tests share that server, and each config call sets the chances
 * for the tests that follow.
 */
package com.pelvolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertIterableEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** A dedicated server on a game dir with three valid music files, one with a wrong header, one empty and one of another kind. */
class ServerJobsTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(gameDir, false, Map.of(
            "A Song.ogg", "OggS-a".getBytes(StandardCharsets.US_ASCII),
            "b.OGG", "OggS-b".getBytes(StandardCharsets.US_ASCII),
            "c.mp3", "ID3-c".getBytes(StandardCharsets.US_ASCII),
            "wrong.ogg", "RIFF".getBytes(StandardCharsets.US_ASCII),
            "empty.mp3", new byte[0],
            "notes.txt", "OggS".getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Turns each entry id into an "ns:path" string, so expected sets can be written as plain
     * strings.
     */
    private static Set<String> ids(Registry<?> registry) {
        return registry.entries.keySet().stream().map(Object::toString).collect(Collectors.toSet());
    }

    @Test
    void startupScanRegistersASoundAndADiscPerValidFile() {
        // "A Song.ogg" becomes a_song and "b.OGG" becomes b, so names are lowercased with spaces
        // turned into underscores, and an uppercase extension is still accepted; sounds take
        // music_disc.<name> and items music_disc_<name>.
        assertEquals(Set.of("pelvolio:music_disc.a_song", "pelvolio:music_disc.b", "pelvolio:music_disc.c"),
            ids(Registry.get(ForgeRegistries.SOUND_EVENTS.getRegistryKey())));
        assertEquals(Set.of("pelvolio:music_disc_a_song", "pelvolio:music_disc_b", "pelvolio:music_disc_c"),
            ids(Registry.get(ForgeRegistries.ITEMS.getRegistryKey())));
        // 3 loaded plus 2 failed is five of the six files, so one file is neither loaded nor
        // counted as failed.
        assertTrue(TestGame.log().contains("Loaded 3 music files, 2 failed"), TestGame.log());
    }

    @Test
    void reloadMusicReportsToOperatorsAndRegistersNothingAfterStartup() {
        assertIterableEquals(List.of(
            "§e⚠ IMPORTANT: New music files can only be loaded at game startup!",
            "§eTo add new music: Place files in mymusic folder, then restart game/server.",
            "§7This command only shows already-loaded music.",
            "Checking already-loaded music...",
            "§eNo new music files loaded. Total: 3",
            "§c2 file(s) skipped/failed. Check logs for details."), Launcher.command("reloadmusic", 4));

        // With true, the fourth line becomes the force notice, yet the totals stay at 3 loaded and
        // 2 failed, because no file is added after startup.
        List<String> forced = Launcher.command("reloadmusic true", 2);
        assertEquals("§eForce reload requested (will not add new files)...", forced.get(3));
        assertEquals("§eNo new music files loaded. Total: 3", forced.get(4));
        assertEquals("§c2 file(s) skipped/failed. Check logs for details.", forced.get(5));

        // At level 1 the command's requirement is not met, so the dispatcher reports it as unknown
        // rather than as denied.
        assertIterableEquals(List.of("Unknown or incomplete command: reloadmusic"), Launcher.command("reloadmusic", 1));
    }

    @Test
    void configFileSetsTheValuesAndAValueOutOfRangeTakesItsDefault() throws Exception {
        TestGame.config(0.25, 0.5, 7);
        assertEquals(0.25, Config.CREEPER_DROP_CHANCE.get());
        assertEquals(0.5, Config.CHEST_LOOT_CHANCE.get());
        assertEquals(7, Config.MUSIC_SCAN_INTERVAL.get());

        // 1.5 and -0.1 lie outside the range a chance may take, and 3601 is past the interval's
        // limit, so each value falls back to its default of 0.05, 0.1 and 300.
        TestGame.config(1.5, -0.1, 3601);
        assertEquals(0.05, Config.CREEPER_DROP_CHANCE.get());
        assertEquals(0.1, Config.CHEST_LOOT_CHANCE.get());
        assertEquals(300, Config.MUSIC_SCAN_INTERVAL.get());
    }

    @Test
    void aDyingCreeperDropsOneDiscAtItsPositionAndOtherDeathsNone() throws Exception {
        TestGame.config(1.0, 0.0, 0);
        Collection<ItemEntity> drops = Launcher.entityDies(new Creeper(Launcher.LEVEL, 1.5, 70, -8));
        assertEquals(1, drops.size());
        ItemEntity drop = drops.iterator().next();
        assertTrue(Launcher.idOf(drop.getItem()).startsWith("pelvolio:music_disc_"));
        // The disc must appear at the creeper's own coordinates, 1.5, 70 and -8, returned in that
        // order by the three calls.
        assertEquals(List.of(1.5, 70.0, -8.0), List.of(drop.m_20185_(), drop.m_20186_(), drop.m_20189_()));

        // A plain LivingEntity dies at a chance of 1.0 and drops nothing, so only creepers drop
        // discs; with the chance at 0.0, a creeper drops nothing either.
        assertTrue(Launcher.entityDies(new LivingEntity(Launcher.LEVEL, 0, 64, 0)).isEmpty());
        TestGame.config(0.0, 0.0, 0);
        assertTrue(Launcher.entityDies(new Creeper(Launcher.LEVEL, 0, 64, 0)).isEmpty());
    }

    @Test
    void dungeonChestsGainADiscWithTheConfiguredChance() throws Exception {
        TestGame.config(0.0, 1.0, 0);
        List<String> loot = Launcher.fillChest("minecraft:chests/simple_dungeon").stream().map(Launcher::idOf).toList();
        assertEquals(1, loot.size());
        assertTrue(loot.get(0).startsWith("pelvolio:music_disc_"), loot.get(0));
        // The weaponsmith chest stays empty even at a chance of 1.0, because the modifier's
        // conditions limit it to the dungeon table.
        assertTrue(Launcher.fillChest("minecraft:chests/village/village_weaponsmith").isEmpty());

        TestGame.config(0.0, 0.0, 0);
        assertTrue(Launcher.fillChest("minecraft:chests/simple_dungeon").isEmpty());
    }

    @Test
    void creativeTabIsTitledAndListsEveryDisc() {
        CreativeModeTab tab = Launcher.openTab("pelvolio:pelvolio_tab");
        assertEquals("My Music Box", tab.title().getString());
        assertEquals(Set.of("pelvolio:music_disc_a_song", "pelvolio:music_disc_b", "pelvolio:music_disc_c"),
            tab.displayItems().stream().map(Launcher::idOf).collect(Collectors.toSet()));
    }
}
