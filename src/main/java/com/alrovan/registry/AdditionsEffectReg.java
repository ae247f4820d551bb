/*
 * Registers three mob effects under the compoundvadditions namespace; each supplier builds its
 * effect only when the deferred register fires, and the category passed in marks it beneficial or
 * harmful.
 */
package com.alrovan.registry;

import com.alrovan.effect.DiseaseEffect;
import com.alrovan.effect.LoveSausageEffect;
import com.alrovan.effect.ParasiteEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AdditionsEffectReg {
    /**
     * Uses the same namespace as the sound register, so every id here reads
     * compoundvadditions:name.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "compoundvadditions");

    public static final RegistryObject<MobEffect> PARASITE =
            EFFECTS.register("parasite", () -> new ParasiteEffect(MobEffectCategory.BENEFICIAL));

    public static final RegistryObject<MobEffect> DISEASE =
            EFFECTS.register("disease", () -> new DiseaseEffect(MobEffectCategory.HARMFUL));

    public static final RegistryObject<MobEffect> LOVE_SAUSAGE =
            EFFECTS.register("love_sausage", () -> new LoveSausageEffect(MobEffectCategory.BENEFICIAL));
}
