package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Stand-in for Minecraft's DustParticleOptions: coloured dust. */
public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f colour, float scale) {
    }

    @Override
    public String toString() { return "dust"; }
}
