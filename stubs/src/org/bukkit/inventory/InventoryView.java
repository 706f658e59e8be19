// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;

/**
 * A top inventory over the player's own. Raw slots count the top first; for the player's own
 * CRAFTING view these are result 0, grid 1-4, armour 5-8, then storage, hotbar and off hand.
 */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    public InventoryType getType() {
        return getTopInventory().getType();
    }

    public Inventory getInventory(int rawSlot) {
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        int slot = rawSlot - getTopInventory().getSize();
        if (slot < 0) {
            return rawSlot;
        }
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) {
                return 39 - slot;
            }
            slot -= 4;
            if (slot == 36) {
                return 40;
            }
        }
        return slot < 27 ? slot + 9 : slot - 27;
    }

    /** A raw slot below 0 (-999) is a click outside the window. */
    public SlotType getSlotType(int rawSlot) {
        if (rawSlot < 0) {
            return SlotType.OUTSIDE;
        }
        int slot = convertSlot(rawSlot);
        if (rawSlot < getTopInventory().getSize()) {
            return getType() != InventoryType.CRAFTING ? SlotType.CONTAINER : slot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
        }
        return slot >= 36 && slot < 40 ? SlotType.ARMOR : slot < 9 || slot == 40 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }

    public int countSlots() {
        return getTopInventory().getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }

    public ItemStack getItem(int rawSlot) {
        return rawSlot < 0 ? null : getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }

    /** Outside the window the item is dropped; with no world here it is gone. */
    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot >= 0) {
            getInventory(rawSlot).setItem(convertSlot(rawSlot), item);
        }
    }
}
