package com.pelvolio;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registration for music disc items
 */
public class ModItems {
    
    public static final DeferredRegister<Item> ITEMS = 
        DeferredRegister.create(ForgeRegistries.ITEMS, "pelvolio");
    
    // Map to store custom music discs
    public static final Map<String, RegistryObject<Item>> CUSTOM_MUSIC_DISCS = new HashMap<>();
    
    // Length in ticks of each disc's audio, put here when its file is processed. A name known only
    // from the server's list has no file here and gets 0.
    public static final Map<String, Integer> DISC_LENGTHS = new HashMap<>();
    
    // Random instance for generating comparator values
    private static final Random RANDOM = new Random();
    
    // Vanilla music disc comparator values
    private static final int[] VANILLA_COMPARATOR_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    
    /**
     * Register all mod items
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
    
    /**
     * Register a custom music disc item
     * @param name Music disc name
     * @return RegistryObject containing the registered item
     */
    public static RegistryObject<Item> registerCustomMusicDisc(String name) {
        // A repeated name returns the existing entry, so rescans never register the same id twice.
        if (CUSTOM_MUSIC_DISCS.containsKey(name)) {
            return CUSTOM_MUSIC_DISCS.get(name);
        }
        
        // Randomly select a vanilla comparator value
        int comparatorValue = VANILLA_COMPARATOR_VALUES[RANDOM.nextInt(VANILLA_COMPARATOR_VALUES.length)];
        
        // The item id uses "music_disc_" with an underscore; the sound id uses a dot.
        RegistryObject<Item> discItem = ITEMS.register("music_disc_" + name,
            () -> new RecordItem(
                comparatorValue,
                ModSounds.CUSTOM_MUSIC_SOUNDS.get(name),
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                DISC_LENGTHS.getOrDefault(name, 0) // Length in ticks
            )
        );
        
        CUSTOM_MUSIC_DISCS.put(name, discItem);
        return discItem;
    }
}
