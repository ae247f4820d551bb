package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Mob: a zombie-sized mob with 20 health and a target. */
public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(Level level, UUID uuid) { super(level, uuid, 0.6f, 1.95f, 1.74f, 20f); }

    public LivingEntity m_5448_() { return target; }

    /** Host side. */
    public void setTarget(LivingEntity target) { this.target = target; }
}
