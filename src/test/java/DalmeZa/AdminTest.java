/*
 * Tests the admin menu of player heads. It checks the permission refusal, paging through 41 heads,
 * clicks outside the window, and opening a player's bag from a head. It also checks that skins
 * fetched on join appear on the heads after a restart, and that heads without a skin show none.
 */
package DalmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.sessionserver.SessionServer;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class AdminTest extends BagServer {

    /**
     * Display names start with a two-character colour code, which callers strip with substring(2).
     */
    static String name(ItemStack head) {
        return head.getItemMeta().getDisplayName();
    }

    @Test
    void adminGuiPagesThePlayersHeadsAndAClickShowsThatBag() throws Exception {
        start();
        for (int i = 0; i < 40; i++) {
            join("Player" + i);
        }
        CraftPlayer admin = join("Admin");
        run("cmd Admin bag admin");
        assertEquals("§cYou do not have permission.", told(admin));
        run("op Admin");
        run("cmd Admin bag admin");
        assertEquals("§8Bags", title(admin));
        // With 41 heads and 36 per page, slot 35 holds the last head of page one.
        assertEquals(Material.PLAYER_HEAD, slot(admin, 35).getType());
        run("click Admin 53");
        // The second page holds the remaining five heads in slots 0 to 4, so slot 5 is empty.
        assertEquals(Material.PLAYER_HEAD, slot(admin, 4).getType());
        assertNull(slot(admin, 5));
        // The last page has no next arrow.
        assertNull(slot(admin, 53));
        run("click Admin 45");
        // Back on page one, slot 45 has no previous arrow.
        assertNull(slot(admin, 45));
        run("click Admin -999");
        // A click outside the window must not log any warning or error.
        assertEquals(List.of(), problems);
        String owner = name(slot(admin, 0)).substring(2);
        run("click Admin 0");
        assertEquals("§8" + owner + "'s bag", title(admin));
        assertEquals(Material.IRON_BARS, slot(admin, 9).getType());
    }

    @Test
    void skinsAreFetchedAtJoinAndShownOnTheHeadsUnlessThereIsNone() throws Exception {
        String skin = "http://textures.minecraft.net/texture/1a2b3c";
        // The session server knows only Alice, so Bob gets no texture. Carol joins after it stops,
        // so her fetch fails.
        SessionServer session = new SessionServer(0, Map.of("Alice", skin));
        config("TextureUse", true);
        config("SessionServer", "http://127.0.0.1:" + session.getPort());
        start();
        join("Alice");
        join("Bob");
        session.stop();
        join("Carol");
        assertNull(data("texture.yml").getString(uuid("Bob") + ".texture"));
        assertNull(data("texture.yml").getString(uuid("Carol") + ".texture"));

        // Restarting rebuilds the heads from texture.yml.
        restart();
        CraftPlayer admin = join("Admin");
        run("op Admin");
        run("cmd Admin bag admin");
        // Four heads, for Alice, Bob, Carol and Admin. Only Alice's carries a skin URL.
        for (int i = 0; i < 4; i++) {
            SkullMeta head = (SkullMeta) slot(admin, i).getItemMeta();
            URL fetched = head.getOwnerProfile() == null ? null : head.getOwnerProfile().getTextures().getSkin();
            assertEquals(head.getDisplayName().equals("§fAlice") ? skin : null, fetched == null ? null : fetched.toString());
        }
    }
}
