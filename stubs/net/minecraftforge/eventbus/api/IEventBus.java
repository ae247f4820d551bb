package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's IEventBus. */
public interface IEventBus {
    /** Registers the @SubscribeEvent methods of a class (static) or an object. */
    void register(Object target);

    /** Posts an event to its listeners; true when it ends cancelled. */
    boolean post(Event event);
}
