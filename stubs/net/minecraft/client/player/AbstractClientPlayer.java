package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it. */
public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, UUID uuid) { super(level, uuid); }
}
