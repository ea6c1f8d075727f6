package com.pelvolio.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pelvolio.Config;
import com.pelvolio.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.RegistryObject;

/**
 * Adds one custom music disc to the loot its conditions select (dungeon chests, in its data file)
 * with the chance chestLootChance.
 */
public class ChestLootModifier extends LootModifier {
    public static final Supplier<Codec<ChestLootModifier>> CODEC = Suppliers.memoize(() ->
        RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, ChestLootModifier::new)));

    private static final Random RANDOM = new Random();

    public ChestLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // As the creeper drop: each disc with equal odds, none when no disc is loaded.
        if (!ModItems.CUSTOM_MUSIC_DISCS.isEmpty() && RANDOM.nextDouble() < Config.CHEST_LOOT_CHANCE.get()) {
            ArrayList<RegistryObject<Item>> discs = new ArrayList<>(ModItems.CUSTOM_MUSIC_DISCS.values());
            generatedLoot.add(new ItemStack(discs.get(RANDOM.nextInt(discs.size())).get()));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
