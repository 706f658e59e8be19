/*
 * Loads and saves each player's paged bag between the server and a MySQL database. A player lookup
 * runs on a Bukkit async task and hands the PlayerBag slot and page to a callback on the main
 * thread. It then makes sure a per-player table exists and fills the shared inventory map from
 * that table's rows. Saving serializes each cached page and queues an UPDATE or INSERT. Every
 * write goes through one single-thread executor, so writes run in the order they were queued and
 * awaitUpdates can block until the earlier ones finish.
 */
package DalmeZa.SQL.Create;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.InventoryUtil;
import DalmeZa.Util.data;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Extends data, from which the plugin reference, the inventory, page and slot maps and helpers
 * such as color, isNum and unicodeToString are inherited.
 */
public class AsyncMySQL extends data implements ConfigurationSerializable {
	  /**
	   * Looks up the player's PlayerBag row off the main thread. The map handed to the callback
	   * holds "slot" and "page" as strings. For a new player it holds the config DefaultSlot and
	   * page "0", and the row insert is queued on the write executor. If the query throws, the map
	   * may be empty or partial and onSucces still runs.
	   */
	  public static void doAsynein(final UUID uuid, final String name, final Callback<HashMap<String, String>> callback)
	  {  

	    Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable()
	    {
	      public void run() {
	    	  final HashMap<String , String> map = new HashMap<>();
	    	  try {
	  			AsyncMySQL.plugin.SQL.connect();
			  	  String sql = "SELECT * FROM PlayerBag WHERE UUID=?";
		         PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql);
		         pstmt.setString(1, uuid.toString());
		         ResultSet rst = pstmt.executeQuery();
		         if(rst.next()) {
		        	 String slot = rst.getString("Slot");
		        	 String page = rst.getString("Page");
		        	 map.put("slot",slot);
		        	 map.put("page",page);
		        	 rst.close();
		         }else {
		        	 final int Default_slot = plugin.getConfig().getInt("DefaultSlot");
		        	 updatePrepared("INSERT INTO PlayerBag(UUID,PlayerName,Slot,Page) VALUES(?,?,?,0)", uuid.toString(), name.toLowerCase(), Default_slot);
		        	 map.put("slot", Integer.toString(Default_slot));
		        	 map.put("page", Integer.toString(0));
		         }
				pstmt.close();
			  	} catch (SQLException e) {
					e.printStackTrace();
				}

	        // The callback is scheduled on the main thread, while table setup continues on this
	        // async thread, so the callback can run before the player's pages are loaded.
	        Bukkit.getScheduler().runTask(plugin.getInstance(), new Runnable()
	        {
	          public void run() {
	            callback.onSucces(map);
	          }
	        });
	        AsyncMySQL.doAsyncCreatePlayer(name,uuid);
	      }
	    });
	  }
	  /**
	   * Fills the cached pages for this player. It first puts DefaultPage blank inventories titled
	   * from BagName, with %Player% replaced by the name without its inttable suffix. It then
	   * overwrites each index with the stored page. A stored Page at or above that count makes set
	   * throw.
	   */
	  public static void doAsyncInvin(String name,UUID uuid) {
		  try{
				plugin.SQL.connect();
	      	  String sql = "SELECT * FROM " + quoteIdentifier(name);
	            PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql);
	            ResultSet rst = pstmt.executeQuery(sql);
	            List<Inventory> invs = new ArrayList<>();
	   		    AsyncMySQL.setneededInventories(plugin.getConfig().getInt("DefaultPage"));
	        	for(int h=0; h<getneededInventories();h++) {
	            	invs.add(Bukkit.createInventory(null, getinSize(), color(plugin.getConfig().getString("BagName").replaceAll("%Player%", name.replace("inttable", "")))));
	                // The same list object is put on every pass, so later add and set calls are
	                // seen through the map.
	                getinventories().put(uuid, invs);
	        	}
	            while (rst.next()) {
	            	final int page = rst.getInt("Page");
	            	// undo the escaping applied when the inventory was stored
	        		final Inventory inventory = InventoryUtil.stringToInventory(rst.getString("Inventory").replace("\r\n", "").replaceAll("x27", "\'").replace("\\\\xa7", "§"), color(plugin.getConfig().getString("BagName").replace("%Player%", name.replace("inttable", ""))));
	            	invs.set(page,inventory);
	                
	            }
	            rst.close();
	            pstmt.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
	  }
	/**
	 * One worker thread means queued writes run one at a time, in submission order.
	 */
	private static final ExecutorService service = Executors.newSingleThreadExecutor();
	  // waits until the updates queued so far are written
	  public static void awaitUpdates() {
		  try {
			  // The no-op task runs only after every task queued before it, so get returns once
			  // those are done.
			  service.submit(() -> {}).get();
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	  /**
	   * Queues raw SQL with no parameters. Errors are printed and never reach the caller.
	   */
	  public static void update(String query) {
	        service.execute(() -> syncupdate(query));
	    }

	   private static void syncupdate(String query) {
	        try (PreparedStatement ps = plugin.SQL.getConnection().prepareStatement(query)) {
	           ps.executeUpdate(query);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	       
	    }
	   /**
	    * Binds params to placeholders in order, with the first param at index 1. The statement
	    * runs later on the executor, so callers return before the write happens.
	    */
	   private static void updatePrepared(String query, Object... params) {
	        service.execute(() -> {
	            try (PreparedStatement ps = plugin.SQL.getConnection().prepareStatement(query)) {
	                for (int i = 0; i < params.length; i++) {
	                    ps.setObject(i + 1, params[i]);
	                }
	                ps.executeUpdate();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        });
	    }

	   /**
	    * Wraps a name in backticks and doubles any backtick inside, so a`b becomes `a``b`.
	    */
	   private static String quoteIdentifier(String identifier) {
	        return "`" + identifier.replace("`", "``") + "`";
	    }
	  /**
	   * Creates the player's table if needed. When the table has no rows, it caches DefaultPage
	   * blank pages and queues one INSERT per page, then loads the cache through doAsyncInvin.
	   */
	  public static void doAsyncCreatePlayer(String name,UUID uuid) {
		  // table names must not be purely numeric
		  if(isNum(name)) { 
			  // For example, 12345 becomes 12345inttable. The save methods add the same suffix, so
			  // they address the same table.
			  name=name+"inttable";
		  }
	      String sql = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(name) + "("
	              + "Page INT NOT NULL,"
	              + "Inventory MEDIUMTEXT NOT NULL)";	    		
	    	  try {
				plugin.SQL.connect();
	         PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql);
	         pstmt.executeUpdate(sql);
	         pstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    	  
		try{
			plugin.SQL.connect();
      	  String sql1 = "SELECT * FROM " + quoteIdentifier(name);
            PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql1);
            ResultSet rst = pstmt.executeQuery(sql1);
            if(!rst.next()) {
            	AsyncMySQL.setneededInventories(plugin.getConfig().getInt("DefaultPage"));
            	List<Inventory> invs = new ArrayList<>();
            	for(int h=0; h<getneededInventories();h++) {
                	Inventory inv = Bukkit.createInventory(null, getinSize(), color(plugin.getConfig().getString("BagName").replaceAll("%Player%", name.replace("inttable", ""))));
                	invs.add(inv);
                    getinventories().put(uuid, invs);
                    // quotes are stored as x27
                    String inventorystring = InventoryUtil.inventoryToString(inv).replaceAll("\\'","x27");
                	updatePrepared("INSERT INTO " + quoteIdentifier(name) + "(Page,Inventory) VALUES(?,?)", h, unicodeToString(inventorystring));
            	}
            }
            rst.close();
            pstmt.close();
            // The queued INSERTs may not have run yet, but doAsyncInvin starts from blank pages,
            // so an empty read still yields DefaultPage pages.
            AsyncMySQL.doAsyncInvin(name,uuid);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	  }
	  /**
	   * Saves one player's cached pages to the table named in texture.yml under <uuid>.name.
	   * Whether each page's row exists is checked synchronously, then an UPDATE or INSERT is
	   * queued. The UUID must already be in the inventory map. SQL errors are rethrown unchecked.
	   */
	  public static void doAsyncoutinvPlayer(Player player) {
		File file = new File(plugin.getDataFolder() + File.separator + "texture.yml");
		YamlConfiguration texture = YamlConfiguration.loadConfiguration(file);
		UUID uuid = player.getUniqueId();
		String name = texture.getString(uuid+".name");
		if(isNum(name)) { 
			name = name+"inttable";
		}
			for(int i=0;i<getinventories().get(uuid).size();i++) {
			  	final String inventorystring = InventoryUtil.inventoryToString(getinventories().get(uuid).get(i)).replaceAll("\\'","x27");
	    		String sql = "SELECT * FROM " + quoteIdentifier(name) + " WHERE Page=" + i;
				try {
				     ResultSet rst = plugin.SQL.getConnection().prepareStatement(sql).executeQuery(sql);
				     if(rst.next()) {
			        	updatePrepared("UPDATE " + quoteIdentifier(name) + " SET Inventory=? WHERE Page=?", unicodeToString(inventorystring), i);
				     } else {
			        	updatePrepared("INSERT INTO " + quoteIdentifier(name) + "(Page,Inventory) VALUES(?,?)", i, unicodeToString(inventorystring));
				     }
			     rst.close();
				} catch (SQLException e) {
					throw sneakyThrow(e);
				}
	    	}
	  }
	  /**
	   * Saves every cached player the same way, first closing the open inventory of any player who
	   * is online.
	   */
	  public static void doAsyncoutinv() {
		File file = new File(plugin.getDataFolder() + File.separator + "texture.yml");
		YamlConfiguration texture = YamlConfiguration.loadConfiguration(file);
		for(UUID uuid : getinventories().keySet()) {
			String name = texture.getString(uuid+".name");
			if(isNum(name)) { 
				name = name+"inttable";
			}
			if(Bukkit.getServer().getPlayer(uuid)!=null) {
				final Player player = Bukkit.getServer().getPlayer(uuid);
				player.closeInventory();
			}
			for(int i=0;i<getinventories().get(uuid).size();i++) {
			  	final String inventorystring = InventoryUtil.inventoryToString(getinventories().get(uuid).get(i)).replaceAll("\\'","x27");
	    		String sql = "SELECT * FROM " + quoteIdentifier(name) + " WHERE Page=" + i;
				try {
				     ResultSet rst = plugin.SQL.getConnection().prepareStatement(sql).executeQuery(sql);
				     if(rst.next()) {
			        	updatePrepared("UPDATE " + quoteIdentifier(name) + " SET Inventory=? WHERE Page=?", unicodeToString(inventorystring), i);
				     } else {
			        	updatePrepared("INSERT INTO " + quoteIdentifier(name) + "(Page,Inventory) VALUES(?,?)", i, unicodeToString(inventorystring));
				     }
				     rst.close();
				} catch (SQLException e) {
					throw sneakyThrow(e);
				}
	    	}
		}
	  }
	  
	  /**
	   * Writes the cached page and slot for a player back to PlayerBag, only when the row already
	   * exists. The write is queued, so awaitUpdates is needed to be sure it has run.
	   */
	  public static void doAsyneout(final UUID uuid) {

			try {
				plugin.SQL.connect();
	  	  String sql = "SELECT * FROM PlayerBag WHERE UUID='" + uuid.toString() + "'";
	         PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql);
	         ResultSet rst = pstmt.executeQuery(sql);
	         if(rst.next()) {
	    		update("UPDATE PlayerBag SET Page=" + getpage().get(uuid) + ",Slot=" + getslot().get(uuid) + " WHERE UUID='" + uuid.toString() + "'");
	         }
	         rst.close();
	         pstmt.close();
	  	} catch (SQLException e) {
	  		e.printStackTrace();
	  	}
	  }

	@Override
	public Map<String, Object> serialize() {
		return null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	  /**
	   * Of these two methods, only onSucces is called in this file.
	   */
	  public abstract interface Callback<T> {
	    public abstract void onSucces(T result);
	    
		public abstract void onFailure(Throwable error);
	  }

	public AsyncMySQL(DalmeZa_2 instance) {
		super(instance);
	}


	}
