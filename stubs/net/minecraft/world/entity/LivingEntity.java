package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Stand-in for Minecraft's LivingEntity: health, hurt with invulnerability frames and
 * Forge's hurt and death events, body yaw, knockback, and ticking mob effects.
 */
public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    public int f_20916_;
    public float f_20883_, f_20884_;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();

    protected LivingEntity(Level level, UUID uuid, float width, float height, float eyeHeight, float maxHealth) {
        super(level, uuid, width, height, eyeHeight);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public boolean m_7292_(MobEffectInstance instance) {
        // This replaces any instance already present; Minecraft merges the new one into it,
        // keeping the higher amplifier or the longer duration.
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.getAmplifier());
        return true;
    }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public float m_21223_() { return health; }

    /** Knockback away from (x, z). */
    public void m_147240_(double strength, double x, double z) {
        // Minecraft also applies knockback resistance and, on the ground, upward motion of up to
        // 0.4; this stub keeps the vertical motion unchanged.
        Vec3 away = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        Vec3 old = m_20184_();
        m_20256_(new Vec3(old.f_82479_ / 2 - away.f_82479_, old.f_82480_, old.f_82481_ / 2 - away.f_82481_));
        f_19864_ = true;
    }

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    @Override
    public boolean m_6084_() { return health > 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every hit is refused while more than 10 frames remain; Minecraft lets a stronger hit
        // deal its excess and knocks the entity back from an attacker.
        if (m_9236_().m_5776_() || !m_6084_() || f_19802_ > 10) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        health = Math.max(0, health - event.getAmount());
        f_19802_ = 20;
        f_20916_ = 10;
        if (health <= 0) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        return true;
    }

    // ---- Host side -------------------------------------------------------

    public void setHealth(float health) { this.health = Math.max(0, Math.min(maxHealth, health)); }

    @Override
    public void tick() {
        f_20884_ = f_20883_;
        super.tick();
        if (f_20916_ > 0) f_20916_--;
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (effects.get(instance.m_19544_()) != instance) continue;
            if (!instance.tick(this)) m_21195_(instance.m_19544_());
        }
    }

    @Override
    public void setRot(float yaw, float pitch) {
        super.setRot(yaw, pitch);
        f_20883_ = yaw;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        LivingEntity living = (LivingEntity) server;
        health = living.health;
        f_20883_ = living.f_20883_;
        f_20884_ = living.f_20884_;
        effects.clear();
        for (MobEffectInstance i : living.effects.values()) m_7292_(new MobEffectInstance(i));
    }
}
