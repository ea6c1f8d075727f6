package com.pelvolio;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound event registration for custom music
 */
public class ModSounds {
    
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = 
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "pelvolio");
    
    // Map to store custom music discs with their sound events
    public static final Map<String, RegistryObject<SoundEvent>> CUSTOM_MUSIC_SOUNDS = new HashMap<>();
    
    /**
     * Register all mod sounds
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
    
    /**
     * Register a custom music sound
     * @param name Music file name (without extension)
     * @return RegistryObject containing the registered sound event
     */
    public static RegistryObject<SoundEvent> registerCustomMusic(String name) {
        // The same name returns the same object, so the disc and rescans reuse one sound.
        if (CUSTOM_MUSIC_SOUNDS.containsKey(name)) {
            return CUSTOM_MUSIC_SOUNDS.get(name);
        }
        
        // Gives pelvolio:music_disc.<name>. The registry name below uses the same path, and both
        // must match the keys written to sounds.json.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("pelvolio", "music_disc." + name);
        RegistryObject<SoundEvent> soundEvent = SOUND_EVENTS.register("music_disc." + name,
            () -> SoundEvent.m_262824_(location));
        
        CUSTOM_MUSIC_SOUNDS.put(name, soundEvent);
        return soundEvent;
    }
}
