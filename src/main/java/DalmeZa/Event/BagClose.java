/*
 * Whenever any inventory closes, removes the closer's getmybag() entry, so the next bag they open
 * resolves to their own UUID unless a new entry is added.
 */
package DalmeZa.Event;

import DalmeZa.Main.DalmeZa_2;
import DalmeZa.Util.data;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class BagClose extends data implements Listener {

    public BagClose(DalmeZa_2 plugin) {
        super(plugin);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        UUID uuid = player.getUniqueId();
        getmybag().remove(uuid);
    }


}
