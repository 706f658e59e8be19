// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();

    PlayerInventory getInventory();

    /** The item in the main hand, an AIR stack when the hand is empty. */
    ItemStack getItemInHand();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
