/*
 * Registers Config.SPEC as a common config, saved to the file pelvolio-common.toml.
 */
package com.pelvolio;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Configuration registration
 */
public class ModConfigs {
    
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "pelvolio-common.toml");
    }
}
