// Stand-in for Bukkit's org.bukkit.event.Event: what the stand-in's plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
