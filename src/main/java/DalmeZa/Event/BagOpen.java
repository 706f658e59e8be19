/*
 * Runs when a bag window opens. It paints lock items over the slots the owner has not unlocked
 * yet, based on the owner's slot count in getslot(), and clears lock items from slots that are now
 * open. The owner is found by matching the stored name in texture.yml. The page number in
 * getpage() decides which pages get changed.
 */
package DalmeZa.Event;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.data;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BagOpen extends data implements Listener {

    public BagOpen(DalmeZa_2 plugin) {
        super(plugin);
    }

    @EventHandler
    public void PageOpen(InventoryOpenEvent event) {
        Player player = (Player) event.getPlayer();

        File file =  new File(plugin.getDataFolder() + File.separator + "texture.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        List<String> allplayer = config.getStringList("allplayer");
        UUID uuid;
        String playername;
        // Same owner resolution as in BagClick: the viewer's getmybag() entry if present,
        // otherwise the viewer.
        if (getmybag().get(player.getUniqueId()) != null)uuid = getmybag().get(player.getUniqueId());
        else uuid = player.getUniqueId();
        OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
        playername = op.getName();

        // Windows whose title differs from the owner's colored BagName are left alone.
        if (!event.getView().getTitle().equals(color(plugin.getConfig().getString("BagName").replace("%Player%",playername))))return;

        // Owners are found by the name stored under "<uuid>.name" in texture.yml, not by UUID; the
        // UUID is then parsed from the matching allplayer entry.
        for (int i = 0; i < allplayer.size(); i++) {
            String allplayername = config.getString(allplayer.get(i) + ".name");
            if (allplayername.equals(playername)) {

                UUID alluuid = UUID.fromString(allplayer.get(i));
                int playerslot = getslot().get(alluuid);

                // Example with getneededInventories() at 3 and playerslot 50: needhiddenslot 85,
                // needhiddencontainer 1, needupslot 5, needinvpage 2, treatinvpage 1. Page index 1
                // has slots 0 to 4 open and slots 5 to 44 locked, and page 2 is fully locked. With
                // playerslot 90, needupslot becomes 45 and page 1 is fully open.
                int needhiddenslot = 45 * getneededInventories() - playerslot;
                int needhiddencontainer = needhiddenslot / 45;
                int needupslot = 45 - needhiddenslot % 45;
                int needinvpage = getneededInventories() - needhiddencontainer;
                int treatinvpage = needinvpage -1;
                String materialstring = plugin.getConfig().getString("LockItem.MaterialType");
                String LockItemName = plugin.getConfig().getString("LockItem.Name");
                List<String> LockItemLore = plugin.getConfig().getStringList("LockItem.Lore");
                int CustomModelData = plugin.getConfig().getInt("LockItem.CustomModelData");

                //設置上個可開啟欄

                ItemStack lockitem = new ItemStack(Material.getMaterial(materialstring));
                ItemMeta itemMeta = lockitem.getItemMeta();
                itemMeta.setDisplayName(color(LockItemName));
                itemMeta.setCustomModelData(CustomModelData);
                itemMeta.setLore(Listcolor(LockItemLore));
                lockitem.setItemMeta(itemMeta);

                // The range holds only treatinvpage, so this body runs once.
                for (int itemgrid = treatinvpage ; itemgrid < needinvpage; itemgrid++) {

                    //現在置放頁數
                    if (getpage().get(alluuid) == treatinvpage) {
                        Inventory inv =  getinventories().get(alluuid).get(itemgrid);
                        for (int invgrid = 0; invgrid < needupslot; invgrid++) {
                            if (inv.getItem(invgrid) != null && inv.getItem(invgrid).equals(lockitem)) inv.setItem(invgrid,new ItemStack(Material.AIR));
                        }
                        for (int invgrid = needupslot; invgrid < 45 ; invgrid++) {

                            inv.setItem(invgrid,lockitem);
                        }}
                        else {
                        // When another page is shown, every page before treatinvpage has its lock
                        // items cleared.
                        for (int j = 0; j < treatinvpage; j++) {
                            Inventory inv =  getinventories().get(alluuid).get(j);
                            for (int invgrid = 0; invgrid < 45; invgrid++) {
                                if (inv.getItem(invgrid) != null && inv.getItem(invgrid).equals(lockitem)) inv.setItem(invgrid,new ItemStack(Material.AIR));
                            }
                        }


                    }


                }

                //設置下個背包欄位已開啟或是封鎖欄

                for (int itemgrid = needinvpage; itemgrid < getneededInventories(); itemgrid++) {
                    Inventory inv =  getinventories().get(alluuid).get(itemgrid);
                    //現在置放頁數
                    if (getpage().get(alluuid) == needinvpage) {
                        for (int invgrid = needupslot; invgrid < 45 ; invgrid++) {
                            inv.setItem(invgrid,lockitem);
                        }
                    }
                    // The page whose index matches the current page is filled with lock items in
                    // every slot.
                    if (getpage().get(alluuid) == itemgrid) {
                        for (int invgrid = 0; invgrid < 45 ; invgrid++) {
                            inv.setItem(invgrid,lockitem);
                        }
                    }
                }


                // Only the first name match is processed.
                return;


            }


        }

    }
}
