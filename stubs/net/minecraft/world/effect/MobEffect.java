package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/** Stand-in for Minecraft's MobEffect: the hooks the host calls while an effect is on an entity. */
public class MobEffect {
    /**
     * Category and colour are ignored here, unlike Minecraft, which keeps them.
     */
    protected MobEffect(MobEffectCategory category, int colour) {
    }

    /** Applied on the ticks {@link #m_6584_} allows. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Whether to apply the effect this tick. */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    /** Called when the effect is removed from an entity. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }
}
