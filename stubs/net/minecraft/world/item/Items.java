package net.minecraft.world.item;

/** Stand-in for Minecraft's Items: the one vanilla item the stand-in needs, the usual cure of an effect. */
public class Items {
    public static final Item MILK_BUCKET = new Item();
}
