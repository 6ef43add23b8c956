// Stand-in for Forge's IEventBus (the loader cannot be had here); not Forge's code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The listener hears the events of the type that its parameter names. */
    <T extends Event> void addListener(Consumer<T> listener);

    void post(Event event);
}
