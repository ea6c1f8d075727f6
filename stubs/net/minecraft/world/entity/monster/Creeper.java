// Stand-in for Minecraft's Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends LivingEntity {
    /**
     * Minecraft's Creeper takes an EntityType and Level, not coordinates.
     */
    public Creeper(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
