package com.pelvolio.loot;

import com.mojang.serialization.Codec;
import com.pelvolio.PelvoLio;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers global loot modifier codecs under the mod id.
 */
public class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
        DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, PelvoLio.MODID);

    /**
     * Loot modifier JSON refers to this codec as pelvolio:chest_loot_modifier.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> CHEST_LOOT_MODIFIER =
        LOOT_MODIFIERS.register("chest_loot_modifier", ChestLootModifier.CODEC);

    /**
     * Must get the mod event bus during construction. PelvoLio calls this from its constructor.
     */
    public static void register(IEventBus eventBus) {
        LOOT_MODIFIERS.register(eventBus);
    }
}
