/*
 * Registers the boss_music sound event in the compoundvadditions namespace through a deferred
 * register.
 */
package com.alrovan.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AdditionsSoundReg {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "compoundvadditions");

    /**
     * The location built in the supplier repeats the registry name and namespace, so both must
     * change together to keep the event's id consistent.
     */
    public static final RegistryObject<SoundEvent> BOSS_MUSIC =
            SOUNDS.register("boss_music",
                    () -> SoundEvent.m_262824_(new ResourceLocation("compoundvadditions", "boss_music")));
}
