// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;

public class HandlerList {
    /** Unregisters every handler of the listener. */
    public static void unregisterAll(Listener listener) {
        ((CraftServer) Bukkit.getServer()).unregisterEvents(listener);
    }
}
