/*
 * Asks the server to wrap the sender's held tentacle around an entity chosen by UUID, or to clear
 * the wrap when no UUID is sent. After the same sender, LOVE_SAUSAGE, active and held checks as
 * the other tentacle packets, the handler looks for the target near the player, checks it, stores
 * it in LSTentacleController and sends the result through AdditionsPacketHandler.
 */
package com.alrovan.network;

import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.tentacle.LSTentacleController;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server. Wrap the held tentacle around a target entity (or null to unwrap). */
public class C2SWrapTentaclePacket {

    /**
     * Because this may be null, the encoding writes a presence flag before it.
     */
    private final UUID targetUUID; // null = unwrap

    public C2SWrapTentaclePacket(UUID targetUUID) { this.targetUUID = targetUUID; }

    public C2SWrapTentaclePacket(FriendlyByteBuf buf) {
        // Reads the flag first, as toBytes writes it; when the flag is false, no UUID bytes
        // follow.
        boolean hasTarget = buf.readBoolean();
        this.targetUUID = hasTarget ? buf.m_130259_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(targetUUID != null);
        if (targetUUID != null) buf.m_130077_(targetUUID);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.m_21023_(AdditionsEffectReg.LOVE_SAUSAGE.get())) return;
            if (!LSTentacleController.isActive(player)) return;
            if (!LSTentacleController.isHeld(player)) return;

            // A null target clears the wrap and sends clients a null UUID.
            if (targetUUID == null) {
                LSTentacleController.clearWrap(player);
                AdditionsPacketHandler.sendLSTentacleWrap(player, null);
                return;
            }

            // Look for a player with the target UUID in a 10-block box
            Entity entity = player.m_9236_()
                    .m_142425_(EntityType.f_20532_,
                            new AABB(player.m_20185_() - 10, player.m_20186_() - 10, player.m_20189_() - 10,
                                     player.m_20185_() + 10, player.m_20186_() + 10, player.m_20189_() + 10),
                            e -> e.m_20148_().equals(targetUUID))
                    .stream().findFirst().orElse(null);

            // Fall back to any living entity in the same box
            if (entity == null) {
                // Runs only when the first query, limited to type f_20532_, finds nothing. For a
                // sender at x=100, both boxes span x from 90 to 110.
                entity = player.m_9236_()
                        .m_6443_(LivingEntity.class,
                                new AABB(player.m_20185_() - 10, player.m_20186_() - 10, player.m_20189_() - 10,
                                         player.m_20185_() + 10, player.m_20186_() + 10, player.m_20189_() + 10),
                                e -> e.m_20148_().equals(targetUUID))
                        .stream().findFirst().orElse(null);
            }

            // A missing or non-living match fails this test, so nothing is stored and no packet is
            // sent.
            if (entity instanceof LivingEntity target) {
                if (target == player) return;
                // The search box reaches 10 blocks, but a target with m_20270_ above 6.0 is still
                // rejected.
                if (target.m_20270_(player) > 6.0) return;
                LSTentacleController.setWrapTarget(player, target);
                AdditionsPacketHandler.sendLSTentacleWrap(player, targetUUID);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
