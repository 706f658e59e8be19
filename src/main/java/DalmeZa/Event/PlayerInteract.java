/*
 * Treats a right-clicked, named item as a slot ticket. Its display name is compared with the
 * colored Item.Name of each YAML file in the Ticket folder. On a match in the main hand, one item
 * is used up and the player's slot count in getslot() grows by Item.add, capped at 45 per page
 * times getneededInventories(). When the count is already at or above that cap, the
 * ExpansionCompleted message is sent and nothing is used up.
 */
package DalmeZa.Event;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.data;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteract extends data implements Listener {


    public PlayerInteract(DalmeZa_2 plugin) {
        super(plugin);
    }

    @EventHandler
    public void onLottery(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        ItemStack playeritem = player.getItemInHand();

        // The slot count is read on every interact event, before the action or item is checked.
        int playersslot = getslot().get(player.getUniqueId());


        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            //判断手上<item>和文件寫入的Items相同
            if (playeritem != null && playeritem.hasItemMeta() && playeritem.getItemMeta().getDisplayName() != null ) {

                File folder = new File(plugin.getDataFolder() + File.separator + "Ticket");

                // Tickets are checked in the order listFiles returns them; the first file whose
                // name matches wins.
                for (int i = 0; i <= folder.listFiles().length - 1; i++) {

                    File[] files = folder.listFiles();
                    // The path is rebuilt from the listed name under the data folder, and the
                    // exists check below guards against a file removed between listings.
                    File ticketfile = new File(plugin.getDataFolder() + File.separator + "Ticket" + File.separator + files[i].getName());
                    //判斷Items是否存在
                    if (ticketfile.exists()) {

                        //存在則開啟
                        YamlConfiguration config = YamlConfiguration.loadConfiguration(ticketfile);
                        String DisplayName = config.getString("Item.Name");
                        String itemname = color(DisplayName);
                        //如果<Item>是文件Items的名稱
                        if (playeritem.getItemMeta().getDisplayName().equals(itemname)) {


                            int add = config.getInt("Item.add");
                            //判斷是否為副手物品
                            if (event.getHand() == EquipmentSlot.OFF_HAND) {
                                return;
                            }

                            //如果欄位小於背包欄位大小才
                            if (playersslot < 45 * getneededInventories()) {
                                //如果手上物品超過1
                                if (playeritem.getAmount() > 1) {
                                    //物品數量減一
                                    playeritem.setAmount(playeritem.getAmount() - 1);
                                    player.getInventory().setItemInHand(playeritem);
                                    // Cancelling stops the held item's normal right-click use.
                                    event.setCancelled(true);
                                    //如果手上數量為一
                                } else {
                                    player.getInventory().clear(player.getInventory().getHeldItemSlot());
                                    event.setCancelled(true);
                                }

                                player.updateInventory();

                                // Example with capacity 135: slots 130 plus add 10 gives 140,
                                // which is capped to 135; slots 100 plus 10 gives 110.
                                int afteradd = playersslot + add;
                                if (afteradd <= 45 * getneededInventories()) {
                                    playersslot = afteradd;

                                }else playersslot = 45 * getneededInventories();
                                getslot().put(player.getUniqueId(), playersslot);

                                player.sendMessage(color(plugin.getConfig().getString("addslotlsit")));

                                // Returns after the first matching ticket, so one click uses at
                                // most one ticket.
                                return;
                            } else {
                                player.sendMessage(color(plugin.getConfig().getString("ExpansionCompleted")));
                                return;
                            }

                        }
                    }
                }
            }
        }
    }
}
