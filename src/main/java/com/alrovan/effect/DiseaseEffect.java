package com.alrovan.effect;

import blueduck.compound_v.effect.CompoundVEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Disease effect. It has no per-tick behaviour of its own; its effect tick
 * fires every {@link #RANDOM_BURST_INTERVAL_TICKS} ticks. The constants
 * describe the periodic tentacle burst, the near-death state and expiry.
 */
public class DiseaseEffect extends CompoundVEffect {

    /** 60 minutes, in ticks. */
    public static final int DURATION_TICKS = 72000;

    /** Health threshold for the near-death state. */
    public static final float NEAR_DEATH_HP = 6.0f;

    /** Tentacles released while the host is near death. */
    public static final int NEAR_DEATH_TENTACLE_COUNT = 10;

    /** Tentacles released when the periodic burst triggers. */
    public static final int RANDOM_BURST_TENTACLE_COUNT = 2;

    /** 2 minutes, in ticks, between passive burst rolls. */
    public static final int RANDOM_BURST_INTERVAL_TICKS = 2400;

    /** 25% chance per burst roll for a spawn to occur. */
    public static final double RANDOM_BURST_CHANCE = 0.25;

    /** 15% chance of death when the effect expires. */
    public static final double EXPIRY_DEATH_CHANCE = 0.15;

    public DiseaseEffect(MobEffectCategory category) {
        super(category);
    }

    /**
     * No per-tick behaviour here.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {
        // no-op
    }

    public boolean m_6584_(int duration, int amplifier) {
        return duration % RANDOM_BURST_INTERVAL_TICKS == 0;
    }
}
