// Stand-in for the Spigot 1.20.4 server's player (see README): chat, permissions, inventories and clicks.
package org.bukkit.craftbukkit.v1_20_R3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID id;
    private final CraftInventory.PlayerInv inventory = new CraftInventory.PlayerInv();
    private final InventoryView own = view(new CraftInventory(InventoryType.CRAFTING, 5, "Crafting"));
    private InventoryView view = own;
    private ItemStack cursor;
    boolean op;
    final Map<String, Boolean> permissions = new HashMap<>();
    /** What the player was told, oldest first. */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    CraftPlayer(CraftServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    private InventoryView view(Inventory top) {
        Player player = this;
        return new InventoryView() {
            public Inventory getTopInventory() {
                return top;
            }

            public Inventory getBottomInventory() {
                return inventory;
            }

            public HumanEntity getPlayer() {
                return player;
            }

            public String getTitle() {
                return ((CraftInventory) top).title;
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /** Granted or refused permissions first; ops have all others, players those that default to true. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase());
        // Ops get every node that is not set here; in Bukkit, ops are refused a node whose default
        // is false or not op.
        return set != null ? set : op || server.permissionDefault(node);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes the open inventory first, then fires InventoryOpenEvent and shows the new one. */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView opened = view(top);
        server.callEvent(new InventoryOpenEvent(opened));
        // This opens even if a listener cancelled the InventoryOpenEvent; Spigot keeps the old
        // view open then.
        view = opened;
        show("opens");
        return opened;
    }

    /** With an inventory open: fires InventoryCloseEvent and puts the cursor's item back. */
    @Override
    public void closeInventory() {
        if (view != own) {
            server.callEvent(new InventoryCloseEvent(view));
            view = own;
            if (cursor != null) {
                // Any part that doesn't fit is lost here; a real player drops it.
                inventory.addItem(cursor);
                cursor = null;
            }
        }
    }

    @Override
    public void updateInventory() {
    }

    /** Clicks a raw slot of the open view; unless a listener cancels it, the slot's item and the cursor's swap. */
    public void click(int rawSlot, ClickType click) {
        InventoryView clicked = view;
        InventoryClickEvent event = new InventoryClickEvent(clicked, clicked.getSlotType(rawSlot), rawSlot, click);
        server.callEvent(event);
        // The swap happens whatever the click type; in the game a right click takes half a stack
        // and a shift click moves the stack across.
        if (!event.isCancelled() && view == clicked) {
            ItemStack taken = clicked.getItem(rawSlot);
            clicked.setItem(rawSlot, cursor);
            cursor = taken;
            System.out.println("[" + name + "] cursor: " + (cursor == null ? "empty" : cursor));
        }
    }

    public ItemStack getCursor() {
        return cursor;
    }

    /** Prints the title and the filled slots of the open view, raw slot numbers first. */
    void show(String what) {
        StringBuilder out = new StringBuilder("[" + name + "] " + what + " \"" + view.getTitle() + "\"");
        for (int raw = 0; raw < view.countSlots(); raw++) {
            ItemStack item = view.getItem(raw);
            int last = raw;
            while (item != null && last + 1 < view.countSlots() && item.equals(view.getItem(last + 1))) {
                last++;
            }
            if (item != null) {
                out.append("\n  ").append(raw == last ? "" + raw : raw + "-" + last).append(": ").append(item);
            }
            raw = last;
        }
        System.out.println(out);
    }
}
