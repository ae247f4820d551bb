/*
 * Draws the regular and LS tentacles of players other than the local player. It reads each
 * player's state from ClientAdditionsState by UUID and interpolates the feet position and body yaw
 * with partialTick. It then applies one shared set of pose transforms and passes that data to
 * TentacleRenderer and LSTentacleRenderer. When both states are active, the two renderers draw in
 * the same transformed space, and the pose changes are undone once at the end.
 */
package com.alrovan.client.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrovan.client.ClientAdditionsState;
import com.alrovan.client.renderer.LSTentacleRenderer;
import com.alrovan.client.renderer.TentacleRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Layer renderer that draws the tentacles of other players.
 * Transform stack is set up to match the renderers' local space.
 */
public class AdditionsRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public AdditionsRenderLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    /**
     * The early return for the local player comes before any pose change, so there is nothing to
     * undo on that path.
     */
    @Override
    public void m_6494_(PoseStack poseStack,
                       MultiBufferSource bufferSource,
                       int packedLight,
                       AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // The local player's tentacles are not drawn by this layer.
        if (player == Minecraft.m_91087_().f_91074_) return;

        // Each axis blends two positions by partialTick, a + (b - a) * t. For example, 10 and 11
        // with partialTick 0.25 give 10.25.
        double interpX = player.f_19790_ + (player.m_20185_() - player.f_19790_) * partialTick;
        double interpY = player.f_19791_ + (player.m_20186_() - player.f_19791_) * partialTick;
        double interpZ = player.f_19792_ + (player.m_20189_() - player.f_19792_) * partialTick;
        Vec3 playerFeet = new Vec3(interpX, interpY, interpZ);

        // Body yaw is blended the same way, so the rotation below follows the body smoothly
        // between ticks.
        float bodyYaw = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;

        // Rotate to the body yaw, mirror X and lift to the chest
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-(180.0F + bodyYaw)));
        poseStack.m_85841_(-1.0F, 1.0F, 1.0F);
        poseStack.m_85837_(0.0, 0.4, 0.0);

        // getData is still null-checked because the client tick can remove a retracted entry after
        // isActive has returned true.
        if (ClientAdditionsState.isActive(player.m_20148_())) {
            ClientAdditionsState.PlayerTentacleData data =
                ClientAdditionsState.getData(player.m_20148_());
            if (data != null) {
                TentacleRenderer.renderAll(data, player, playerFeet,
                    poseStack, bufferSource, partialTick, packedLight);
            }
        }

        if (ClientAdditionsState.isLSActive(player.m_20148_())) {
            ClientAdditionsState.PlayerLSData lsData =
                ClientAdditionsState.getLSData(player.m_20148_());
            if (lsData != null) {
                // LS tentacles ignore the packedLight passed in and use block and sky light
                // sampled at the block containing the interpolated feet.
                BlockPos feetPos = BlockPos.m_274561_(playerFeet.f_82479_, playerFeet.f_82480_, playerFeet.f_82481_);
                int blockLight = Minecraft.m_91087_().f_91073_.m_45517_(LightLayer.BLOCK, feetPos);
                int skyLight   = Minecraft.m_91087_().f_91073_.m_45517_(LightLayer.SKY, feetPos);
                int lsPackedLight = LightTexture.m_109885_(blockLight, skyLight);
                LSTentacleRenderer.renderAll(lsData, player, playerFeet,
                    poseStack, bufferSource, partialTick, lsPackedLight);
            }
        }

        // This runs on every non-local path, whether or not either tentacle set was drawn.
        poseStack.m_85849_();
    }
}
