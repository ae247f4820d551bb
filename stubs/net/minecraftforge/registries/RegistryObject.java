package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's RegistryObject: empty, and failing on get(), until its register is registered. */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    void fill(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }
}
