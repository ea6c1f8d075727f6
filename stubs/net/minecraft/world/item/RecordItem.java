// Stand-in for Minecraft's RecordItem: a music disc that plays a sound.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;

import java.util.function.Supplier;

public class RecordItem extends Item {
    private final int lengthInTicks;

    public RecordItem(int comparatorValue, Supplier<SoundEvent> sound, Properties properties, int lengthInTicks) {
        super(properties);
        this.lengthInTicks = lengthInTicks;
    }

    /** How long a jukebox plays the disc before it counts the record as finished. */
    public int getLengthInTicks() {
        return lengthInTicks;
    }
}
