// Stand-in for Minecraft's PackSource (the game cannot be had here); not the game's code.
package net.minecraft.server.packs.repository;

public enum PackSource {
    /** BUILT_IN */
    f_10528_
}
