// Stand-in for Forge's FMLPaths (the loader cannot be had here); not Forge's code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    /** The game directory that the launcher was given as the system property fml.gameDir; the working directory when none. */
    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", "")).toAbsolutePath();
    }
}
