/*
 * Catches a left click on slot 0 outside the hotbar in the player's own crafting view, and opens
 * that player's own bag in place of the default action.
 */
package DalmeZa.Event;

import DalmeZa.Inventories.Inventories;
import DalmeZa.Main.DalmeZa_2;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public class CraftingTypePress implements Listener {
    /**
     * Static and set by the constructor, so the most recently built instance supplies the plugin
     * for every instance.
     */
    static DalmeZa_2 main;

    public CraftingTypePress(DalmeZa_2 main) {
        this.main = main;
    }

    @EventHandler
    public void CraftingPress(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (event.getInventory().getType() == InventoryType.CRAFTING && event.getSlotType() != InventoryType.SlotType.QUICKBAR  && event.getSlot() == 0 && event.getClick() == ClickType.LEFT)  {
            // The click is cancelled before closing, so the clicked item stays where it was.
            event.setCancelled(true);
            player.closeInventory();
            new Inventories(main).getGUI(player,player.getUniqueId());
        }
    }
}
