/*
 * Builds a paged menu of player heads for an admin and opens it. main copies the heads from
 * getPlayerHead into a set on an async task. It then schedules the button building and opening
 * back on the main server thread. There, each head button makes the clicking player run "bag view"
 * with that head's display name.
 */
package DalmeZa.Admin;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.PageAPI;
import DalmeZa.Util.PageButton;
import DalmeZa.Util.data;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AdminGUI extends data {

	public AdminGUI(DalmeZa_2 plugin) {
		super(plugin);
	}

	public static void main(Player p) {
		Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
			PageAPI api = new PageAPI(4, 6,
					color(plugin.getConfig().getString("Admin.Name")));
			// A set drops stacks that are equal, so duplicate heads get one button and the order
			// from getPlayerHead is not kept.
			Set<ItemStack> heads = new HashSet<>();

			for (int i = 0; i < getPlayerHead().size(); i++) {
				heads.add(getPlayerHead().get(i));
			}
			Bukkit.getScheduler().runTask(plugin, () -> {
				for (ItemStack stack : heads) {
					api.addButton(new PageButton(stack, new Consumer<InventoryClickEvent>() {
						@Override
						public void accept(InventoryClickEvent event) {
							HumanEntity ent = event.getWhoClicked();
							if (ent instanceof Player) {
								Player player = (Player) ent;
								String name = event.getCurrentItem().getItemMeta().getDisplayName();
								name = name.replaceAll("§f", "");
								player.performCommand("bag view " + name);
							}
						}
					}));

				}
				api.open(Bukkit.getPlayer(p.getName()));
			});
		});
	}
}
