package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's SoundEvents: the three vanilla sounds the mod plays, named by their fields. */
public class SoundEvents {
    public static final SoundEvent f_12388_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12388_"));
    public static final SoundEvent f_12390_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12390_"));
    public static final SoundEvent f_12441_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12441_"));
}
