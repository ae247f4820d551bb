package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's DamageSources: the sources the mod uses. */
public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource(player); }
    /** No attacker; the mod uses it to kill outright. */
    public DamageSource m_269425_() { return new DamageSource(null); }
    /** No attacker; the mod uses it for choking. */
    public DamageSource m_269063_() { return new DamageSource(null); }
}
