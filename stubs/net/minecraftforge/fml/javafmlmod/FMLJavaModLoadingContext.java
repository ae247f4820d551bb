package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's FMLJavaModLoadingContext: the context of the mod being constructed. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(IEventBus modEventBus) { this.modEventBus = modEventBus; }

    public static FMLJavaModLoadingContext get() { return current; }

    public IEventBus getModEventBus() { return modEventBus; }

    /** Loader side: set before a mod's class is constructed. */
    public static void begin(IEventBus modEventBus) { current = new FMLJavaModLoadingContext(modEventBus); }
}
