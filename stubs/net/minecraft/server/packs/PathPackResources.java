// Stand-in for Minecraft's PathPackResources (the game cannot be had here); not the game's code.
package net.minecraft.server.packs;

import java.nio.file.Path;

/** The resources of a pack whose files lie under root. */
public record PathPackResources(String id, Path root, boolean builtin) {
}
