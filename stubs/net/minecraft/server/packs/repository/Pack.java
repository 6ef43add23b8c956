// Stand-in for Minecraft's Pack (the game cannot be had here); not the game's code.
package net.minecraft.server.packs.repository;

import java.nio.file.Files;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public record Pack(String id, Component title, boolean required, PathPackResources resources, PackType type, Pack.Position position, PackSource source) {
    /** readMetaAndCreate: null when the resources hold no pack.mcmeta. */
    public static Pack m_245429_(String id, Component title, boolean required, Function<String, PathPackResources> resources,
                                 PackType type, Position position, PackSource source) {
        PathPackResources opened = resources.apply(id);
        if (!Files.isRegularFile(opened.root().resolve("pack.mcmeta"))) {
            return null;
        }
        return new Pack(id, title, required, opened, type, position, source);
    }

    public enum Position {
        TOP
    }
}
