package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's DamageSource: a kind of damage and its attacker, if any. */
public class DamageSource {
    private final String type;
    private final Entity attacker;

    DamageSource(String type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public Entity m_7639_() { return attacker; }

    @Override
    public String toString() { return type; }
}
