// Stand-in for Forge's LootTableIdCondition: holds when the loot table is the one named.
package net.minecraftforge.common.loot;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTableIdCondition implements LootItemCondition {
    private final ResourceLocation lootTableId;

    private LootTableIdCondition(ResourceLocation lootTableId) {
        this.lootTableId = lootTableId;
    }

    /** A JSON condition of type forge:loot_table_id; no other type is known here. */
    public static LootTableIdCondition decode(JsonObject json) {
        String type = json.get("condition").getAsString();
        if (!type.equals("forge:loot_table_id")) {
            throw new IllegalArgumentException("Unknown loot condition: " + type);
        }
        return new LootTableIdCondition(ResourceLocation.parse(json.get("loot_table_id").getAsString()));
    }

    @Override
    public boolean test(LootContext context) {
        return lootTableId.equals(context.getQueriedLootTableId());
    }
}
