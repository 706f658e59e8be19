// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    int getHeldItemSlot();

    ItemStack getItemInMainHand();

    void setItemInHand(ItemStack stack);

    ItemStack getItemInOffHand();

    void setItemInOffHand(ItemStack item);
}
