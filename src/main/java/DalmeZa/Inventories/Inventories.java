/*
 * Keeps each player's multi-page bag in memory, and saves it either to YAML files or, when
 * MySQL.UseSQL is set, through AsyncMySQL. getinv fills the page, slot and inventory maps
 * inherited from data. getGUI and getPageGUI add a navigation row to the bottom of every page,
 * open the current page and record the owner in the opened-bag list. saveinv later writes back
 * only the bags in that list. In file mode getinv must run before getGUI for a player, because
 * getGUI reads that player's inventory list and page from these maps.
 */
package DalmeZa.Inventories;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.SQL.Create.AsyncMySQL;
import DalmeZa.Util.InventoryUtil;
import DalmeZa.Util.data;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Inventories extends data{

	public Inventories(DalmeZa_2 plugin) {
		super(plugin);
	}
	
	/**
	 * Reads each UUID listed under allplayer in texture.yml and restores that player's current
	 * page and slot. In file mode it also builds the page inventories and saves the serialized
	 * empty inventory for any page that has no entry yet, so the next load finds one.
	 */
	public void getinv(){
		
		File textureFile = new File(plugin.getDataFolder() + File.separator + "texture.yml");
		FileConfiguration texture = YamlConfiguration.loadConfiguration(textureFile);

		List<String> allplayer = texture.getStringList("allplayer");
		
		for(int j = 0;j < allplayer.size();j++){
			int slot = plugin.getConfig().getInt("DefaultSlot");
			int page = plugin.getConfig().getInt("DefaultPage");
			String text = allplayer.get(j);
			// A malformed entry makes UUID.fromString throw, which ends the loop for the remaining
			// players.
			UUID id = UUID.fromString(text);
			String name = texture.getString(text+".name");
			
			if(!plugin.getConfig().getBoolean("MySQL.UseSQL")){
				
				// The page count is set from DefaultPage before the loop below reads
				// getneededInventories().
				setneededInventories(page);
				
				File playerfile = new File(plugin.getDataFolder() + File.separator + "Player" + File.separator + id +".yml");
				
				FileConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);
				
				File invfile = new File(plugin.getDataFolder() + File.separator + "Inventory" + File.separator + id +".yml");
				
				FileConfiguration inv = YamlConfiguration.loadConfiguration(invfile);
				
				int pagefile = 0;
				
				// A first-time player gets Page 0 and the DefaultSlot value written out, so the
				// reads just below find these values.
				if(!playerfile.exists()){
					try{
						playerfile.createNewFile();
						playerconfig.set("Page", 0);
						playerconfig.set("Slot", slot);
						playerconfig.save(playerfile);
						getpage().put(id, 0);
					}catch (IOException e) {
						e.printStackTrace();
					}
					getpage().put(id, 0);
				}
				// Page is a zero-based index into the page list; the close button later shows it
				// plus one.
				pagefile = playerconfig.getInt("Page");
				int slotfile = playerconfig.getInt("Slot");
				getpage().put(id, pagefile);
				getslot().put(id, slotfile);
				
				if(!invfile.exists()){
					try{
						invfile.createNewFile();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				List<Inventory> pages = new ArrayList<>();
				
				for(int i=0;i < getneededInventories();i++){
					
					Inventory inventory = Bukkit.createInventory(null, getinSize(), color(plugin.getConfig().getString("BagName").replace("%Player%", name)));
					
					pages.add(inventory);
					
					// The same list object is stored on every pass, so pages added later to pages
					// also appear under id.
					getinventories().put(id, pages);
					
					String load = inv.getString("Page."+i+".Inventory");

					// Example: with 3 pages and only Page.0 saved, page 0 is deserialized and
					// replaces the empty inventory in the list. Pages 1 and 2 stay empty, and
					// their serialized form is saved so the file holds all three entries.
					if(!inv.contains("Page."+i+".Inventory")){
						String inventorystring = InventoryUtil.inventoryToString(inventory);
						inv.set("Page."+i+".Inventory", inventorystring);
						try{
							inv.save(invfile);
						}catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						inventory = InventoryUtil.stringToInventory(load,color(plugin.getConfig().getString("BagName").replace("%Player%", name)));
						getinventories().get(id).set(i, inventory);
					}
				}
			}else{	
				// In SQL mode only page and slot are set here, from the result strings; a
				// non-numeric value makes Integer.valueOf throw inside the callback.
				AsyncMySQL.doAsynein(id,name, new AsyncMySQL.Callback<HashMap<String, String>>(){	
					
					@Override
					public void onSucces(HashMap<String, String> result){
						
						getpage().put(id, Integer.valueOf(result.get("page")));
						getslot().put(id,  Integer.valueOf(result.get("slot")));
						
					}
					
					@Override
					public void onFailure(Throwable cause) {
						
					} 	
				});
			}
		}
	}
	
	/**
	 * Writes back only the bags in the opened-bag list, which getGUI fills, then logs how many
	 * there were.
	 */
	public void saveinv(){
		
		File textureFile = new File(plugin.getDataFolder() + File.separator + "texture.yml");
		FileConfiguration texture = YamlConfiguration.loadConfiguration(textureFile);
		
		List<UUID> openedbag = getOpenedBag();
		
		for(int j = 0;j < openedbag.size();j++){
			
			String text = openedbag.get(j).toString();
			UUID id = openedbag.get(j);
			String name = texture.getString(text+".name");
			
			if(!plugin.getConfig().getBoolean("MySQL.UseSQL")){
				File playerinvfile = new File(plugin.getDataFolder() + File.separator + "Inventory" + File.separator + id +".yml");
				
				FileConfiguration playerinvconfig = YamlConfiguration.loadConfiguration(playerinvfile);
				
				File playerfile = new File(plugin.getDataFolder() + File.separator + "Player" + File.separator + id +".yml");
				
				FileConfiguration playerconfig = YamlConfiguration.loadConfiguration(playerfile);
				
				// Each page is serialized, then its list slot gets a fresh copy rebuilt from that
				// string, then the old object is cleared; the clear must come after the copy so
				// the items survive in memory.
				for(int i = 0;i < getinventories().get(id).size();i++){
					Inventory inv = getinventories().get(id).get(i);
					playerinvconfig.set("Page."+i+".Inventory", InventoryUtil.inventoryToString(inv));
					//存檔到重新載入之間, 包包仍保有剛存的物品
					getinventories().get(id).set(i, InventoryUtil.stringToInventory(playerinvconfig.getString("Page."+i+".Inventory"), color(plugin.getConfig().getString("BagName").replace("%Player%", name))));
					inv.clear();
				}
				
				// Page and Slot are taken from the shared maps, so page changes made through
				// getPageGUI since loading are persisted here.
				playerconfig.set("Page", getpage().get(id));
				playerconfig.set("Slot", getslot().get(id));
				
				try {
					playerconfig.save(playerfile);
					playerinvconfig.save(playerinvfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				// SQL mode hands the save to AsyncMySQL; doAsyncoutinv takes no id and is called
				// once per opened bag.
				AsyncMySQL.doAsyneout(id);
				AsyncMySQL.doAsyncoutinv();
			}
		}
		
		plugin.getLogger().info("Save " + openedbag.size() + " Opened Bag Successful!!");
	}
	
	/**
	 * Switching pages only updates the stored index and redraws, since getGUI opens whatever page
	 * the map holds.
	 */
	public void getPageGUI(Player p,UUID id,int index){
		getpage().put(id, index);
		getGUI(p,id);
	}
	
	/**
	 * p is the viewer and uuid the bag owner, and the two may differ; setmybag records the pair
	 * before the bag opens.
	 */
	public void getGUI(Player p,UUID uuid){
		
		p.closeInventory();
		setmybag(p.getUniqueId(), uuid);
		
		//無版本段的套件 (1.20.5 起) 視為新版
		String[] pkg = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
		// Example: the package org.bukkit.craftbukkit.v1_16_R3 splits into four parts, pkg[3] is
		// v1_16_R3, and its second underscore part gives 16.
		int version = pkg.length > 3 ? Integer.parseInt(pkg[3].split("_")[1]) : 20;
		
		for(Inventory inventory : getinventories().get(uuid)){
			
			// Below 14 the legacy pane with damage value 7 is used; later versions name the colour
			// in the material itself.
			ItemStack GRAY_GLASS_PANE = version < 14 ? new ItemStack(Material.getMaterial("STAINED_GLASS_PANE"),1,(short)7) : new ItemStack(Material.getMaterial("GRAY_STAINED_GLASS_PANE"),1);
			ItemMeta GRAY_GLASS_PANE_M = GRAY_GLASS_PANE.getItemMeta();
			GRAY_GLASS_PANE_M.setDisplayName("-");
			List<String> GRAY_GLASS_PANE_ML = new ArrayList<String>();
			GRAY_GLASS_PANE_M.setLore(GRAY_GLASS_PANE_ML);
			GRAY_GLASS_PANE.setItemMeta(GRAY_GLASS_PANE_M);
			
			//上一页按钮(HEAD)
			String material = version < 14 ? "SKULL_ITEM" : "PLAYER_HEAD";
			ItemStack isk = version < 14 ? new ItemStack(Material.getMaterial(material),1,(short) SkullType.PLAYER.ordinal()) : new ItemStack(Material.getMaterial(material),1);
			SkullMeta skm = (SkullMeta) isk.getItemMeta();
			
			skm.setDisplayName(color(plugin.getConfig().getString("PageItem.Previous")));
			String skl = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2RjOWU0ZGNmYTQyMjFhMWZhZGMxYjViMmIxMWQ4YmVlYjU3ODc5YWYxYzQyMzYyMTQyYmFlMWVkZDUifX19";
			// Below 20 the texture is attached by writing the meta's private profile field through
			// reflection; any failure is printed and leaves the head without the texture.
			if (version < 20) {
				GameProfile skp1 = new GameProfile(UUID.randomUUID(), "0216fff0-74cd-4468-ac75-9614475231d9");
				skp1.getProperties().put("textures", new Property("textures", skl));
				Field field;
				try {
					field = skm.getClass().getDeclaredField("profile");
					field.setAccessible(true);
					field.set(skm, skp1);
				} catch (IllegalArgumentException | NoSuchFieldException | SecurityException | IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				data.setOwnerProfile(skm, skl, UUID.fromString("0216fff0-74cd-4468-ac75-9614475231d9"));
			}
			isk.setItemMeta(skm);
			
			ItemStack BARRIER = new ItemStack(Material.BARRIER,1);
			ItemMeta BARRIER_M = BARRIER.getItemMeta();
			BARRIER_M.setDisplayName(color(plugin.getConfig().getString("PageItem.Close")));
			List<String> BARRIER_ML = new ArrayList<String>();
			// The label uses the owner's current page, not the loop index, so every page shows the
			// same number; index 0 shows 1.
			int pag = getpage().get(uuid)+1;
			BARRIER_ML.add(color(plugin.getConfig().getString("PageItem.Page"))+pag);
			BARRIER_M.setLore(BARRIER_ML);
			BARRIER.setItemMeta(BARRIER_M);
			
			//下一页按钮(HEAD)
			ItemStack isk2 = version < 14 ? new ItemStack(Material.getMaterial(material),1,(short) SkullType.PLAYER.ordinal()) : new ItemStack(Material.getMaterial(material),1);
			SkullMeta skm2 = (SkullMeta) isk2.getItemMeta();
			
			skm2.setDisplayName(color(plugin.getConfig().getString("PageItem.Next")));
			String skl2 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTU2YTM2MTg0NTllNDNiMjg3YjIyYjdlMjM1ZWM2OTk1OTQ1NDZjNmZjZDZkYzg0YmZjYTRjZjMwYWI5MzExIn19fQ==";
			GameProfile skp2 = new GameProfile(UUID.randomUUID(), "e2944f18-e8a0-4ef0-823d-1a37b818bd92");
			if (version < 20) {
				skp2.getProperties().put("textures", new Property("textures", skl2));
				Field field2;
				try {
					field2 = skm2.getClass().getDeclaredField("profile");
					field2.setAccessible(true);
					field2.set(skm2, skp2);
				} catch (IllegalArgumentException | NoSuchFieldException | SecurityException | IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				data.setOwnerProfile(skm2, skl2, UUID.fromString("e2944f18-e8a0-4ef0-823d-1a37b818bd92"));
			}
			isk2.setItemMeta(skm2);
			
			// Slots 45 to 53 form the sixth row of a chest view, so this layout needs a bag of at
			// least that size. On the first page the previous button is replaced by filler, and on
			// the last page the next button is.
			if(getpage().get(uuid) == 0){
				inventory.setItem(45, GRAY_GLASS_PANE);
			}else{
				inventory.setItem(45, isk);
			}
			
			if(getpage().get(uuid) == (getneededInventories()-1)){
				inventory.setItem(53, GRAY_GLASS_PANE);
			}else{
				inventory.setItem(53, isk2);
			}
			
			inventory.setItem(46, GRAY_GLASS_PANE);
			inventory.setItem(47, GRAY_GLASS_PANE);
			inventory.setItem(48, GRAY_GLASS_PANE);
			inventory.setItem(50, GRAY_GLASS_PANE);
			inventory.setItem(51, GRAY_GLASS_PANE);
			inventory.setItem(52, GRAY_GLASS_PANE);
			
			inventory.setItem(49, BARRIER);
		}
		
		int PageNum = getpage().get(uuid);
		p.openInventory(getinventories().get(uuid).get(PageNum));
		// The check keeps the opened-bag list free of duplicates, so saveinv writes each bag once.
		if(!getOpenedBag().contains(uuid)){
			getOpenedBag().add(uuid);	
		}
	}
}
