package net.minecraft.server.level;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerLevel: the server's world; particles sent are recorded by type. */
public class ServerLevel extends Level {
    /** Host side: particles sent since the host last read them, counted by type. */
    public final Map<String, Integer> particles = new TreeMap<>();

    public ServerLevel() { super(false); }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // A count of 0 sends one particle moving along (dx, dy, dz) times speed, as Minecraft does.
        particles.merge(type.toString(), Math.max(count, 1), Integer::sum);
        // Returns count; Minecraft returns how many players were sent them.
        return count;
    }
}
