/*
 * Declares one creative tab, pelvolio_tab, through a deferred register; its contents callback
 * fills it with every disc item held in ModItems.CUSTOM_MUSIC_DISCS. The tab exists only once
 * register has attached the deferred register to the event bus.
 */
package com.pelvolio;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Creative mode tabs registration
 */
public class ModCreativeTabs {
    
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
        DeferredRegister.create(Registries.f_279569_, "pelvolio");
    
    // Create a creative tab for music discs
    public static final RegistryObject<CreativeModeTab> PELVOLIO_TAB = CREATIVE_MODE_TABS.register("pelvolio_tab",
        () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(Items.f_42752_))
            .m_257941_(Component.m_237115_("creativetab.pelvolio_tab"))
            .m_257501_((parameters, output) -> {
                // Add all custom music discs to the tab
                ModItems.CUSTOM_MUSIC_DISCS.values().forEach(item -> {
                    // The map is read each time this callback runs, so the tab shows whichever
                    // discs were put there by then, in no fixed order.
                    output.m_246326_(item.get());
                });
            })
            .m_257652_());
    
    /**
     * Until this is called, the tab's supplier above is never run.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
