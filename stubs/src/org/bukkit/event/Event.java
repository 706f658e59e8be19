// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
