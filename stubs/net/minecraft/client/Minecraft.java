package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft's client: the local player and level, the renderer, and the integrated server's level. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /** Host side: the level of the integrated (single-player) server this client is joined to. */
    public ServerLevel singleplayerLevel;

    public static Minecraft m_91087_() { return INSTANCE; }

    public RenderBuffers m_91269_() { return renderBuffers; }
}
