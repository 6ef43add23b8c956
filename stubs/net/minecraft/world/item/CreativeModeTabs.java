// Stand-in for Minecraft's vanilla creative tab keys (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /** TOOLS_AND_UTILITIES */
    public static final ResourceLocation f_256869_ = ResourceLocation.fromNamespaceAndPath("minecraft", "tools_and_utilities");

    private CreativeModeTabs() {
    }
}
