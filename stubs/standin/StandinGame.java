// Stand-in game for compoundvadditions: the host (Minecraft, Forge, Compound V) for running the mod here; not part of the mod.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import blueduck.compound_v.effect.CompoundVEffect;
import com.alrovan.client.ClientAdditionsState;
import com.alrovan.tentacle.LSTentacleController;
import com.alrovan.tentacle.TentacleController;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The stand-in game: plays the host's part for the mod (Minecraft's integrated server and
 * its one client, Forge's events and Compound V's power key) and turns typed commands,
 * one a line on standard input, into what a player does. After each command it prints
 * what a player would see.
 */
public class StandinGame {
    /**
     * Every frame uses this fixed value; Minecraft draws many frames per tick, each with its own
     * partial tick between 0 and 1.
     */
    public static final float PARTIAL_TICK = 0.5f;
    private static final String USAGE = """
            commands:
              effect <parasite|disease|love_sausage> [ticks]   give the effect (default: for ever)
              clear <effect>                                    remove it
              use <compound_v|temp_v>                           finish drinking a serum
              power                                             press Compound V's power key
              health <hp>
              move <dx> <dy> <dz> | turn <yaw> <pitch> | sneak <on|off>
              spawn <dx> <dz>                                   a mob that targets the acting player
              hit <mob#>                                        that mob hits the acting player
              left | right                                      click (always the local client)
              as <you|other>                                    who the commands above act as
              tick [n] | state | quit""";

    public final ServerLevel server = new ServerLevel();
    public final ClientLevel client = new ClientLevel();
    public final ServerPlayer player;
    public final ServerPlayer other;
    public final LocalPlayer localClient;
    public final AbstractClientPlayer otherClient;
    public final List<Mob> mobs = new ArrayList<>();
    private final Map<UUID, Entity> clientCopies = new HashMap<>();
    private final Map<String, PlayerRenderer> skins;
    private final TreeSet<String> missingShown = new TreeSet<>();
    /** Who the player commands act as. */
    public ServerPlayer actor;
    /** Vertices drawn in the last frame, per texture (or render type). */
    public Map<String, Integer> drawn = Map.of();

    public StandinGame() {
        skins = ModLoader.load();
        player = new ServerPlayer(server, UUID.randomUUID());
        player.setPos(0.5, 64, 0.5);
        other = new ServerPlayer(server, UUID.randomUUID());
        other.setPos(-3.5, 64, -2.5);
        server.addFreshEntity(player);
        server.addFreshEntity(other);
        localClient = new LocalPlayer(client, player.m_20148_());
        otherClient = new AbstractClientPlayer(client, other.m_20148_());
        for (Entity copy : List.of(localClient, otherClient)) {
            client.addFreshEntity(copy);
            clientCopies.put(copy.m_20148_(), copy);
        }
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = localClient;
        mc.f_91073_ = client;
        mc.singleplayerLevel = server;
        actor = player;
        syncClient();
    }

    // ---- What a player does ---------------------------------------------------

