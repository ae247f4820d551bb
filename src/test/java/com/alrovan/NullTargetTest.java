/*
 * Checks that a C2SWrapTentaclePacket carrying a null UUID crosses the channel and ends a live
 * wrap of a mob 3 blocks ahead, first on the server and then in the client record.
 */
package com.alrovan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alrovan.client.ClientAdditionsState;
import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.network.C2SWrapTentaclePacket;
import com.alrovan.tentacle.LSTentacleController;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.StandinGame;

class NullTargetTest {

    @Test
    void anUnwrapWithNoTargetCrossesTheChannelBothWays() {
        StandinGame game = JobsTest.heldLoveSausage();
        game.spawn(0, 3);
        game.rightClick();
        assertNotNull(LSTentacleController.getWrapTarget(game.player));

        // The cast fixes the argument's type as UUID, so null selects that constructor.
        AdditionsPacketHandler.CHANNEL.sendToServer(new C2SWrapTentaclePacket((UUID) null));
        assertNull(LSTentacleController.getWrapTarget(game.player));
        assertNull(ClientAdditionsState.getLSData(game.player.m_20148_()).wrapTargetUUID);
    }
}
