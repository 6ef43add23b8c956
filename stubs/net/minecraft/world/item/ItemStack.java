// Stand-in for Minecraft's ItemStack (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

public record ItemStack(Item item) {
}
