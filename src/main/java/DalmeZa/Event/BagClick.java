/*
 * Handles clicks inside a backpack window. It first works out whose bag the clicker is viewing,
 * and it ignores any window whose title differs from that owner's configured bag title. It then
 * blocks clicks on lock, filler and navigation items. The next and previous items move the owner's
 * page number in getpage(), clamped to 0 through getneededInventories()-1, and reopen the window
 * through Inventories.getGUI. Scheduled tasks resend the clicker's inventory afterward.
 */
package DalmeZa.Event;

import DalmeZa.Inventories.Inventories;
import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.data;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.PlayerInventory;

public class BagClick extends data implements Listener {


    public BagClick(DalmeZa_2 plugin) {
        super(plugin);
    }


    @EventHandler
    public void onClick(InventoryClickEvent event) {

        Inventories gui = new Inventories(plugin);
        Player player = (Player) event.getWhoClicked();
        UUID PlayerUUID;
        // An entry in getmybag() for the clicker names the owner of the bag being viewed; with no
        // entry, the clicker is treated as viewing their own bag.
        if (getmybag().get(player.getUniqueId()) != null)PlayerUUID = getmybag().get(player.getUniqueId());
        else PlayerUUID = player.getUniqueId();
        OfflinePlayer op = Bukkit.getOfflinePlayer(PlayerUUID);
        String PlayerName = op.getName();


        // The expected title is BagName with %Player% replaced by the owner's name, passed through
        // color; clicks in any other window return here unchanged.
        if (!event.getView().getTitle().equals(color(plugin.getConfig().getString("BagName").replace("%Player%",PlayerName)))) return;

        PlayerInventory playerInventory = event.getWhoClicked().getInventory();
        // Resends the whole inventory 20 ticks later, so the client redraws after cancelled or
        // moved items.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {

            player.updateInventory();

        }, 20L);

        // Setting the off-hand item to itself on the next tick pushes that slot to the client
        // again.
        Bukkit.getScheduler().runTask(plugin, () -> playerInventory.setItemInOffHand(playerInventory.getItemInOffHand()));

        //判斷空氣
        if (player.getItemInHand() != null && event.getCurrentItem() == null || event.getCurrentItem().getType() == null || event.getCurrentItem().getType() == Material.AIR || event.getCurrentItem().getType().equals(null)) return;

        // The click is cancelled only when the player lacks the permission and the bag is not
        // their own; handling continues, so navigation items still work for viewers.
        if(!player.hasPermission("DalmeZa.TakeViewItem")  && !ismybag(player.getUniqueId(),PlayerUUID)) {
            event.setCancelled(true);
        }


        if (event.getCurrentItem() != null) {
            // Items without a display name stop here, so plain stored items are handled by the
            // cancel decision above alone.
            if (event.getCurrentItem().getItemMeta().getDisplayName() == null) return;

            if (event.getCurrentItem().getItemMeta().getDisplayName().equals(color(plugin.getConfig().getString("LockItem.Name")))){
                event.setCancelled(true);
                return;
            }
            if (event.getCurrentItem().getItemMeta().getDisplayName().equals("-")){
                event.setCancelled(true);
                return;
            }
            if (event.getCurrentItem().getItemMeta().getDisplayName().equals(color(plugin.getConfig().getString("PageItem.Close")))) {
                event.setCancelled(true);
                player.closeInventory();
                return;
            }else if (event.getCurrentItem().getItemMeta().getDisplayName().equals("-")){
                event.setCancelled(true);
            }

            // needpage is the last page index: with getneededInventories() at 3, needpage is 2;
            // page 1 becomes 2, and page 2 stays 2.
            if (event.getCurrentItem().getItemMeta().getDisplayName().equals(color(plugin.getConfig().getString("PageItem.Next")))) {
                event.setCancelled(true);
                //得頁數

                int needpage = getneededInventories() - 1 ;
                int nextpage = getpage().get(PlayerUUID);
                if (nextpage >= needpage) {
                    nextpage = needpage;
                }else nextpage ++;
                getpage().put(PlayerUUID,nextpage);
                player.updateInventory();
                // The GUI is rebuilt for the owner's UUID, so a viewer pages through the owner's
                // bag, not their own.
                gui.getGUI(player,PlayerUUID);

            } else if (event.getCurrentItem().getItemMeta().getDisplayName().equals(color(plugin.getConfig().getString("PageItem.Previous")))) {
                event.setCancelled(true);
                //得頁數

                int lastpage = getpage().get(PlayerUUID);
                // Page 0 stays 0; page 2 becomes 1.
                if (lastpage <= 0) {
                    lastpage = 0;
                }else lastpage--;
                getpage().put(PlayerUUID,lastpage);
                player.updateInventory();
                gui.getGUI(player,PlayerUUID);
            }
        }else event.setCancelled(true);
    }
}
