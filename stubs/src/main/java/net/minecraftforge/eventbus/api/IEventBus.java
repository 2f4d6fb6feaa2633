// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the events of its parameter type (found from the listener's class). */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds the static @SubscribeEvent methods of a class. */
    void register(Object target);

    /** Calls each listener whose type the event is; true when a cancelable event ended cancelled. */
    boolean post(Event event);
}
