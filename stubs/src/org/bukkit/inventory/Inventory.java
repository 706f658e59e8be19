// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    /** The item in the slot, null when it is empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Stacks onto similar items, then fills empty slots; returns what did not fit by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    /** The first empty storage slot, or -1. */
    int firstEmpty();

    void clear(int index);

    void clear();

    InventoryType getType();
}
