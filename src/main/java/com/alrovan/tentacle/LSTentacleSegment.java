package com.alrovan.tentacle;

import net.minecraft.world.phys.Vec3;

/**
 * One node in a tentacle chain.
 * Stores current + previous position so the renderer can interpolate between them.
 */
public class LSTentacleSegment {

    private Vec3 position;
    private Vec3 prevPosition;
    private final double length;

    public LSTentacleSegment(Vec3 startPosition, double length) {
        this.position     = startPosition;
        this.prevPosition = startPosition;
        this.length       = length;
    }

    public Vec3 getPosition()     { return position; }
    public Vec3 getPrevPosition() { return prevPosition; }
    public double getLength()     { return length; }

    public void setPosition(Vec3 newPos) {
        prevPosition = position;
        position     = newPos;
    }

    /** Snap prevPosition to current so the renderer doesn't interpolate a big initial jump. */
    public void snapRenderPosition() {
        prevPosition = position;
    }

    /** Current position, without interpolation. */
    public Vec3 getRenderPosition() {
        return position;
    }
}
