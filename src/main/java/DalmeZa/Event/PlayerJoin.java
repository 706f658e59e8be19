/*
 * Loads or creates a joining player's bag data. In texture.yml, off the main thread, it records
 * the skin texture when TextureUse is set, and registers the UUID and name in the allplayer list
 * once. It then sets the shared page count to DefaultPage. With MySQL.UseSQL, page and slot arrive
 * through an AsyncMySQL callback. Otherwise DefaultPage inventories are built and each one is
 * restored from, or written to, Inventory/<uuid>.yml. Page and Slot are then read from
 * Player/<uuid>.yml, which is created with defaults on first join.
 */
package DalmeZa.Event;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.SQL.Create.AsyncMySQL;
import DalmeZa.Util.InventoryUtil;
import DalmeZa.Util.data;
import DalmeZa.Util.playertexture;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;

public class PlayerJoin extends data implements Listener {
    ResultSet rs = null;

    public PlayerJoin(DalmeZa_2 plugin) {
        super(plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        playertexture texture = new playertexture(plugin);

        int defaultslot = plugin.getConfig().getInt("DefaultSlot");
        int defaultpage = plugin.getConfig().getInt("DefaultPage");


        //播放者資料
        File file = new File(plugin.getDataFolder() + File.separator + "texture.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        Player player = event.getPlayer();
        String name = player.getName();
        String UUID = player.getUniqueId().toString();


        // 檔案開啟
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        //檔案儲存
        File playerfile = new File(plugin.getDataFolder() + File.separator + "Player" + File.separator + UUID + ".yml");
        YamlConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);
        File playerinvfile = new File(plugin.getDataFolder() + File.separator + "Inventory" + File.separator + UUID + ".yml");
        YamlConfiguration playerinvconfig = YamlConfiguration.loadConfiguration(playerinvfile);

//        Skull
        if (config.getString(UUID + ".texture") == null) {
            //異步執行
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {

                //為純正版 或 偽正版
                if (plugin.getConfig().getBoolean("TextureUse")) {
                    // The first element of the lookup result is taken as the texture string, both
                    // in the file and in getTexture().
                    if (texture.getFromNameUUID(UUID) != null) {
                        String[] textureset = texture.getFromNameUUID(UUID);
                        String texturestring = textureset[0];
                        config.set(UUID + ".texture", texturestring);
                        getTexture().put(player.getUniqueId(), texturestring);

                    }else {
                        plugin.getLogger().warning(name + " maybe is not Genuine verification or no find your texture , Please check");
                    }
                }


                //設定文件
                List<String> players = config.getStringList("allplayer");
                // The UUID and name are added only once, so the stored name is the one from that
                // first registration; BagOpen matches owners by it.
                if (!players.contains(UUID)) {
                    players.add(UUID);
                    config.set(UUID + ".name", name);
                    config.set("allplayer", players);
                    texture.AddPlayerSkull(player);


                }

                try {
                    config.save(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            });
        }


        // Runs on every join, before either storage branch.
        setneededInventories(defaultpage);
        //如果使用MySQL
        if (plugin.getConfig().getBoolean("MySQL.UseSQL")) {

            //異步將數據載入
            AsyncMySQL.doAsynein(player.getUniqueId(), player.getName(), new AsyncMySQL.Callback<HashMap<String, String>>() {
                @Override
                public void onSucces(HashMap<String, String> data) {
                    //獨立存放資料
                    getpage(). put(player.getUniqueId(), Integer.valueOf(data.get("page")));
                    getslot().put(player.getUniqueId(), Integer.valueOf(data.get("slot")));
                }


                @Override
                public void onFailure(Throwable throwable) {

                }
            });


    }


        else{
        // One list per player, registered under the UUID on each pass; it is the same list object
        // each time, so later lookups see every page added.
        List<Inventory> inventories = new ArrayList<>();
        for (int page = 0; page < defaultpage; page++) {
            // The title matches the one BagClick and BagOpen compare against, so these windows
            // pass their title checks.
            Inventory inventory = Bukkit.createInventory(null, getinSize(), color(plugin.getConfig().getString("BagName").replace("%Player%", player.getName())));
            inventories.add(inventory);
            getinventories().put(player.getUniqueId(),inventories);


            String page_inventory = "Page." + page + "." + "Inventory";

            // A missing Page.<n>.Inventory key marks a first-time page: the empty inventory is
            // serialized and saved. Otherwise the stored page is deserialized with the same title
            // and replaces the new one at index n.
            if (!playerinvconfig.contains(page_inventory)) {
                //為第一次
                    String inventorystring = InventoryUtil.inventoryToString(inventory);
                    playerinvconfig.set(page_inventory,inventorystring);
                    try {
                        playerinvconfig.save(playerinvfile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

            }else{

                Inventory item = InventoryUtil.stringToInventory(playerinvconfig.getString(page_inventory), color(plugin.getConfig().getString("BagName").replace("%Player%", player.getName())));
                getinventories().get(player.getUniqueId()).set(page,item);
            }

            }


            //判斷登入的玩家是否曾經登陸過


            //在memory設置
            if (!playerfile.exists()) {
                try {
                    playerfile.createNewFile();
                    playerconfig.set("Page",0);
                    playerconfig.set("Slot",defaultslot);
                    playerconfig.save(playerfile);
                    getpage().put(player.getUniqueId(),0);
                    getslot().put(player.getUniqueId(),defaultslot);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getpage().put(player.getUniqueId(),0);

            }


            // playerconfig keeps the values set above even when saving failed, so a first join
            // reads back 0 and DefaultSlot.
            int pagefile = playerconfig.getInt("Page");
            int slotfile = playerconfig.getInt("Slot");
            getpage().put(player.getUniqueId(),pagefile);
            getslot().put(player.getUniqueId(),slotfile);


            // Saving a page above already creates this file, so this branch only matters when no
            // page was written, for example with DefaultPage 0.
            if (!playerinvfile.exists()) {
                try {
                    playerinvfile.createNewFile();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

        }}

}
