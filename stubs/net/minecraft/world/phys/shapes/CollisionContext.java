package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's CollisionContext; only the empty context is used. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() { };

    static CollisionContext m_82749_() { return EMPTY; }
}
