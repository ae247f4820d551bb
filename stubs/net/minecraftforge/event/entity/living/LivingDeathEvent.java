package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's LivingDeathEvent: posted when an entity's health reaches 0. */
public class LivingDeathEvent extends Event {
    private final LivingEntity entity;

    public LivingDeathEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
