// Stand-in for Forge's LivingDropsEvent: the items a dying entity drops.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.Collection;

public class LivingDropsEvent extends Event {
    private final LivingEntity entity;
    /**
     * Starts empty here, unlike Forge, which holds the entity's drops.
     */
    private final Collection<ItemEntity> drops = new ArrayList<>();

    public LivingDropsEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
