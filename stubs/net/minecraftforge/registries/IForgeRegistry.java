/*
 * Maps names to objects in registration order; getKey scans entries by identity.
 */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's IForgeRegistry: registered objects by name. */
public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    void register(ResourceLocation name, T value) {
        if (entries.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
    }

    public T getValue(ResourceLocation name) { return entries.get(name); }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }
}
