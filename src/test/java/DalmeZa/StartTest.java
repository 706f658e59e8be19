/*
 * Runs one player through the bag command on a test server. It checks that a Ticket/example.yml
 * file exists after start, then checks the bag's title and the fixed items in its slots. Two
 * clicks are then expected to leave five diamonds in slot 3, and the test checks they are still
 * there after a restart. Last, it checks that the command still opens the bag when the server
 * object is wrapped in a proxy.
 */
package DalmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_20_R3.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class StartTest extends BagServer {

    @Test
    void bagOpensWithItsBarAndLocksAndKeepsItsItemsOverARestart() throws Exception {
        start();
        assertTrue(new File(FOLDER, "Ticket/example.yml").exists());
        CraftPlayer alice = join("Alice");
        run("give Alice diamond 5");
        run("cmd Alice bag");
        assertEquals("§8Alice's bag", title(alice));
        assertNull(slot(alice, 8));
        assertEquals(Material.IRON_BARS, slot(alice, 9).getType());
        assertEquals(Material.IRON_BARS, slot(alice, 44).getType());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, slot(alice, 45).getType());
        assertEquals(Material.BARRIER, slot(alice, 49).getType());
        assertEquals(Material.PLAYER_HEAD, slot(alice, 53).getType());

        run("click Alice 81");
        run("click Alice 3");
        restart();
        // The restart leaves a new player object, so the old reference is replaced before the bag
        // is reopened.
        alice = join("Alice");
        run("cmd Alice bag");
        assertEquals(new ItemStack(Material.DIAMOND, 5), slot(alice, 3));

        // a server whose package has no version segment, as from 1.20.5 on
        Server versioned = Bukkit.getServer();
        // Each call is handed on to the first server, so only the server object's class changes,
        // not its behaviour.
        Bukkit.setServer((Server) Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[] { Server.class },
                (proxy, method, args) -> method.invoke(versioned, args)));
        run("close Alice");
        run("cmd Alice bag");
        assertEquals("§8Alice's bag", title(alice));
    }
}
