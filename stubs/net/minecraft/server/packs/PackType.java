// Stand-in for Minecraft's PackType (the game cannot be had here); not the game's code.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
