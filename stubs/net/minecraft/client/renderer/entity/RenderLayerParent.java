package net.minecraft.client.renderer.entity;

/** Stand-in for Minecraft's RenderLayerParent: a renderer that carries layers. */
public interface RenderLayerParent<T, M> {
}
