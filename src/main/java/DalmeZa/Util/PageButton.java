/*
 * Pairs the item shown in a PageAPI slot with the action run on the original click event when that
 * slot is clicked.
 */
package DalmeZa.Util;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

//分頁介面的按鈕: 物品與點擊時要做的事
public class PageButton {
    private final ItemStack item;
    private final Consumer<InventoryClickEvent> action;

    public PageButton(ItemStack item, Consumer<InventoryClickEvent> action) {
        this.item = item;
        this.action = action;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * PageAPI has already cancelled the event before this runs.
     */
    public void click(InventoryClickEvent event) {
        action.accept(event);
    }
}
