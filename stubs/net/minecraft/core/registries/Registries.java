// Stand-in for Minecraft's registry keys (the game cannot be had here); not the game's code.
package net.minecraft.core.registries;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistry;

public final class Registries {
    /** CREATIVE_MODE_TAB */
    public static final ForgeRegistry<CreativeModeTab> f_279569_ = new ForgeRegistry<>();

    private Registries() {
    }
}
