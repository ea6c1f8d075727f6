package com.pelvolio;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

/**
 * Mod configuration
 */
@Mod.EventBusSubscriber
public class Config {
    
    /**
     * Values defined below land in SPEC only because the static block runs before SPEC is built below. Java
     * runs static initializers in textual order, so moving SPEC above the block would build an
     * empty spec.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    
    public static final ForgeConfigSpec.DoubleValue CREEPER_DROP_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CHEST_LOOT_CHANCE;
    public static final ForgeConfigSpec.IntValue MUSIC_SCAN_INTERVAL;
    
    static {
        // Every key defined until pop() goes under this section; pop must match this push before
        // build().
        BUILDER.push("My Music Box Configuration");
        
        CREEPER_DROP_CHANCE = BUILDER
            .comment("Chance for creepers to drop music discs (0.0 to 1.0)")
            .defineInRange("creeperDropChance", 0.05, 0.0, 1.0);
        
        CHEST_LOOT_CHANCE = BUILDER
            .comment("Chance for music discs to appear in dungeon chests (0.0 to 1.0)")
            .defineInRange("chestLootChance", 0.1, 0.0, 1.0);
        
        // Allowed range is 0 to 3600 seconds; MusicScanTask treats 0 as "do not schedule".
        MUSIC_SCAN_INTERVAL = BUILDER
            .comment("Interval in seconds to scan for new music files (0 to disable auto-scan)")
            .defineInRange("musicScanInterval", 300, 0, 3600);
        
        BUILDER.pop();
    }
    
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
