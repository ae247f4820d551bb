package com.alrovan.network;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.LSTentacleController;

import java.util.UUID;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

import standin.StandinGame;

class NullTargetTest {

    @Test
    void anUnwrapWithNoTargetCrossesTheChannelBothWays() {
        StandinGame game = new StandinGame();
        game.give("love_sausage", -1);
        game.power();
        game.tick(40);
        game.turn(180, 60);
        game.leftClick();
        game.turn(180, 0);
        Mob mob = game.spawn(0, -3);
        game.rightClick();
        assertNotNull(LSTentacleController.getWrapTarget(game.player));

        AdditionsPacketHandler.CHANNEL.sendToServer(new C2SWrapTentaclePacket((UUID) null));
        assertNull(LSTentacleController.getWrapTarget(game.player));
        assertNull(ClientAdditionsState.getLSData(game.player.m_20148_()).wrapTargetUUID);
        assertNotNull(mob);
    }
}
