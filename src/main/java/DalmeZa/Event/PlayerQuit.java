/*
 * Saves a leaving player's bag when MySQL.UseSQL is off: every in-memory page goes under
 * Page.<n>.Inventory in the inventory file, and the Page and Slot values go in the player file.
 * With MySQL on, both jobs go to AsyncMySQL.
 */
package DalmeZa.Event;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.SQL.Create.AsyncMySQL;
import DalmeZa.Util.InventoryUtil;
import DalmeZa.Util.data;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

public class PlayerQuit extends data implements Listener {
    ResultSet rs = null;


    public PlayerQuit(DalmeZa_2 plugin) {
        super(plugin);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!plugin.getConfig().getBoolean("MySQL.UseSQL")) {

            // The paths are fixed relative to the working directory, while PlayerJoin reads under
            // getDataFolder(); the two match only when the data folder is plugins/DalmeZaPro.
            File playerfile = new File("plugins/DalmeZaPro/Player/" + uuid + ".yml");
            YamlConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);
            File playerinvfile = new File("plugins/DalmeZaPro/Inventory/" + uuid + ".yml");
            YamlConfiguration playerinvconfig = YamlConfiguration.loadConfiguration(playerinvfile);

            int page;

            // Keys match the Page.<n>.Inventory keys PlayerJoin reads, so pages come back in the
            // same order.
            for (page = 0; page < getinventories().get(uuid).size(); page++) {
                String pageString = "Page." + page + "." + "Inventory";

                Inventory inv = getinventories().get(uuid).get(page);
                playerinvconfig.set(pageString, InventoryUtil.inventoryToString(inv));
            }


            playerconfig.set("Page",getpage().get(uuid));
            playerconfig.set("Slot",getslot().get(uuid));
            try {
                // The inventory file is saved first; if that save throws, the player file is not
                // saved.
                playerinvconfig.save(playerinvfile);
                playerconfig.save(playerfile);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }else {
            // Page and slot data and the inventory are each passed to their own AsyncMySQL call.
            AsyncMySQL.doAsyneout(uuid);
            AsyncMySQL.doAsyncoutinvPlayer(player);

        }
    }

}
