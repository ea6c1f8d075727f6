// Stand-in for Minecraft's Items: the one vanilla disc the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42752_ = new Item(new Item.Properties());
}
