package net.minecraft.client.renderer;

/** Stand-in for Minecraft's LightTexture. */
public class LightTexture {
    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }
}
