// Stand-in for Minecraft's Item (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

public class Item implements ItemLike {
    public final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public static class Properties {
        public int stacksTo = 64;
        public Rarity rarity = Rarity.COMMON;

        /** stacksTo */
        public Properties m_41487_(int stacksTo) {
            this.stacksTo = stacksTo;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
