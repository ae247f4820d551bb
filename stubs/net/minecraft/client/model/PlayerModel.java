package net.minecraft.client.model;

/** Stand-in for Minecraft's PlayerModel; only a type parameter here. */
public class PlayerModel<T> {
}
