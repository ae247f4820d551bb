/*
 * Checks the retract timing of both tentacle controllers, and that among tentacles out through
 * activateWithCount and through burstForDisease only the burst ends by itself.
 */
package com.alrovan.tentacle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandinGame;

class ControllerTimingTest {

    @Test
    void aPressDuringRetractIsIgnoredAndRetractEndsAfterThreeTicks() {
        StandinGame game = new StandinGame();
        game.give("parasite", -1);
        game.give("love_sausage", -1);
        game.power();
        game.tick();
        // The second press starts both retracts. The third press, one tick later, is ignored and
        // plays no sound. Both controllers end on the third tick after the retract press.
        game.power();
        game.server.sounds.clear();
        game.tick();
        game.power();
        assertEquals(List.of(), game.server.sounds);
        assertTrue(TentacleController.isRetracting(game.player));
        assertTrue(LSTentacleController.isRetracting(game.player));
        game.tick();
        assertTrue(TentacleController.isActive(game.player));
        assertTrue(LSTentacleController.isActive(game.player));
        game.tick();
        assertFalse(TentacleController.isActive(game.player));
        assertFalse(LSTentacleController.isActive(game.player));
    }

    @Test
    void onlyABurstRetractsByItself() {
        StandinGame game = new StandinGame();
        // game.player gets 2 tentacles and game.other a burst of 2. The burst is not yet
        // retracting after BURST_DURATION_TICKS - 1 ticks and is over after 100 more. The plain
        // activation stays out and does not retract.
        TentacleController.activateWithCount(game.player, 2);
        TentacleController.burstForDisease(game.other, 2);
        for (int i = 0; i < TentacleController.BURST_DURATION_TICKS - 1; i++) {
            TentacleController.tickPlayer(game.player);
            TentacleController.tickPlayer(game.other);
        }
        assertFalse(TentacleController.isRetracting(game.other));
        for (int i = 0; i < 100; i++) {
            TentacleController.tickPlayer(game.player);
            TentacleController.tickPlayer(game.other);
        }
        assertFalse(TentacleController.isActive(game.other));
        assertTrue(TentacleController.isActive(game.player));
        assertFalse(TentacleController.isRetracting(game.player));
    }
}
