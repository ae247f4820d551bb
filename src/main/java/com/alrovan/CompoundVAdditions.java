/*
 * Wires the mod into Forge at load time: the constructor attaches the effect and sound deferred
 * registers to the mod event bus and registers the network messages, while a client-only
 * subscriber on the same bus gives every player renderer a new AdditionsRenderLayer when render
 * layers are being added.
 */
package com.alrovan;

import com.alrovan.client.layer.AdditionsRenderLayer;
import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.registry.AdditionsSoundReg;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: registers its effects, its sound and its network messages. */
@Mod("compoundvadditions")
public class CompoundVAdditions {

    public CompoundVAdditions() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // This must run in the constructor, before the mod bus fires its registry events, or the
        // effects and the sound are never created.
        AdditionsEffectReg.EFFECTS.register(modBus);
        AdditionsSoundReg.SOUNDS.register(modBus);
        AdditionsPacketHandler.register();
    }

    /** Adds the layer that draws other players' tentacles to the player renderer of each skin. */
    @Mod.EventBusSubscriber(modid = "compoundvadditions", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            for (String skin : event.getSkins()) {
                PlayerRenderer renderer = event.getSkin(skin);
                renderer.m_115326_(new AdditionsRenderLayer(renderer));
            }
        }
    }
}
