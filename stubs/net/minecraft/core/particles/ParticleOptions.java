package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleOptions; toString() names the particle type. */
public interface ParticleOptions {
}
