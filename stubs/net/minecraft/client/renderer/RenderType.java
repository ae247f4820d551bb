package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's RenderType: one instance per kind and texture; named by the method that made it. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "/" + texture, k -> new RenderType(name, texture));
    }

    public static RenderType m_110473_(ResourceLocation texture) { return of("m_110473_", texture); }
    public static RenderType m_110446_(ResourceLocation texture) { return of("m_110446_", texture); }
    public static RenderType m_110504_() { return of("m_110504_", null); }
    public static RenderType m_269313_() { return of("m_269313_", null); }

    /** Host side: the texture drawn with, or null. */
    public ResourceLocation texture() { return texture; }

    @Override
    public String toString() { return texture != null ? texture.toString() : name; }
}
