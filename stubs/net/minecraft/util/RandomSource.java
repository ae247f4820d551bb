package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft's RandomSource. */
public interface RandomSource {
    /** A double in [0, 1). */
    double m_188500_();

    /** An int in [0, bound). */
    int m_188503_(int bound);

    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            public double m_188500_() { return random.nextDouble(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
        };
    }
}
