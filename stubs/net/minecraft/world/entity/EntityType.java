package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's EntityType, used as a filter by class. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = new EntityType<>(Player.class);

    private final Class<T> entityClass;

    private EntityType(Class<T> entityClass) { this.entityClass = entityClass; }

    public Class<T> entityClass() { return entityClass; }
}
