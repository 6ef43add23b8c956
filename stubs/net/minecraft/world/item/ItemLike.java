// Stand-in for Minecraft's ItemLike (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

public interface ItemLike {
}
