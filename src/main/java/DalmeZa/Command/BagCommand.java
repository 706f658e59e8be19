/*
 * Handles the bag command and its tab completion. For a player, the number of arguments picks the
 * branch. None opens the player's own bag; one picks reload, help, buy, admin or a page number;
 * two picks view or clear of a named player's bag. Four picks ticket get, which builds an item
 * from a YAML file in the Ticket folder and gives it to an online player. A non-player sender can
 * only use reload and ticket get. Slot counts, loaded inventories and heads are reached through
 * accessors inherited from data.
 */
package DalmeZa.Command;

import DalmeZa.Admin.AdminGUI;
import DalmeZa.Inventories.Inventories;
import DalmeZa.Main.HelpMessage;
import DalmeZa.Main.DalmeZa_2;
import DalmeZa.SQL.Create.AsyncMySQL;
import DalmeZa.Util.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BagCommand extends data implements TabExecutor {

	public BagCommand(DalmeZa_2 plugin) {
		super(plugin);
	}

	/**
	 * Wraps a name in backticks and doubles any backtick inside it, so the name sits in SQL as a
	 * single identifier; for example a`b becomes `a``b`.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String string, String[] args) {
		if (sender instanceof Player) {
			Inventories gui = new Inventories(plugin);
			Player p = (Player) sender;
			if (args.length == 0) {
				gui.getGUI(p, p.getUniqueId());
			} else if (args.length == 1) {
				// Single words outside this list, and outside what Numornot accepts, do nothing
				// and the method still returns true.
				if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("help")
						|| args[0].equalsIgnoreCase("buy") || args[0].equalsIgnoreCase("admin") || Numornot(args[0])) {
					if (args[0].equalsIgnoreCase("reload")) {
						if (sender.hasPermission("DalmeZa.reload")) {
							plugin.getLogger().info("__________ DalmeZaPro __________");
							// Saving runs before the config reload and SQL disconnect; the loads
							// that refill memory run only in the delayed task below.
							plugin.saveinventories();
							removePlayerHead();
							plugin.savePlayer();
							plugin.reloadConfig();
							plugin.disconnetSQL();
							// The reconnect and reload run 20 ticks later on the main thread, in
							// the order database, default files, inventories, players. The reload
							// message is sent only then, while both log banner lines print right
							// away.
							Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

								@Override
								public void run() {
									plugin.getMySQL();
									plugin.checkDefaultfile();
									plugin.getInventories();
									plugin.getplayer();
									sender.sendMessage(
											color(plugin.getConfig().getString("Message.reload")));
								}
							}, 20L);
							plugin.getLogger().info("__________ DalmeZaPro __________");
							return true;
						} else {
							sender.sendMessage(color(plugin.getConfig().getString("Message.notAdmin")));
							return true;
						}
					} else if (args[0].equalsIgnoreCase("help")) {
						if (!sender.hasPermission("DalmeZa.help")) {
							sender.sendMessage(color(plugin.getConfig().getString("Message.notAdmin")));
							return true;
						}
						HelpMessage.HELP(p);
					} else if (args[0].equalsIgnoreCase("buy")) {

						// With Vault.useCommandBuy off, buy does nothing and sends no message.
						if (plugin.getConfig().getBoolean("Vault.useCommandBuy")) {
							double Money;
							Money = plugin.econ.getBalance(p);
							// The balance is compared with the price Vault.BuySlot read as an int;
							// a player short of money gets Vault.nomoney and keeps their slots.
							if (Money >= plugin.getConfig().getInt("Vault.BuySlot")) {

								// Both branches apply the same slot update, so MySQL.UseSQL does
								// not change how buying works here.
								if (plugin.getConfig().getBoolean("MySQL.UseSQL")) {
									int size = getslot().get(p.getUniqueId());
									// The cap is 45 slots per needed inventory. With 3 inventories
									// the cap is 135: a player at 130 buying with addslot 10 gets
									// 140 clamped to 135. A player already at 135 gets
									// ExpansionCompleted and returns before any money is taken.
									if (size >= 45 * getneededInventories()) {
										p.sendMessage(color(
												plugin.getConfig().getString("ExpansionCompleted")));
										return true;
									}
									size = size + plugin.getConfig().getInt("addslot");
									if (size > 45 * getneededInventories()) {
										size = 45 * getneededInventories();
									}
									getslot().put(p.getUniqueId(), size);
									p.sendMessage(color(
											plugin.getConfig().getString("addslotlsit")));
								} else {
									int size = getslot().get(p.getUniqueId());
									if (size >= 45 * getneededInventories()) {
										p.sendMessage(color(
												plugin.getConfig().getString("ExpansionCompleted")));
										return true;
									}
									size = size + plugin.getConfig().getInt("addslot");
									if (size > 45 * getneededInventories()) {
										size = 45 * getneededInventories();
									}
									getslot().put(p.getUniqueId(), size);
									p.sendMessage(color(
											plugin.getConfig().getString("addslotlsit")));
								}
								// The price is withdrawn after the new slot count is stored; only
								// the already-full case returns before this point.
								plugin.econ.withdrawPlayer(p.getName(),
										plugin.getConfig().getInt("Vault.BuySlot"));

							} else {
								p.sendMessage(color(plugin.getConfig().getString("Vault.nomoney")));
							}

						}

					} else if (args[0].equalsIgnoreCase("admin")) {
						if (p.hasPermission("DalmeZa.Admin")) {

							AdminGUI.main(p);
						} else {
							p.sendMessage(color(
									plugin.getConfig().getString("Message.notAdmin")));
						}
					} else {
						if (Numornot(args[0])) {
							// The page number must be from 1 up to the count of the player's
							// stored inventories and becomes a zero-based index, so "2" opens
							// index 1; other numbers do nothing.
							if (Integer.parseInt(args[0]) > 0 && getinventories().get(p.getUniqueId()).size() >= Integer.parseInt(args[0])) {
								int i = Integer.parseInt(args[0]) - 1;
								gui.getPageGUI(p, p.getUniqueId(), i);
							}
						}
					}

				}
			} else if (args.length == 2) {
				UUID uuid = null;
				if (args[0].equalsIgnoreCase("view") || args[0].equalsIgnoreCase("clear")) {

					if (args[0].equalsIgnoreCase("view")) {
						if (args[1] == null) {
							return true;
						} else {
							if (sender.hasPermission("DalmeZa.Admin")) {
								setPlayerName(args[1]);
								// The target UUID comes from the name through getOfflinePlayer, so
								// offline players work too. The bag opens only when an inventory
								// list is loaded for that UUID; otherwise nothing is sent.
								uuid = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
								if (getinventories().get(uuid) != null) {
									gui.getGUI(p, uuid);
								}
							} else {
								p.sendMessage(color(
										plugin.getConfig().getString("Message.notAdmin")));
							}

						}
					}
					if (args[0].equalsIgnoreCase("clear")) {
						if (args[1] == null) {
							return true;
						} else {
							Player op = Bukkit.getPlayer(args[1]);
							if (sender.hasPermission("DalmeZa.Admin")) {
								// An offline target has its loaded inventories emptied in memory
								// and its stored copy wiped as well.
								if (Bukkit.getPlayer(args[1]) == null) {
									OfflinePlayer offp = Bukkit.getOfflinePlayer(args[1]);
									if (getinventories().get(offp.getUniqueId()) != null) {
										for (Inventory inv : getinventories().get(offp.getUniqueId())) {
											inv.clear();
										}
									}
									if (plugin.getConfig().getBoolean("MySQL.UseSQL")) {
										// The table named after the player is truncated; a name
										// that isNum accepts gets the "inttable" suffix, so a
										// player named 1234 maps to `1234inttable`.
										AsyncMySQL.update("TRUNCATE TABLE " + quoteIdentifier(isNum(offp.getName()) ? offp.getName() + "inttable" : offp.getName()));
										p.sendMessage(color(plugin.getConfig()
												.getString("Admin.clearInventory")
												.replaceAll("%p", offp.getName())));
									} else {
										// Without SQL the stored bag is the file
										// Inventory/<uuid>.yml, which is deleted after the
										// confirmation is sent.
										File file = new File(plugin.getDataFolder() + File.separator
												+ "Inventory" + File.separator + offp.getUniqueId().toString()
												+ ".yml");
										p.sendMessage(color(plugin.getConfig()
												.getString("Admin.clearInventory")
												.replaceAll("%p", offp.getName())));
										file.delete();
									}
								} else {
									// An online target's old list is emptied and replaced by
									// getneededInventories fresh inventories of getinSize slots,
									// titled from BagName with %Player% set to the target's name.
									getinventories().get(op.getUniqueId()).clear();
									List<Inventory> list = new ArrayList<>();
									for (int i = 0; i < getneededInventories(); i++) {
										list.add(Bukkit.createInventory(null, getinSize(),
												color(plugin.getConfig().getString("BagName").replace("%Player%", op.getName()))));
										// Each pass puts the same list object, so after the loop
										// the map holds the full list. If getneededInventories is
										// 0 the loop never runs and the map keeps the emptied old
										// list.
										getinventories().put(op.getUniqueId(), list);
									}
									p.sendMessage(color(plugin.getConfig()
											.getString("Admin.clearInventory").replaceAll("%p", op.getName())));
									return true;
								}
							} else {
								p.sendMessage(color(
										plugin.getConfig().getString("Message.notAdmin")));
							}

						}
					}
				}
			} else if (args.length == 4) {
				if (args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("get")) {
					if (args[2] == null) {
						p.sendMessage(color(
								plugin.getConfig().getString("Message.commanderror")));
						return true;
					}
					if (args[3] == null) {
						p.sendMessage(color(
								plugin.getConfig().getString("Message.commanderror")));
						return true;
					}
					if (p.hasPermission("DalmeZa.Admin")) {
						File file = new File(plugin.getDataFolder() + File.separator + "Ticket" + File.separator
								+ args[2] + ".yml");
						FileConfiguration fileconfig = YamlConfiguration.loadConfiguration(file);
						// The online check comes before the file check, so an offline target gets
						// playernotonline even when the ticket file is missing.
						if (Bukkit.getPlayer(args[3]) == null) {
							p.sendMessage(color(
									plugin.getConfig().getString("Message.playernotonline")));
							return true;
						}
						if (file.exists()) {
							final String itemname = color(fileconfig.getString("Item.Name"));
							// The type is upper-cased and passed through color before
							// Material.getMaterial looks it up; the display name is passed through
							// color too.
							String type = color(fileconfig.getString("Item.Type").toUpperCase());
							List<String> lorelist = fileconfig.getStringList("Item.Lore");
							lorelist = Listcolor(lorelist);
							final ItemStack item = new ItemStack(Material.getMaterial(type));
							ItemMeta meta = item.getItemMeta();
							meta.setDisplayName(itemname);
							meta.setLore(lorelist);
							item.setItemMeta(meta);
							final Player playerget = Bukkit.getServer().getPlayer(args[3]);

							// firstEmpty returns -1 when no slot is free. The item is then added
							// only if some stack already has the same display name and sits below
							// the max stack size, so it can merge; otherwise the sender is told
							// the inventory is full.
							if (playerget.getInventory().firstEmpty() == -1) {
								final ItemStack[] get = playerget.getInventory().getContents();
								for (int counter = 0; counter < get.length; counter++) {
									if (get[counter] != null && get[counter].getItemMeta().getDisplayName() != null) {
										if (get[counter].getItemMeta().getDisplayName().equals(itemname)) {

											if (playerget.getInventory().getItem(counter)
													.getAmount() < item.getMaxStackSize()) {

												playerget.getInventory().addItem(item);
												return true;
											}
										}
									}
								}
								p.sendMessage(color(
										plugin.getConfig().getString("Message.invfull")));
								return true;
							}
							playerget.getInventory().addItem(item);

							return true;

						} else {
							p.sendMessage(color(
									plugin.getConfig().getString("Message.filenotfound")));
						}
					} else {
						p.sendMessage(color(plugin.getConfig().getString("Message.notAdmin")));
					}
				}

			}
		} else {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					// Console reload runs the same save, reload and delayed reinitialisation as
					// the player branch, with no permission check and no log banners.
					plugin.saveinventories();
					removePlayerHead();
					plugin.savePlayer();
					plugin.reloadConfig();
					plugin.disconnetSQL();
					Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

						@Override
						public void run() {
							plugin.getMySQL();
							plugin.checkDefaultfile();
							plugin.getInventories();
							plugin.getplayer();
							sender.sendMessage(color(plugin.getConfig().getString("Message.reload")));
						}
					}, 20L);
					return true;
				}
			}
			if (args.length == 4) {
				// Console ticket get follows the player version without a permission check.
				if (args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("get")) {

					if (args[2] == null) {
						sender.sendMessage(color(
								plugin.getConfig().getString("Message.commanderror")));
						return true;
					}
					if (args[3] == null) {
						sender.sendMessage(color(
								plugin.getConfig().getString("Message.commanderror")));
						return true;
					}

					File file = new File(plugin.getDataFolder() + File.separator + "Ticket" + File.separator
							+ args[2] + ".yml");
					FileConfiguration fileconfig = YamlConfiguration.loadConfiguration(file);
					if (Bukkit.getPlayer(args[3]) == null) {
						sender.sendMessage(color(
								plugin.getConfig().getString("Message.playernotonline")));
						return true;
					}
					if (file.exists()) {
						final Player playerget = Bukkit.getPlayer(args[3]);
						final String itemname = color(fileconfig.getString("Item.Name"));
						String type = color(fileconfig.getString("Item.Type").toUpperCase());
						List<String> lorelist = fileconfig.getStringList("Item.Lore");
						lorelist = Listcolor(lorelist);
						final ItemStack item = new ItemStack(Material.getMaterial(type));
						ItemMeta meta = item.getItemMeta();
						meta.setDisplayName(itemname);
						meta.setLore(lorelist);
						item.setItemMeta(meta);
						if (playerget.getInventory().firstEmpty() == -1) {
							final ItemStack[] get = playerget.getInventory().getContents();
							for (int counter = 0; counter < get.length; counter++) {
								if (get[counter] != null && get[counter].getItemMeta().getDisplayName() != null) {
									if (get[counter].getItemMeta().getDisplayName().equals(itemname)) {

										if (playerget.getInventory().getItem(counter)
												.getAmount() < item.getMaxStackSize()) {

											playerget.getInventory().addItem(item);
											return true;
										}
									}
								}
							}
							// Unlike the player branch, the full-inventory message here goes to
							// the receiving player rather than to the sender.
							playerget.sendMessage(color(
									plugin.getConfig().getString("Message.invfull")));
							return true;
						}
						playerget.getInventory().addItem(item);
					} else {
						sender.sendMessage(color(
								plugin.getConfig().getString("Message.filenotfound")));
					}
				}
			}
		}

		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String string, String[] args) {
		List<String> completions = new ArrayList<String>();
		// Matching is by case-insensitive prefix, and suggestions keep this spelling, including
		// the capital in Help.
		final String[] subcommands = { "Help", "view", "reload", "buy", "admin", "clear", "ticket" };
		if (args.length == 1) {
			// An empty first argument lists all seven subcommands in this order, which the prefix
			// loop would also produce.
			if (!args[0].equals("")) {
				for (String a : subcommands) {
					if (a.toLowerCase().startsWith(args[0].toLowerCase())) {
						completions.add(a);
					}
				}
			} else {
				completions.add("Help");
				completions.add("view");
				completions.add("reload");
				completions.add("buy");
				completions.add("admin");
				completions.add("clear");
				completions.add("ticket");
			}
		}
		if (args.length == 2) {
			if (args[0].equalsIgnoreCase("ticket")) {
				completions.add("get");
			}
			// For view and clear, online player names starting with the typed text are suggested,
			// ignoring case.
			if (args[0].equalsIgnoreCase("view")) {
				Player[] onlineplayers = new Player[Bukkit.getServer().getOnlinePlayers().size()];
				Bukkit.getServer().getOnlinePlayers().toArray(onlineplayers);
				for (int counter = 0; counter < onlineplayers.length; counter++) {
					if (onlineplayers[counter].getName().toLowerCase().startsWith(args[1].toLowerCase())) {
						completions.add(onlineplayers[counter].getName());
					}
				}
			}
			if (args[0].equalsIgnoreCase("clear")) {
				Player[] onlineplayers = new Player[Bukkit.getServer().getOnlinePlayers().size()];
				Bukkit.getServer().getOnlinePlayers().toArray(onlineplayers);
				for (int counter = 0; counter < onlineplayers.length; counter++) {
					if (onlineplayers[counter].getName().toLowerCase().startsWith(args[1].toLowerCase())) {
						completions.add(onlineplayers[counter].getName());
					}
				}
			}
		}
		if (args.length == 3) {
			if (args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("get")) {
				// Ticket names come from the files in the Ticket folder whose names start with the
				// typed text, shown without the .yml ending.
				File folder = new File(plugin.getDataFolder() + File.separator + "Ticket");
				File[] listOfFiles = folder.listFiles();
				for (int counter = 0; counter < listOfFiles.length; counter++) {
					if (listOfFiles[counter].getName().toLowerCase().startsWith(args[2].toLowerCase())) {
						completions.add(listOfFiles[counter].getName().replaceAll(".yml", ""));
					}
				}
			}
		}
		if (args.length == 4) {
			// The fourth argument of ticket get suggests online players the same way as view and
			// clear.
			if (args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("get")) {
				Player[] onlineplayers = new Player[Bukkit.getServer().getOnlinePlayers().size()];
				Bukkit.getServer().getOnlinePlayers().toArray(onlineplayers);
				for (int counter = 0; counter < onlineplayers.length; counter++) {
					if (onlineplayers[counter].getName().toLowerCase().startsWith(args[3].toLowerCase())) {
						completions.add(onlineplayers[counter].getName());
					}
				}
			}
		}
		// Any other argument count gets an empty list.
		return completions;

	}

}
