// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}
