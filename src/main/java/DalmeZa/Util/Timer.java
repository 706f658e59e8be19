/*
 * Saves each online player's bag data on a repeating timer when AutoSave.Refresh is enabled. The
 * data goes either through the AsyncMySQL helpers or into two YAML files per player. backup
 * schedules one asynchronous task, and each run increments the shared static counter and compares
 * it with AutoSave.Time. The YAML branch reads the static page, slot and inventory maps inherited
 * from data, so only players already present there are written.
 */
package DalmeZa.Util;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.SQL.Create.AsyncMySQL;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Timer extends data {
    public Timer(DalmeZa_2 p) {
        super(p);
    }

    public static int timer = 0;

    /**
     * Looked up by name when the class is initialised, so the plugin must already be loaded before
     * Timer is first used.
     */
    private static final DalmeZa_2 plugin = (DalmeZa_2) Bukkit.getPluginManager().getPlugin("DalmeZaPro");

    public static final String ANSI_GREEN = "\u001b[1;32m";
    public static final String ANSI_WHITE = "\u001b[37m";
    public static void backup(){
        if (plugin.getConfig().getBoolean("AutoSave.Refresh")) {
            //每秒執行一次, 累計到設定秒數時存檔
            Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
                @Override
                public void run() {
                    // With AutoSave.Time set to 300, the first save happens on run 301, and after
                    // that on every 300th run, because the counter resets to 0 and is then
                    // incremented to 1 in the same run.
                    if (timer >= plugin.getConfig().getInt("AutoSave.Time")) {
                        timer = 0;
                        for (Player player : Bukkit.getServer().getOnlinePlayers()) {

                            if (plugin.getConfig().getBoolean("MySQL.UseSQL")) {
                                AsyncMySQL.doAsyneout(player.getUniqueId());
                                try {
                                    AsyncMySQL.doAsyncoutinvPlayer(player);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                String uuid = player.getUniqueId().toString();
                                File playerfile = new File("plugins/DalmeZaPro/Player/" + uuid + ".yml");
                                YamlConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);//Creates a content based on the file
                                File playerinvfile = new File("plugins/DalmeZaPro/Inventory/" + uuid + ".yml");
                                YamlConfiguration playerinvconfig = YamlConfiguration.loadConfiguration(playerinvfile);//Creates a content based on the file

                                List<Inventory> pages = getinventories().get(player.getUniqueId());
                                // A player with no loaded pages is skipped entirely, so their page
                                // and slot values are not written either.
                                if (pages == null) continue;
                                for (int x = 0; x < pages.size(); x++) {
                                    Inventory inv = pages.get(x);
                                    // Each page is stored under its list index, for example
                                    // Page.0.Inventory and Page.1.Inventory.
                                    playerinvconfig.set("Page." + x + ".Inventory", InventoryUtil.inventoryToString(inv));
                                }
                                playerconfig.set("Page", getpage().get(player.getUniqueId()));
                                playerconfig.set("Slot", getslot().get(player.getUniqueId()));
                                try {
                                    // The inventory file is saved first, so an IOException there
                                    // skips saving the player file for that player.
                                    playerinvconfig.save(playerinvfile);
                                    playerconfig.save(playerfile);
                                } catch (IOException error) {
                                    error.printStackTrace();
                                }
                            }
                        }
                        // Logged once per save cycle, even when no players are online.
                        plugin.getLogger().info(ANSI_GREEN + plugin.getConfig().getString("AutoSave.RefreshMessage") + ANSI_WHITE);
                    }
                    // Incremented on every run, including runs that just saved.
                    timer++;
                    try {
                        // connect is called on every run while the SQL object exists, not only on
                        // save cycles.
                        if (plugin.SQL != null) {

                            plugin.SQL.connect();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 20);
        }
    }
}
