/*
 * Checks an LSTentacleChain on its own: how it rests on and slides along the floor at y 64, and
 * how raycast measures the distance to its segments.
 */
package com.alrovan.tentacle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.StandinGame;

class LSTentacleChainTest {
    private static final double FLOOR = 64.0;
    private static final double R = LSTentacleChain.SEG_RADIUS;

    @Test
    void aRestingTentacleSlidesAlongTheFloorWithoutSinkingIn() {
        StandinGame game = new StandinGame();
        Vec3 hip = new Vec3(0.5, 64.6, 0.5);
        LSTentacleChain chain = new LSTentacleChain(0, 1, hip);
        // From a hip 0.6 above the floor, 60 ticks bring the tip to rest at FLOOR + R, the segment
        // radius above y 64.
        for (int t = 0; t < 60; t++) chain.tick(game.player, game.server, hip);
        assertEquals(FLOOR + R, chain.getTip().f_82480_, 0.01);

        double tipZ = chain.getTip().f_82481_;
        // The root moves 0.1 further along z each tick, 3 blocks in 30 ticks. The tip slides more
        // than 0.5 along z, and no position ever dips below FLOOR + R.
        for (int t = 1; t <= 30; t++) {
            chain.tick(game.player, game.server, hip.m_82520_(0, 0, 0.1 * t));
            for (Vec3 v : chain.getPositions()) assertTrue(v.f_82480_ >= FLOOR + R - 1e-6);
        }
        assertTrue(chain.getTip().f_82481_ > tipZ + 0.5);
        assertEquals(FLOOR + R, chain.getTip().f_82480_, 0.01);
    }

    @Test
    void raycastFindsTheNearestSegmentWithinReach() {
        Vec3 root = new Vec3(0.5, 70, 0.5);
        LSTentacleChain chain = new LSTentacleChain(0, 1, root);
        Vec3 fifth = chain.getPositions()[5];
        Vec3 down = new Vec3(0, -1, 0);

        // Cast down from 3 above position 5, the ray meets its surface at 3 - R. Starting 7 above
        // is beyond reach 6, and starting 1 to the side misses; both give Double.MAX_VALUE.
        // Starting at the position itself gives R.
        assertEquals(3 - R, chain.raycast(fifth.m_82520_(0, 3, 0), down, 6), 1e-9);
        assertEquals(Double.MAX_VALUE, chain.raycast(fifth.m_82520_(0, 7, 0), down, 6));
        assertEquals(Double.MAX_VALUE, chain.raycast(fifth.m_82520_(1, 3, 0), down, 6));
        assertEquals(R, chain.raycast(fifth, down, 6), 1e-9);
    }
}
