/*
 * Immutable description of one disc slot: its number, item and sound event paths, display name,
 * play length in ticks and comparator signal. The two id methods turn the stored paths into
 * resource locations under the mod's namespace, which is how callers register the disc's item and
 * sound.
 */
package com.fentanix;

import net.minecraft.resources.ResourceLocation;

public class DiscDefinition {
    private final int slot;
    private final String itemPath;
    private final String soundEventPath;
    private final String displayName;
    private final int lengthInTicks;
    private final int comparatorOutput;

    public DiscDefinition(int slot, String itemPath, String soundEventPath, String displayName, int lengthInTicks, int comparatorOutput) {
        this.slot = slot;
        this.itemPath = itemPath;
        this.soundEventPath = soundEventPath;
        this.displayName = displayName;
        this.lengthInTicks = lengthInTicks;
        this.comparatorOutput = comparatorOutput;
    }

    public int slot() {
        return slot;
    }

    public String itemPath() {
        return itemPath;
    }

    public String soundEventPath() {
        return soundEventPath;
    }

    public String displayName() {
        return displayName;
    }

    public int lengthInTicks() {
        return lengthInTicks;
    }

    public int comparatorOutput() {
        return comparatorOutput;
    }

    /**
     * Pads the slot number to three digits, so slot 7 gives "disc_007" and slot 64 gives
     * "disc_064".
     */
    public String slotName() {
        return String.format("disc_%03d", slot);
    }

    public ResourceLocation soundEventId() {
        return resourceLocation(soundEventPath);
    }

    public ResourceLocation itemId() {
        return resourceLocation(itemPath);
    }

    private static ResourceLocation resourceLocation(String path) {
        return ResourceLocation.fromNamespaceAndPath(FentaNix.MODID, path);
    }
}
