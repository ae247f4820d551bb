package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's LivingHurtEvent: posted before a hit lands; cancelled = no damage. */
public class LivingHurtEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;
    /**
     * Fixed here; Forge's event has setAmount so listeners can change the damage.
     */
    private final float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity;
        this.source = source;
        this.amount = amount;
    }

    public LivingEntity getEntity() { return entity; }
    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
}
