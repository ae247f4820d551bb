package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's DeferredRegister: entries are created when it is registered on a mod bus. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<RegistryObject<T>, ResourceLocation> names = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<T> object = new RegistryObject<>(id);
        entries.put(object, supplier);
        names.put(object, id);
        return (RegistryObject<I>) object;
    }

    /**
     * This ignores the bus and creates every entry at once; Forge's version only subscribes to the
     * bus and creates the entries when the registry event fires.
     */
    public void register(IEventBus bus) {
        if (registered) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registered = true;
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            registry.register(names.get(object), value);
            object.fill(value);
        });
    }
}
