package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player: 0.6 wide, 1.8 high, eyes at 1.62, 20 health. */
public abstract class Player extends LivingEntity {
    protected Player(Level level, UUID uuid) { super(level, uuid, 0.6f, 1.8f, 1.62f, 20f); }
}
