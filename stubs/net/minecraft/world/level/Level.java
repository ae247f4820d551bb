package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for Minecraft's Level: a flat world of stone at y <= 63 and air above,
 * the entities in it, and a record of the sounds played.
 */
public abstract class Level {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /** Host side: sounds played since the host last read them. */
    public final List<String> sounds = new ArrayList<>();

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean m_5776_() { return clientSide; }

    public BlockState m_8055_(BlockPos pos) {
        return pos.getY() <= 63 ? BlockState.STONE : BlockState.AIR;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        return m_6443_(type.entityClass(), box, filter);
    }

    /**
     * This only records the sound's id and ignores position, volume and pitch; Minecraft sends the
     * sound to nearby players other than the excluded one.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(sound.getLocation().toString());
    }

    public Player m_46003_(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    /** Brightness: full sky light, no block light. */
    public int m_45517_(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : 0; }

    public DamageSources damageSources() { return damageSources; }

    /** Host side. */
    public void addFreshEntity(Entity entity) { entities.add(entity); }

    /** Host side. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Host side. */
    public List<Entity> entities() { return entities; }
}
