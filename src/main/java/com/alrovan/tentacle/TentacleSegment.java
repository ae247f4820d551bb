package com.alrovan.tentacle;

import net.minecraft.world.phys.Vec3;

/**
 * A single segment in a tentacle chain, keeping its current and previous position.
 */
public class TentacleSegment {

    private Vec3 position;
    private Vec3 prevPosition;

    /** Fixed distance to the NEXT segment (or to the tip if last). */
    private final double length;

    public TentacleSegment(Vec3 startPosition, double length) {
        this.position     = startPosition;
        this.prevPosition = startPosition;
        this.length       = length;
    }

    public Vec3   getPosition()     { return position;     }
    public Vec3   getPrevPosition() { return prevPosition; }
    public double getLength()       { return length;       }

    /**
     * Moves this segment to newPos and saves the old position as prevPosition.
     */
    public void setPosition(Vec3 newPos) {
        this.prevPosition = this.position;
        this.position     = newPos;
    }

    /**
     * Jumps prevPosition to the current position immediately.
     */
    public void snapRenderPosition() {
        this.prevPosition = this.position;
    }

    /** Returns the current position for rendering. */
    public Vec3 getRenderPosition() {
        return position;
    }

    /**
     * No-op.
     */
    public void smoothRenderPosition(double alpha) {
    }
}
