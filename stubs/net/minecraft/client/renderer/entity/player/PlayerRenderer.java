package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** Stand-in for Minecraft's PlayerRenderer: draws no model, only its layers. */
public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    public boolean m_115326_(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) {
        return layers.add(layer);
    }

    /** Host side: the layers added. */
    public List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers() { return layers; }

    /** Host side: render a player, which here means drawing each layer. */
    public void render(AbstractClientPlayer player, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        for (RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer : layers) {
            // Minecraft first flips and turns the pose stack and passes the real limb swing, age
            // and head yaw; this stub passes 0 for those four.
            layer.m_6494_(poseStack, bufferSource, packedLight, player, 0f, 0f, partialTick,
                    0f, 0f, player.m_146909_());
        }
    }
}
