package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's Entity: position (feet), rotation in degrees, box, motion,
 * invulnerability frames and a random source. Each tick it moves by its motion on the ground.
 */
public class Entity {
    private final Level level;
    private final UUID uuid;
    private final float width, height, eyeHeight;
    private double x, y, z;
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public boolean f_19864_;
    public int f_19802_;
    private boolean shiftKeyDown;
    private RandomSource random = RandomSource.create();

    protected Entity(Level level, UUID uuid, float width, float height, float eyeHeight) {
        this.level = level;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public float m_20192_() { return eyeHeight; }
    public double m_20188_() { return y + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB m_20191_() {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }

    /**
     * This is always true in this stub, while Minecraft's is false once the entity has been
     * removed.
     */
    public boolean m_6084_() { return true; }
    public boolean m_6047_() { return shiftKeyDown; }
    public RandomSource m_217043_() { return random; }
    public DamageSources m_269291_() { return level.damageSources(); }

    /** Plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    // ---- Host side -------------------------------------------------------

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** A test may hand an entity a random source of its own. */
    public void setRandom(RandomSource random) { this.random = random; }

    /** One tick: remember last position and rotation, move by the motion with ground friction. */
    public void tick() {
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        // Minecraft moves entities in their travel step, with gravity, and zeroes each axis below
        // 0.003 on its own; this stub moves here, scales all three axes by 0.6 and zeroes the
        // whole vector once its length falls under 0.003.
        setPos(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
        deltaMovement = deltaMovement.m_82490_(0.6);
        if (deltaMovement.m_82553_() < 0.003) deltaMovement = Vec3.f_82478_;
        if (f_19802_ > 0) f_19802_--;
    }

    /** The client's copy takes the server entity's position and rotation, as the entity packets carry them. */
    public void syncFrom(Entity server) {
        f_19790_ = server.f_19790_;
        f_19791_ = server.f_19791_;
        f_19792_ = server.f_19792_;
        f_19859_ = server.f_19859_;
        f_19860_ = server.f_19860_;
        setPos(server.x, server.y, server.z);
        setRot(server.yRot, server.xRot);
        shiftKeyDown = server.shiftKeyDown;
    }
}
