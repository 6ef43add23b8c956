// Stand-in for Minecraft's RecordItem with Forge's constructor (the game cannot be had here); not the game's code.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

public class RecordItem extends Item {
    public final int comparatorOutput;
    public final Supplier<SoundEvent> sound;
    public final int lengthInTicks;

    public RecordItem(int comparatorOutput, Supplier<SoundEvent> sound, Item.Properties properties, int lengthInTicks) {
        super(properties);
        this.comparatorOutput = comparatorOutput;
        this.sound = sound;
        this.lengthInTicks = lengthInTicks;
    }
}
