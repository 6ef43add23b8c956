// Stand-in for Minecraft's CreativeModeTab (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** What the builder was given, kept for the host to read. */
public final class CreativeModeTab {
    public List<ResourceLocation> tabsBefore = List.of();
    public Component title;
    public Supplier<ItemStack> icon;
    public DisplayItemsGenerator displayItems;

    private CreativeModeTab() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        /** accept */
        void m_246326_(ItemLike item);
    }

    public static final class ItemDisplayParameters {
    }

    public static final class Builder {
        private final CreativeModeTab tab = new CreativeModeTab();

        public Builder withTabsBefore(ResourceLocation... tabs) {
            tab.tabsBefore = List.of(tabs);
            return this;
        }

        /** title */
        public Builder m_257941_(Component title) {
            tab.title = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            tab.icon = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator displayItems) {
            tab.displayItems = displayItems;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            // Returns the same tab object on every call in this stub, whereas the game builds a
            // new CreativeModeTab from the builder's settings.
            return tab;
        }
    }
}
