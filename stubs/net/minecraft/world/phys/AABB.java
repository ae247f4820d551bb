package net.minecraft.world.phys;

/** Stand-in for Minecraft's AABB: an immutable axis-aligned box. */
public class AABB {
    public final double f_82288_, f_82289_, f_82290_;
    public final double f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    public AABB m_82400_(double d) {
        return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d);
    }

    /** Host side: whether the two boxes overlap. */
    public boolean intersects(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_
                && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** Host side: distance along a unit ray from origin to where it enters the box, or -1 for a miss. */
    public double clip(Vec3 origin, Vec3 dir) {
        // Unlike Minecraft's clip, which takes two points and gives an optional hit point, this
        // takes a unit direction and gives a distance.
        double near = 0, far = Double.MAX_VALUE;
        double[] o = {origin.f_82479_, origin.f_82480_, origin.f_82481_};
        double[] d = {dir.f_82479_, dir.f_82480_, dir.f_82481_};
        double[] lo = {f_82288_, f_82289_, f_82290_};
        double[] hi = {f_82291_, f_82292_, f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }
}
