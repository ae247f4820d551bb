/*
 * Tests how TentacleTargeting remembers a player's target over ticks and how it picks a mob and a
 * damage cooldown for each free chain, using mobs spawned around game.player.
 */
package com.alrovan.tentacle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

import standin.StandinGame;

class TentacleTargetingTest {

    @Test
    void targetsExpireAfterSixtyTicksUnlessRenewedAndDeadOnesGoAtOnce() {
        StandinGame game = new StandinGame();
        Mob bystander = game.spawn(2, 0);
        // With its own target cleared, the bystander stays the player's target through 59 ticks
        // and is dropped on the 60th.
        bystander.setTarget(null);
        TentacleTargeting.setTarget(game.player, bystander);
        for (int i = 0; i < 59; i++) TentacleTargeting.tick(game.player, 1);
        assertSame(bystander, TentacleTargeting.getTarget(game.player));
        TentacleTargeting.tick(game.player, 1);
        assertNull(TentacleTargeting.getTarget(game.player));

        Mob far = game.spawn(0, 3);
        game.spawn(0, -1.5);
        // far keeps the target it was spawned with and is still the target after 120 ticks;
        // setting its health to 0 drops it at once, with no tick in between.
        TentacleTargeting.setTarget(game.player, far);
        for (int i = 0; i < 120; i++) TentacleTargeting.tick(game.player, 1);
        assertSame(far, TentacleTargeting.getTarget(game.player));
        far.setHealth(0);
        assertNull(TentacleTargeting.getTarget(game.player));
    }

    @Test
    void freeChainsTakeUncoveredThenLightlyCoveredThenTheClosestMob() {
        StandinGame game = new StandinGame();
        Mob far = game.spawn(0, 3);
        Mob near = game.spawn(1.5, 0);
        Mob notTargeting = game.spawn(-1.5, 0);
        notTargeting.setTarget(null);
        game.spawn(0, 6);

        // With 5 free chains, the chains alternate near (1.5 away) and far (3 away), starting with
        // near; notTargeting and the mob at 6 are not chosen. Chains 0, 2 and 4 get damage
        // cooldowns 0, 2 and 4.
        TentacleTargeting.tick(game.player, 5);
        assertSame(near, TentacleTargeting.getChainTarget(game.player, 0));
        assertSame(far, TentacleTargeting.getChainTarget(game.player, 1));
        assertSame(near, TentacleTargeting.getChainTarget(game.player, 2));
        assertSame(far, TentacleTargeting.getChainTarget(game.player, 3));
        assertSame(near, TentacleTargeting.getChainTarget(game.player, 4));
        assertEquals(0, TentacleTargeting.getChainDamageCooldown(game.player, 0));
        assertEquals(2, TentacleTargeting.getChainDamageCooldown(game.player, 2));
        assertEquals(4, TentacleTargeting.getChainDamageCooldown(game.player, 4));
    }
}
