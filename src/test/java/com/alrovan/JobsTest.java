/*
 * Drives the mod's jobs end to end through StandinGame. Each test grants an effect or uses a
 * serum, then presses power, clicks, turns or ticks. It then checks the server controllers, the
 * client records in ClientAdditionsState, mob health and motion, sounds, dust particles and counts
 * of drawn vertices. Server and client state are read one after the other, so the tests expect
 * each server step's packets to be handled before the next assertion. The helpers roll and
 * heldLoveSausage give a fixed random source and a held Love Sausage tentacle, which several tests
 * here and NullTargetTest build on.
 */
package com.alrovan;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovan.client.ClientAdditionsState;
import com.alrovan.client.layer.AdditionsRenderLayer;
import com.alrovan.network.AdditionsPacketHandler;
import com.alrovan.network.C2SHoldTentaclePacket;
import com.alrovan.network.C2SSwingTentaclePacket;
import com.alrovan.network.C2SWrapTentaclePacket;
import com.alrovan.network.S2CLSTentacleHeldPacket;
import com.alrovan.network.S2CLSTentaclePositionsPacket;
import com.alrovan.network.S2CLSTentacleSwingPacket;
import com.alrovan.network.S2CLSTentacleSyncPacket;
import com.alrovan.network.S2CLSTentacleWrapPacket;
import com.alrovan.network.S2CTentaclePositionsPacket;
import com.alrovan.network.S2CTentacleSyncPacket;
import com.alrovan.registry.AdditionsEffectReg;
import com.alrovan.registry.AdditionsSoundReg;
import com.alrovan.tentacle.LSTentacleChain;
import com.alrovan.tentacle.LSTentacleController;
import com.alrovan.tentacle.TentacleController;
import com.alrovan.tentacle.TentacleTargeting;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import blueduck.compound_v.effect.CompoundVEffect;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.ModLoader;
import standin.StandinGame;

/** One test a job of the mod, each run through the stand-in host as the game runs it. */
class JobsTest {
    /**
     * Key under which parasite tentacle vertices are expected in game.drawn; rendering expects it
     * to be the only key after a parasite frame.
     */
    static final String TENTACLE_TEXTURE = "compoundvadditions:textures/entity/tentacle/tentacle.png";
    /**
     * Key under which Love Sausage tentacle vertices are counted in game.drawn, as rendering reads
     * them.
     */
    static final String WHITE = "minecraft:textures/misc/white.png";

    /** A random source whose every roll is the same value. */
    static RandomSource roll(double value) {
        // Only m_188500_ and m_188503_ are overridden: the first returns value, the second returns
        // 0 for any bound. A test picks value just either side of a threshold, as 0.25 and 0.24 do
        // in tempVGivesDiseaseOnALowRoll.
        return new RandomSource() {
            public double m_188500_() { return value; }
            public int m_188503_(int bound) { return 0; }
        };
    }

    /**
     * Looks up the client Love Sausage record by the player's UUID; ClientAdditionsStateTest shows
     * such a record becomes null once it has faded out, so callers look it up again at each use.
     */
    static ClientAdditionsState.PlayerLSData lsClient(StandinGame game) {
        return ClientAdditionsState.getLSData(game.player.m_20148_());
    }

    /** Love Sausage out for 40 ticks, then held: turn round, look down at it and left click. */
    static StandinGame heldLoveSausage() {
        StandinGame game = new StandinGame();
        game.give("love_sausage", -1);
        // With the effect given, one press brings out the single Love Sausage tentacle, and 40
        // ticks let it settle on the floor, as loveSausageTentacle checks at the same tick.
        game.power();
        game.tick(40);
        // Yaw 180 with pitch 60 looks back and down at the tentacle; holdAndRelease shows that a
        // click looking up at pitch -60 grabs nothing.
        game.turn(180, 60);
        game.leftClick();
        // Facing yaw 0 again, so mobs spawned at positive z by callers, such as spawn(0, 6.5) in
        // swing, are straight ahead.
        game.turn(0, 0);
        // After this tick, holdAndRelease expects the held root to sit on the main-hand side.
        game.tick();
        return game;
    }

