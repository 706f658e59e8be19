/*
 * Sets up the bag plugin on enable and saves its state on disable. onEnable stores the singleton
 * first, then creates default files and folders. It opens MySQL only when MySQL.UseSQL is true,
 * looks up a Vault Economy provider, registers the listeners and the bag command, loads stored
 * inventories and player heads, and calls Timer.backup. onDisable saves inventories and the online
 * players' page and slot, then closes SQL only after AsyncMySQL's queued updates are awaited, so
 * those final saves reach the database.
 */
package DalmeZa.Main;

import DalmeZa.Command.BagCommand;
import DalmeZa.Event.BagClick;
import DalmeZa.Event.BagClose;
import DalmeZa.Event.BagOpen;
import DalmeZa.Event.CraftingTypePress;
import DalmeZa.Event.PlayerInteract;
import DalmeZa.Event.PlayerJoin;
import DalmeZa.Event.PlayerQuit;
import DalmeZa.Inventories.Inventories;
import DalmeZa.SQL.Create.AsyncMySQL;
import DalmeZa.SQL.Create.MySQL;
import DalmeZa.Util.Timer;
import DalmeZa.Util.data;
import DalmeZa.Util.playertexture;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class DalmeZa_2 extends JavaPlugin {
    /**
     * Left null when no Economy service is registered at enable time.
     */
    public Economy econ;
    /**
     * Null when MySQL.UseSQL is false, which disconnetSQL relies on to skip closing.
     */
    public MySQL SQL;
    private static DalmeZa_2 instance;

    public static DalmeZa_2 getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set before anything else, so getInstance already returns this plugin to everything
        // constructed below, such as a PageAPI registering its listener.
        instance = this;
        //data 的 plugin 由第一個建立的子類設定
        new HelpMessage(this);
        checkDefaultfile();
        getMySQL();

        // getRegistration gives null when no economy provider is registered, and econ then stays
        // null.
        RegisteredServiceProvider<Economy> economy = getServer().getServicesManager().getRegistration(Economy.class);
        if (economy != null) {
            econ = economy.getProvider();
        }

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new BagClick(this), this);
        pm.registerEvents(new BagClose(this), this);
        pm.registerEvents(new BagOpen(this), this);
        pm.registerEvents(new CraftingTypePress(this), this);
        pm.registerEvents(new PlayerInteract(this), this);
        pm.registerEvents(new PlayerJoin(this), this);
        pm.registerEvents(new PlayerQuit(this), this);

        BagCommand bag = new BagCommand(this);
        // getCommand returns null when plugin.yml declares no bag command, and this line would
        // then throw.
        getCommand("bag").setExecutor(bag);
        getCommand("bag").setTabCompleter(bag);

        getInventories();
        getplayer();
        Timer.backup();
    }

    @Override
    public void onDisable() {
        // Order matters: both saves queue their writes first, and disconnetSQL then waits for them
        // before closing the connection.
        saveinventories();
        savePlayer();
        disconnetSQL();
    }

    //預設設定, 資料夾與範例票券
    public void checkDefaultfile() {
        saveDefaultConfig();
        // mkdirs does nothing when the folder already exists.
        new File(getDataFolder(), "Player").mkdirs();
        new File(getDataFolder(), "Inventory").mkdirs();
        // Checks the Ticket folder, not the example file, so deleting example.yml from an existing
        // Ticket folder does not bring it back.
        if (!new File(getDataFolder(), "Ticket").exists()) {
            saveResource("Ticket/example.yml", false);
        }
    }

    public void getMySQL() {
        if (getConfig().getBoolean("MySQL.UseSQL")) {
            SQL = new MySQL();
            SQL.connect();
            SQL.createtable();
        } else {
            SQL = null;
        }
    }

    public void disconnetSQL() {
        if (SQL != null) {
            // Waits for AsyncMySQL's queued updates, so page and item writes from onDisable are
            // stored before the connection closes.
            AsyncMySQL.awaitUpdates();
            SQL.disconnect();
        }
    }

    public void getInventories() {
        new Inventories(this).getinv();
    }

    public void saveinventories() {
        new Inventories(this).saveinv();
    }

    //儲存在線玩家的頁數與欄位
    public void savePlayer() {
        // Only players still online are written here.
        for (Player player : getServer().getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            if (getConfig().getBoolean("MySQL.UseSQL")) {
                AsyncMySQL.doAsyneout(uuid);
            } else {
                // One YAML file per player, named by UUID, under Player. Loading a missing file
                // gives an empty config, so the first save creates the file.
                File playerfile = new File(getDataFolder() + File.separator + "Player" + File.separator + uuid + ".yml");
                YamlConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);
                // With no map entry for this UUID, get gives null and set removes the key from the
                // file.
                playerconfig.set("Page", data.getpage().get(uuid));
                playerconfig.set("Slot", data.getslot().get(uuid));
                try {
                    playerconfig.save(playerfile);
                } catch (IOException e) {
                    // A failed save is only printed, and the loop goes on with the next player.
                    e.printStackTrace();
                }
            }
        }
    }

    //texture.yml 裡每位玩家的頭
    public void getplayer() {
        YamlConfiguration texture = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "texture.yml"));
        playertexture skull = new playertexture(this);
        // Each entry in allplayer is a UUID string. A malformed one makes UUID.fromString throw
        // out of onEnable.
        for (String uuid : texture.getStringList("allplayer")) {
            UUID id = UUID.fromString(uuid);
            // Players without a stored texture still get a head, only without a texture entry.
            if (texture.getString(uuid + ".texture") != null) {
                skull.getTexture().put(id, texture.getString(uuid + ".texture"));
            }
            skull.AddPlayerSkull(Bukkit.getOfflinePlayer(id));
        }
    }
}
