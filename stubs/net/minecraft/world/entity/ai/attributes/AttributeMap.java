package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's AttributeMap; the mod only passes it along on effect removal. */
public class AttributeMap {
}