    @Test
    void load() {
        // The map is keyed by skin model; each of default and slim must carry exactly one
        // AdditionsRenderLayer.
        Map<String, PlayerRenderer> skins = ModLoader.load();
        // All three mod effects must be found in the registry under the compoundvadditions
        // namespace.
        for (String name : List.of("parasite", "disease", "love_sausage")) {
            assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("compoundvadditions", name)));
        }
        // The registry must return the very object the sound holder gives, not an equal copy.
        assertSame(AdditionsSoundReg.BOSS_MUSIC.get(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("compoundvadditions", "boss_music")));
        assertEquals(Map.of("default", 1, "slim", 1), Map.of(
                "default", skins.get("default").layers().stream().filter(l -> l instanceof AdditionsRenderLayer).toList().size(),
                "slim", skins.get("slim").layers().stream().filter(l -> l instanceof AdditionsRenderLayer).toList().size()));

        StandinGame game = new StandinGame();
        UUID id = game.player.m_20148_();
        // The S2C messages below all use this target: players tracking the test player, plus the
        // player itself.
        PacketDistributor.PacketTarget self = PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> game.player);
        // Each of the seven S2C packets carries a minimal payload: zero-vector tip lists, zero
        // swing angles and the player wrapping itself. Each must be encoded, sent and handled
        // without throwing.
        for (Object message : List.of(new S2CTentacleSyncPacket(id, true, 2),
                new S2CTentaclePositionsPacket(id, List.of(Vec3.f_82478_)), new S2CLSTentacleSyncPacket(id, true, 1),
                new S2CLSTentaclePositionsPacket(id, List.of(Vec3.f_82478_)), new S2CLSTentacleHeldPacket(id, true),
                new S2CLSTentacleSwingPacket(id, 0f, 0f), new S2CLSTentacleWrapPacket(id, id))) {
            assertDoesNotThrow(() -> AdditionsPacketHandler.CHANNEL.send(self, message));
        }
        // The three C2S packets must likewise reach their server handlers without throwing.
        for (Object message : List.of(new C2SHoldTentaclePacket(true), new C2SSwingTentaclePacket(0f, 0f),
                new C2SWrapTentaclePacket(id))) {
            assertDoesNotThrow(() -> AdditionsPacketHandler.CHANNEL.sendToServer(message));
        }
        // The parasite sync above carried a count of 2, so the client keeps 2 chains; the
        // positions packet with a single tip does not change that count.
        assertEquals(2, ClientAdditionsState.getData(id).chains.size());
    }

    @Test
    void parasiteTentacles() {
        StandinGame game = new StandinGame();
        ServerPlayer p = game.player;
        // Pressing power without the parasite effect brings nothing out.
        game.power();
        assertFalse(TentacleController.isActive(p));

        game.give("parasite", -1);
        // With Parasite, one press gives 10 tentacles, 2 sounds and 65 dust particles, and the
        // client gets 10 chains.
        game.power();
        assertEquals(10, TentacleController.get(p).getTentacleCount());
        assertEquals(2, game.server.sounds.size());
        assertEquals(65, game.server.particles.get("dust"));
        assertEquals(10, ClientAdditionsState.getData(p.m_20148_()).chains.size());

        // A mob 2 blocks off along x drops to 16 health after one tick and is dead within 5 more;
        // meanwhile the client has one tip for each of its 10 chains.
        Mob mob = game.spawn(2, 0);
        game.tick();
        assertEquals(16f, mob.m_21223_());
        assertEquals(10, ClientAdditionsState.getData(p.m_20148_()).currentTips.size());
        game.tick(5);
        assertFalse(mob.m_6084_());

        // A second press starts the retract: tentacles are still active 2 ticks later and gone on
        // the third tick.
        game.power();
        game.tick(2);
        assertTrue(TentacleController.isActive(p));
        game.tick();
        assertFalse(TentacleController.isActive(p));
        // The client record outlives the server state: it is still there 8 ticks after the retract
        // ends and is gone one tick later.
        game.tick(8);
        assertNotNull(ClientAdditionsState.getData(p.m_20148_()));
        game.tick();
        assertNull(ClientAdditionsState.getData(p.m_20148_()));

        // Clearing the effect while tentacles are out removes them at once, without the three-tick
        // retract.
        game.power();
        game.clear("parasite");
        assertFalse(TentacleController.isActive(p));
    }

    @Test
    void tempVGivesDiseaseOnALowRoll() {
        StandinGame game = new StandinGame();
        // A roll of 0.25 gives nothing and a roll of 0.24 gives Disease, so the cut-off lies
        // between the two.
        game.player.setRandom(roll(0.25));
        game.use("temp_v");
        assertTrue(game.player.m_21220_().isEmpty());
        game.player.setRandom(roll(0.24));
        game.use("temp_v");
        // Only one effect is expected, so the first one the iterator returns is Disease; 72000
        // ticks is an hour at 20 ticks a second.
        MobEffectInstance disease = game.player.m_21220_().iterator().next();
        assertSame(AdditionsEffectReg.DISEASE.get(), disease.m_19544_());
        assertEquals(72000, disease.getDuration());
    }

    @Test
    void diseaseBursts() {
        StandinGame game = new StandinGame();
        ServerPlayer p = game.player;
        game.give("disease", -1);
        // Dropping to 6 health makes Disease burst 10 tentacles within one tick, without any power
        // press.
        game.health(6);
        game.tick();
        assertEquals(10, TentacleController.get(p).getTentacleCount());
        Mob mob = game.spawn(2, 0);
        game.tick();
        assertTrue(mob.m_21223_() < 20f);
        // Counted from the health drop, 1 + 1 + 57 = 59 ticks pass with no retract, and the
        // retract starts on tick 60. Tentacles are gone 3 ticks after that, on tick 63.
        game.tick(57);
        assertFalse(TentacleController.isRetracting(p));
        game.tick();
        assertTrue(TentacleController.isRetracting(p));
        game.tick(3);
        assertFalse(TentacleController.isActive(p));

        // Back at full health with every roll at 0.2, 63 + 2336 = 2399 ticks pass with no
        // tentacles. On the 2400th tick, Disease puts out 2 tentacles.
        game.health(20);
        p.setRandom(roll(0.2));
        game.tick(2400 - 64);
        assertFalse(TentacleController.isActive(p));
        game.tick();
        assertEquals(2, TentacleController.get(p).getTentacleCount());
    }

    @Test
    void diseaseExpiryKillsOnALowRoll() {
        StandinGame game = new StandinGame();
        // Disease lasting 5 ticks, with every roll at 0.14: the player lives through 4 ticks and
        // dies on the fifth, when the effect runs out.
        game.player.setRandom(roll(0.14));
        game.give("disease", 5);
        game.tick(4);
        assertTrue(game.player.m_6084_());
        game.tick();
        assertFalse(game.player.m_6084_());

        // Dying while diseased, then back with no Disease (full health, no hurt frames): no expiry roll.
        StandinGame respawned = new StandinGame();
        ServerPlayer p = respawned.player;
        p.setRandom(roll(0.14));
        respawned.give("disease", -1);
        respawned.tick();
        // Float.MAX_VALUE damage from m_269291_().m_269425_() kills the player while Disease is
        // still on.
        p.m_6469_(p.m_269291_().m_269425_(), Float.MAX_VALUE);
        respawned.clear("disease");
        respawned.health(20);
        // Zeroing f_19802_ clears the hurt frames; even with the 0.14 roll that killed above, the
        // player must survive the next tick.
        p.f_19802_ = 0;
        respawned.tick();
        assertTrue(p.m_6084_());
    }

    @Test
    void compoundVFateRoll() {
        // With Disease, a 0.14 roll on Compound V kills the player, and Disease does not remain
        // afterwards.
        StandinGame dies = new StandinGame();
        dies.give("disease", -1);
        dies.player.setRandom(roll(0.14));
        dies.use("compound_v");
        assertFalse(dies.player.m_6084_());
        assertFalse(dies.player.m_21023_(AdditionsEffectReg.DISEASE.get()));

        StandinGame infested = new StandinGame();
        CompoundVEffect power = new CompoundVEffect(MobEffectCategory.BENEFICIAL);
        // Duration -1 makes the CompoundVEffect power endless; the three false flags are ambient,
        // visible and showIcon.
        infested.player.m_7292_(new MobEffectInstance(power, -1, 0, false, false, false));
        infested.give("love_sausage", -1);
        infested.give("disease", -1);
        // With roll 0.15, Compound V replaces the power, Love Sausage and Disease with a single
        // endless Parasite (duration -1) that has no curative items.
        infested.player.setRandom(roll(0.15));
        infested.use("compound_v");
        MobEffectInstance parasite = infested.player.m_21220_().stream()
                .filter(i -> i.m_19544_() == AdditionsEffectReg.PARASITE.get()).findFirst().orElseThrow();
        assertEquals(-1, parasite.getDuration());
        assertTrue(parasite.getCurativeItems().isEmpty());
        assertEquals(List.of(AdditionsEffectReg.PARASITE.get()),
                infested.player.m_21220_().stream().map(MobEffectInstance::m_19544_).toList());

        // With Disease, a roll of 0.40 is a cure: the player lives and no effect is left.
        StandinGame cured = new StandinGame();
        cured.give("disease", -1);
        cured.player.setRandom(roll(0.40));
        cured.use("compound_v");
        assertTrue(cured.player.m_6084_());
        assertTrue(cured.player.m_21220_().isEmpty());

        // Without Disease, even a 0.1 roll neither kills the player nor adds an effect.
        StandinGame healthy = new StandinGame();
        healthy.player.setRandom(roll(0.1));
        healthy.use("compound_v");
        assertTrue(healthy.player.m_6084_());
        assertTrue(healthy.player.m_21220_().isEmpty());
    }

    @Test
    void grabAssist() {
        StandinGame game = new StandinGame();
        game.give("parasite", -1);
        // A left click at a mob 2 blocks ahead drops it to 19 health and makes it the tentacle
        // target.
        Mob mob = game.spawn(0, 2);
        game.leftClick();
        assertEquals(19f, mob.m_21223_());
        assertSame(mob, TentacleTargeting.getTarget(game.player));

        // Switching game.actor makes the next calls act for the second player: when a mob hits
        // that player while Disease is on, the attacker becomes their target.
        game.actor = game.other;
        game.give("disease", -1);
        Mob attacker = game.spawn(3, 0);
        game.hitBy(attacker);
        assertSame(attacker, TentacleTargeting.getTarget(game.other));
    }

    @Test
    void loveSausageTentacle() {
        StandinGame game = new StandinGame();
        ServerPlayer p = game.player;
        game.give("love_sausage", -1);
        game.power();
        // One tentacle, 2 sounds and 20 dust particles on summon, and the client gets one chain.
        assertEquals(1, LSTentacleController.get(p).getTentacleCount());
        assertEquals(2, game.server.sounds.size());
        assertEquals(20, game.server.particles.get("dust"));
        assertEquals(1, lsClient(game).chains.size());

        // After 40 ticks the chain has 21 positions, and none is lower than SEG_RADIUS above the
        // floor at y 64. The tip rests below y 64.3, and the client tip matches the server's
        // within 1e-5.
        game.tick(40);
        LSTentacleChain chain = LSTentacleController.get(p).getChains().get(0);
        assertEquals(21, chain.getPositions().length);
        for (Vec3 v : chain.getPositions()) assertTrue(v.f_82480_ >= 64 + LSTentacleChain.SEG_RADIUS - 1e-6);
        assertTrue(chain.getTip().f_82480_ < 64.3);
        assertEquals(chain.getTip().f_82480_, lsClient(game).currentTips.get(0).f_82480_, 1e-5);

        // The retract follows the same timing as parasite tentacles: still active 2 ticks after
        // the press, gone on the third.
        game.power();
        game.tick(2);
        assertTrue(LSTentacleController.isActive(p));
        game.tick();
        assertFalse(LSTentacleController.isActive(p));

        game.power();
        // Clearing the effect removes the Love Sausage tentacle at once, as it does for Parasite.
        game.clear("love_sausage");
        assertFalse(LSTentacleController.isActive(p));
    }

    @Test
    void holdAndRelease() {
        StandinGame game = new StandinGame();
        game.give("love_sausage", -1);
        game.power();
        game.tick(40);
        // At pitch -60 the player looks up, so the click misses the tentacle and nothing is held.
        game.turn(0, -60);
        game.leftClick();
        assertFalse(LSTentacleController.isHeld(game.player));

        // Looking back and down at the tentacle, the click grabs it, and the client learns of the
        // hold.
        game.turn(180, 60);
        game.leftClick();
        assertTrue(LSTentacleController.isHeld(game.player));
        assertTrue(lsClient(game).heldByPlayer);
        game.tick();
        // Facing -z, the right (main) hand is on the +x side.
        assertTrue(LSTentacleController.get(game.player).getChains().get(0).getRoot().f_82479_ > game.player.m_20185_());

        // A right click wraps the mob 4 blocks ahead; a sneaking right click then drops both the
        // hold and the wrap, on the server and on the client.
        Mob mob = game.spawn(0, 4);
        game.turn(0, 0);
        game.rightClick();
        assertSame(mob, LSTentacleController.getWrapTarget(game.player));
        game.sneak(true);
        game.rightClick();
        assertFalse(LSTentacleController.isHeld(game.player));
        assertNull(LSTentacleController.getWrapTarget(game.player));
        assertFalse(lsClient(game).heldByPlayer);
        assertNull(lsClient(game).wrapTargetUUID);
    }

    @Test
    void swing() {
        StandinGame game = heldLoveSausage();
        // The first left click starts a swing. A second click and a raw swing packet then arrive
        // while it runs. After 8 ticks in all the swing is over, the mob is down 8 health to 12
        // and pushed past z 7.
        Mob mob = game.spawn(0, 6.5);
        game.leftClick();
        assertTrue(LSTentacleController.isSwinging(game.player));
        assertTrue(lsClient(game).swingClientTick > 0);
        game.tick(4);
        game.leftClick();
        AdditionsPacketHandler.CHANNEL.sendToServer(new C2SSwingTentaclePacket(0f, 0f));
        game.tick(4);
        assertFalse(LSTentacleController.isSwinging(game.player));
        assertEquals(12f, mob.m_21223_());
        assertTrue(mob.m_20189_() > 7.0);
    }

    @Test
    void wrap() {
        StandinGame game = heldLoveSausage();
        // With nothing in front, a right click wraps nothing.
        game.rightClick();
        assertNull(lsClient(game).wrapTargetUUID);

        // The mob 5 blocks ahead is wrapped; 10 ticks of wrapping leave it at 19.5 health, and one
        // tick cuts a push of 1 along z to below 0.15.
        Mob mob = game.spawn(0, 5);
        game.rightClick();
        assertEquals(mob.m_20148_(), lsClient(game).wrapTargetUUID);
        game.tick(10);
        assertEquals(19.5f, mob.m_21223_());
        mob.m_20256_(new Vec3(0, 0, 1));
        game.tick();
        assertTrue(mob.m_20184_().f_82481_ < 0.15);

        // Stepping 4 blocks back, away from the mob, breaks the wrap on both server and client.
        game.move(0, 0, -4);
        game.tick();
        assertNull(LSTentacleController.getWrapTarget(game.player));
        assertNull(lsClient(game).wrapTargetUUID);
    }

    @Test
    void rendering() {
        StandinGame game = new StandinGame();
        game.give("parasite", -1);
        game.power();
        game.tick();
        // One frame of 10 parasite tentacles draws 3600 vertices, 360 each, all on the tentacle
        // texture.
        assertEquals(Map.of(TENTACLE_TEXTURE, 3600), game.drawn);

        game.clear("parasite");
        game.give("love_sausage", -1);
        game.power();
        game.tick(10);
        // The single resting Love Sausage tentacle accounts for 1600 vertices on the white
        // texture.
        assertEquals(1600, game.drawn.get(WHITE));

        game.turn(180, 60);
        game.leftClick();
        game.turn(0, 0);
        game.spawn(0, 4);
        game.rightClick();
        game.tick();
        // Held and wrapping a mob, the same tentacle draws 1520 vertices, 80 fewer than at rest.
        assertEquals(1520, game.drawn.get(WHITE));

        StandinGame watcher = new StandinGame();
        // With the parasite effect on the second player instead, the same 3600 vertices are drawn,
        // so another player's tentacles are drawn as well.
        watcher.actor = watcher.other;
        watcher.give("parasite", -1);
        watcher.power();
        watcher.tick();
        assertEquals(Map.of(TENTACLE_TEXTURE, 3600), watcher.drawn);
    }

    @Test
    void deathClearsTentacles() {
        // The player holds a Love Sausage wrapping a mob and has Parasite out; at 2 health one hit
        // kills. Both server controllers must stop, while the client records stay with retracting
        // set and the hold released.
        StandinGame game = heldLoveSausage();
        ServerPlayer p = game.player;
        game.give("parasite", -1);
        game.power();
        Mob mob = game.spawn(0, 4);
        game.rightClick();
        game.health(2);
        game.hitBy(mob);
        assertFalse(p.m_6084_());
        assertFalse(TentacleController.isActive(p));
        assertFalse(LSTentacleController.isActive(p));
        assertFalse(lsClient(game).heldByPlayer);
        assertTrue(lsClient(game).retracting);
        assertTrue(ClientAdditionsState.getData(p.m_20148_()).retracting);
    }
}
