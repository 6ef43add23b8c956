// Stand-in for Minecraft's vanilla items (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

public final class Items {
    /** MUSIC_DISC_CAT */
    public static final Item f_42701_ = new Item(new Item.Properties());

    private Items() {
    }
}
