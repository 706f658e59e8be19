// Stand-in for the Spigot 1.20.4 server's inventories (see README): chests and the player's 41 slots.
package org.bukkit.craftbukkit.v1_20_R3;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryType type;
    final String title;

    CraftInventory(InventoryType type, int size, String title) {
        this.items = new ItemStack[size];
        this.type = type;
        this.title = title;
    }

    /** The slots that addItem and firstEmpty use. */
    int storageSize() {
        return items.length;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Keeps a copy; AIR or an empty stack leaves the slot empty. */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(add[i])) {
                    int moved = Math.min(amount, items[slot].getMaxStackSize() - items[slot].getAmount());
                    if (moved > 0) {
                        items[slot].setAmount(items[slot].getAmount() + moved);
                        amount -= moved;
                    }
                }
            }
            for (int slot = firstEmpty(); slot >= 0 && amount > 0; slot = firstEmpty()) {
                ItemStack stack = add[i].clone();
                stack.setAmount(Math.min(amount, stack.getMaxStackSize()));
                items[slot] = stack;
                amount -= stack.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    /** Hotbar 0-8, storage 9-35, armour 36-39, off hand 40; the held slot is 0. */
    static final class PlayerInv extends CraftInventory implements PlayerInventory {
        PlayerInv() {
            super(InventoryType.PLAYER, 41, "Inventory");
        }

        @Override
        int storageSize() {
            return 36;
        }

        @Override
        public int getHeldItemSlot() {
            // This is fixed at 0 here; on a real server it is whichever hotbar slot the player has
            // selected.
            return 0;
        }

        private ItemStack orAir(ItemStack item) {
            return item == null ? new ItemStack(Material.AIR) : item;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return orAir(getItem(getHeldItemSlot()));
        }

        @Override
        public void setItemInHand(ItemStack stack) {
            setItem(getHeldItemSlot(), stack);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return orAir(getItem(40));
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(40, item);
        }
    }
}
