// Stand-in for Minecraft's text component (the game cannot be had here); not the game's code.
package net.minecraft.network.chat;

/** A translatable component keeps its key, a literal one its text. */
public record Component(String key, String text) {
    /** translatable */
    public static Component m_237115_(String key) {
        return new Component(key, null);
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(null, text);
    }
}
