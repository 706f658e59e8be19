/*
 * Shows PageButton items as a paged chest menu and passes each click to the button under it. Each
 * page fills the first rows*9 slots with buttons. The first and last slots of the bottom row carry
 * previous and next arrows only while such a page exists. open draws the current page and
 * registers this object as a listener, and closing the inventory unregisters it, so the menu
 * listens only while it is shown.
 */
package DalmeZa.Util;

import DalmeZa.Main.DalmeZa_2;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

//分頁介面: 每頁 rows 行按鈕, 最後一行為上一頁與下一頁
public class PageAPI implements Listener {
    private final int rows;
    private final Inventory inventory;
    private final List<PageButton> buttons = new ArrayList<>();
    private int page = 0;

    /**
     * size counts inventory rows and rows counts button rows. For example, rows 5 and size 6 give
     * 45 buttons per page in slots 0 to 44, with arrows at 45 and 53.
     */
    public PageAPI(int rows, int size, String title) {
        this.rows = rows;
        this.inventory = Bukkit.createInventory(null, size * 9, title);
    }

    public void addButton(PageButton button) {
        buttons.add(button);
    }

    public void open(Player player) {
        show();
        Bukkit.getPluginManager().registerEvents(this, DalmeZa_2.getInstance());
        player.openInventory(inventory);
    }

    private int perPage() {
        return rows * 9;
    }

    private boolean hasNext() {
        // With 41 buttons and 36 per page, page 0 has a next page (36 < 41) and page 1 does not
        // (72 < 41 is false).
        return (page + 1) * perPage() < buttons.size();
    }

    private void show() {
        // Cleared first so buttons and arrows from the previous page do not remain.
        inventory.clear();
        // Stops at the end of the page or at the last button, whichever comes first.
        for (int i = 0; i < perPage() && page * perPage() + i < buttons.size(); i++) {
            inventory.setItem(i, buttons.get(page * perPage() + i).getItem());
        }
        if (page > 0) {
            inventory.setItem(inventory.getSize() - 9, arrow("§fPrevious page"));
        }
        if (hasNext()) {
            inventory.setItem(inventory.getSize() - 1, arrow("§fNext page"));
        }
    }

    private ItemStack arrow(String name) {
        ItemStack arrow = new ItemStack(Material.ARROW, 1);
        ItemMeta meta = arrow.getItemMeta();
        meta.setDisplayName(name);
        arrow.setItemMeta(meta);
        return arrow;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Clicks in any other top inventory are ignored.
        if (!inventory.equals(event.getInventory())) return;
        // Cancelled before routing, so no item can be taken or placed, including clicks in the
        // player's own inventory below the menu.
        event.setCancelled(true);
        // Raw slots outside the window, such as -999 for a click outside it, match none of the
        // branches below.
        int slot = event.getRawSlot();
        if (slot >= 0 && slot < perPage() && page * perPage() + slot < buttons.size()) {
            buttons.get(page * perPage() + slot).click(event);
        } else if (slot == inventory.getSize() - 9 && page > 0) {
            page--;
            show();
        } else if (slot == inventory.getSize() - 1 && hasNext()) {
            page++;
            show();
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (inventory.equals(event.getInventory())) {
            // Removes every handler of this object, so it gets no more clicks until open registers
            // it again.
            HandlerList.unregisterAll(this);
        }
    }
}
