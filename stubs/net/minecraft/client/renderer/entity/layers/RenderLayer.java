package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's RenderLayer: drawn by its renderer for each entity it renders. */
public abstract class RenderLayer<T extends Entity, M> {
    /**
     * The renderer is ignored here; Minecraft's RenderLayer keeps it to reach the parent model.
     */
    public RenderLayer(RenderLayerParent<T, M> renderer) {
    }

    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity,
                                 float limbSwing, float limbSwingAmount, float partialTick,
                                 float ageInTicks, float netHeadYaw, float headPitch);
}
