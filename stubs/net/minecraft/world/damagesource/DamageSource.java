package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's DamageSource: damage and its attacker, if any. */
public class DamageSource {
    private final Entity attacker;

    DamageSource(Entity attacker) { this.attacker = attacker; }

    public Entity m_7639_() { return attacker; }
}
