package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

/** Stand-in for Forge's PacketDistributor: which clients a server message goes to. */
public class PacketDistributor<T> {
    /** Every client that sees the entity, and the entity's own client. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) { return new PacketTarget((Entity) input.get()); }

    public static class PacketTarget {
        private final Entity entity;

        PacketTarget(Entity entity) { this.entity = entity; }

        public Entity entity() { return entity; }
    }
}
