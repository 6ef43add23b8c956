// Stand-in for Forge's RegisterEvent (the loader cannot be had here); not Forge's code.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired by the host on the mod bus when registration happens. */
public class RegisterEvent extends Event {
}
