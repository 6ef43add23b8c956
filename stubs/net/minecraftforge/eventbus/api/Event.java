// Stand-in for Forge's Event base class (the loader cannot be had here); not Forge's code.
package net.minecraftforge.eventbus.api;

public class Event {
}
