// Stand-in for Minecraft's RepositorySource (the game cannot be had here); not the game's code.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