    public static MobEffect effect(String name) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("compoundvadditions", name));
        if (effect == null) throw new IllegalArgumentException("no effect " + name);
        return effect;
    }

    public void give(String effect, int ticks) {
        actor.m_7292_(new MobEffectInstance(effect(effect), ticks, 0, false, true, true));
        syncClient();
    }

    public void clear(String effect) {
        actor.m_21195_(effect(effect));
        syncClient();
    }

    /** Finishing a drink of one of Compound V's items. */
    public void use(String itemName) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("compound_v", itemName));
        if (item == null) throw new IllegalArgumentException("no item " + itemName);
        // Only the Finish event is posted, so the item's own effects when drunk never run; in
        // Minecraft they run just before this event.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(actor, new ItemStack(item)));
        syncClient();
    }

    /** Compound V's power key: activate on each active CompoundVEffect of the player. */
    public void power() {
        for (MobEffectInstance instance : new ArrayList<>(actor.m_21220_())) {
            if (instance.m_19544_() instanceof CompoundVEffect power) power.activate(actor, instance.getAmplifier(), server);
        }
        syncClient();
    }

    public void health(float hp) {
        actor.setHealth(hp);
        syncClient();
    }

    public void move(double dx, double dy, double dz) {
        actor.setPos(actor.m_20185_() + dx, actor.m_20186_() + dy, actor.m_20189_() + dz);
        syncClient();
    }

    public void turn(float yaw, float pitch) {
        actor.setRot(yaw, pitch);
        syncClient();
    }

    public void sneak(boolean on) {
        actor.setShiftKeyDown(on);
        syncClient();
    }

    /** A mob on the floor at an offset from the acting player, targeting that player. */
    public Mob spawn(double dx, double dz) {
        Mob mob = new Mob(server, UUID.randomUUID());
        mob.setPos(actor.m_20185_() + dx, 64, actor.m_20189_() + dz);
        mob.setTarget(actor);
        server.addFreshEntity(mob);
        mobs.add(mob);
        syncClient();
        return mob;
    }

    /** A mob's melee attack on the acting player (a zombie's 3 damage). */
    public void hitBy(Mob mob) {
        // The hit only deals damage; in Minecraft the mob's hit also knocks the player back.
        if (mob.m_6084_()) actor.m_6469_(mob.m_269291_().m_269333_(mob), 3.0f);
        syncClient();
    }

    /** The local client's attack key; when nothing cancels it, a fist hit on the mob under the crosshair within 3 blocks. */
    public void leftClick() {
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0))) {
            Mob target = null;
            double best = 3.0;
            for (Mob mob : mobs) {
                double t = mob.m_20191_().clip(player.m_146892_(), player.m_20154_());
                if (mob.m_6084_() && t >= 0 && t <= best) {
                    best = t;
                    target = mob;
                }
            }
            // The damage is always 1; Minecraft scales a fist hit by the attack cooldown and sends
            // the attack to the server.
            if (target != null) target.m_6469_(player.m_269291_().m_269075_(player), 1.0f);
        }
        syncClient();
    }

    /** The local client's use key. */
    public void rightClick() {
        // Nothing follows the event; in Minecraft an uncancelled use key goes on to use the held
        // item, or the block or entity aimed at.
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1));
        syncClient();
    }

    // ---- Ticks and frames -----------------------------------------------------------

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** One tick: the server side, then the client side, then one frame. */
    public void tick() {
        for (ServerPlayer p : List.of(player, other)) {
            if (!p.m_6084_()) continue;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        for (Mob mob : mobs) {
            if (mob.m_6084_()) mob.tick();
            else server.removeEntity(mob);
        }
        // Server and client tick in turn on one thread; Minecraft's integrated server ticks on its
        // own thread, so the two sides interleave.
        syncClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame();
    }

    /** The client's entities take their server entities' state; copies of entities gone from the server go too. */
    private void syncClient() {
        for (Entity e : server.entities()) {
            Entity copy = clientCopies.computeIfAbsent(e.m_20148_(), id -> {
                Mob mob = new Mob(client, id);
                client.addFreshEntity(mob);
                return mob;
            });
            // The client copy takes the server's state at once; in Minecraft that state arrives in
            // packets some time later.
            copy.syncFrom(e);
        }
        clientCopies.values().removeIf(copy -> {
            boolean gone = server.entities().stream().noneMatch(e -> e.m_20148_().equals(copy.m_20148_()));
            if (gone) client.removeEntity(copy);
            return gone;
        });
    }

    /** One frame: the level stage after entities, then each other player's renderer layers. */
    private void frame() {
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        buffers.drawn.clear();
        PoseStack poseStack = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(
                RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, PARTIAL_TICK));
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        for (Entity e : client.entities()) {
            // The local player is never drawn, as in first person; Minecraft also draws it in
            // third-person view.
            if (!(e instanceof AbstractClientPlayer p) || p == localClient || !p.m_6084_()) continue;
            double x = p.f_19790_ + (p.m_20185_() - p.f_19790_) * PARTIAL_TICK;
            double y = p.f_19791_ + (p.m_20186_() - p.f_19791_) * PARTIAL_TICK;
            double z = p.f_19792_ + (p.m_20189_() - p.f_19792_) * PARTIAL_TICK;
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            int light = LightTexture.m_109885_(client.m_45517_(LightLayer.BLOCK, pos), client.m_45517_(LightLayer.SKY, pos));
            poseStack.m_85836_();
            poseStack.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);
            // Every player is drawn with the default-skin renderer; Minecraft uses the slim one
            // for players with slim skins.
            skins.get("default").render(p, PARTIAL_TICK, poseStack, buffers, light);
            poseStack.m_85849_();
        }
        buffers.m_109911_();
        drawn = Map.copyOf(buffers.drawn);
    }

    // ---- What a player sees ---------------------------------------------------------

    public void report(PrintStream out) {
        if (!server.sounds.isEmpty()) out.println("  sounds: " + counted(server.sounds));
        if (!server.particles.isEmpty()) {
            out.println("  particles: " + server.particles.entrySet().stream()
                    .map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", ")));
        }
        server.sounds.clear();
        server.particles.clear();
        describe(out, "you", player);
        describe(out, "other", other);
        for (int i = 0; i < mobs.size(); i++) {
            Mob mob = mobs.get(i);
            out.printf("  mob %d: %s%n", i + 1, mob.m_6084_()
                    ? String.format("health %.1f, %.1f blocks from you", mob.m_21223_(), mob.m_20270_(player))
                    : "dead");
        }
        out.println("  drawn: " + (drawn.isEmpty() ? "nothing" : drawn.entrySet().stream()
                .map(e -> e.getKey() + " " + e.getValue() + " vertices").collect(Collectors.joining(", "))));
        for (String tex : Minecraft.m_91087_().m_91269_().m_110104_().missingTextures) {
            if (missingShown.add(tex)) out.println("  missing texture: " + tex);
        }
    }

    private void describe(PrintStream out, String who, ServerPlayer p) {
        String effects = p.m_21220_().stream().map(i -> ForgeRegistries.MOB_EFFECTS.getKey(i.m_19544_()).getPath()
                + (i.getDuration() == -1 ? " for ever" : " " + i.getDuration() + " ticks")
                + (i.getCurativeItems().isEmpty() ? ", no cure" : "")).collect(Collectors.joining("; "));
        out.printf("  %s%s: health %.1f%s, effects [%s]%n", who, p == actor ? " (acting)" : "", p.m_21223_(),
                p.m_6084_() ? "" : " DEAD", effects);
        TentacleController growth = TentacleController.get(p);
        ClientAdditionsState.PlayerTentacleData growthClient = ClientAdditionsState.getData(p.m_20148_());
        LSTentacleController ls = LSTentacleController.get(p);
        ClientAdditionsState.PlayerLSData lsClient = ClientAdditionsState.getLSData(p.m_20148_());
        out.printf("    tentacles: server %s, client %s%n",
                growth == null ? "none" : growth.getTentacleCount() + (growth.isRetracting() ? " retracting" : ""),
                growthClient == null ? "none" : growthClient.chains.size()
                        + (growthClient.retracting ? " fading " : " grown ") + growthClient.animTick + "/10");
        if (ls != null || lsClient != null) {
            out.printf("    love sausage: server %s, client %s%n",
                    ls == null ? "none" : ls.getTentacleCount() + (ls.isRetracting() ? " retracting" : "")
                            + (ls.isHeld() ? " held" : "") + (ls.isSwinging() ? " swinging" : "")
                            + (ls.getWrapTarget() != null ? " wrapping " + name(ls.getWrapTarget()) : ""),
                    lsClient == null ? "none" : lsClient.chains.size()
                            + (lsClient.retracting ? " fading" : "") + (lsClient.heldByPlayer ? " held" : "")
                            + (lsClient.swingClientTick > 0 ? " swinging" : "")
                            + (lsClient.wrapTargetUUID != null ? " wrapping " + name(lsClient.wrapTargetUUID) : ""));
        }
    }

    private String name(LivingEntity e) { return name(e.m_20148_()); }

    private String name(UUID id) {
        if (id.equals(player.m_20148_())) return "you";
        if (id.equals(other.m_20148_())) return "other";
        for (int i = 0; i < mobs.size(); i++) if (mobs.get(i).m_20148_().equals(id)) return "mob " + (i + 1);
        return id.toString();
    }

    private static String counted(List<String> items) {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (String s : items) counts.merge(s, 1, Integer::sum);
        return counts.entrySet().stream().map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", "));
    }

    // ---- Commands -------------------------------------------------------------------

    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "effect" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1);
                case "clear" -> clear(w[1]);
                case "use" -> use(w[1]);
                case "power" -> power();
                case "health" -> health(Float.parseFloat(w[1]));
                case "move" -> move(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "turn" -> turn(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "sneak" -> sneak(w[1].equals("on"));
                case "spawn" -> spawn(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                case "hit" -> hitBy(mobs.get(Integer.parseInt(w[1]) - 1));
                case "left" -> leftClick();
                case "right" -> rightClick();
                case "as" -> actor = w[1].equals("other") ? other : player;
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "state" -> { }
                default -> throw new IllegalArgumentException("unknown command " + w[0]);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            throw new IllegalArgumentException("bad arguments: " + line);
        }
    }

    public static void main(String[] args) throws IOException {
        StandinGame game = new StandinGame();
        System.out.println("Loaded compoundvadditions. Effects: " + List.of("parasite", "disease", "love_sausage").stream()
                .map(n -> n + (effect(n) != null ? " registered" : "")).collect(Collectors.joining(", "))
                + "; sound " + ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("compoundvadditions", "boss_music"))
                .getLocation() + " registered; layers on the player renderers: " + game.skins.entrySet().stream()
                .map(e -> e.getKey() + " " + e.getValue().layers().stream().map(l -> l.getClass().getSimpleName()).toList())
                .collect(Collectors.joining(", ")));
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                game.run(line);
            } catch (IllegalArgumentException e) {
                System.out.println("  " + e.getMessage() + "\n" + USAGE);
                continue;
            }
            game.report(System.out);
        }
    }
}
