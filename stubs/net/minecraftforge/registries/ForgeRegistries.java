package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

/** Stand-in for Forge's ForgeRegistries: the three registries the mods here use. */
public class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>();
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
}
