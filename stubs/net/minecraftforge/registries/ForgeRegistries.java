// Stand-in for Forge's ForgeRegistries: the registries the mod names.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    /**
     * Each registry here only names its key and holds no entries, unlike Forge's.
     */
    public static final IForgeRegistry<Item> ITEMS = () -> new ResourceKey<>(ResourceLocation.parse("item"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = () -> new ResourceKey<>(ResourceLocation.parse("sound_event"));

    public static class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            new ResourceKey<>(ResourceLocation.parse("forge:global_loot_modifier_serializers"));
    }
}
