/*
 * Tests the bag with file storage. Joining creates its data, and quitting and rejoining restore
 * items, page and slots. The bottom bar turns pages, and commands cover paging, help, viewing and
 * clearing another bag, buying slots, tickets, reload, tab completion and auto-save. Bag pages use
 * raw slots 0 to 44 and the bar uses 45 to 53, so clicking 81 and then a bag slot moves the held
 * hotbar item into the bag.
 */
package DalmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DalmeZa.Util.InventoryUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_20_R3.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class FileBagTest extends BagServer {

    /**
     * Slot 49 of the bottom bar carries the page number in its lore.
     */
    static List<String> page(CraftPlayer player) {
        return slot(player, 49).getItemMeta().getLore();
    }

    /**
     * Locked bag slots show iron bars. An open, empty slot is null.
     */
    static boolean locked(CraftPlayer player, int raw) {
        return slot(player, raw) != null && slot(player, raw).getType() == Material.IRON_BARS;
    }

    /** Alice, with a diamond in slot 0 of her bag's first page, and Bob, an op. */
    CraftPlayer aliceWithDiamond() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        join("Bob");
        run("op Bob");
        run("give Alice diamond");
        run("cmd Alice bag");
        // Picks up the diamond from the first hotbar slot and puts it into bag slot 0.
        run("click Alice 81");
        run("click Alice 0");
        run("close Alice");
        return alice;
    }

    @Test
    void joinCreatesTheBagAndQuitAndRejoinKeepItsItemsPageAndSlots() throws Exception {
        CraftPlayer alice = aliceWithDiamond();
        assertEquals("Alice", data("texture.yml").getString(uuid("Alice") + ".name"));
        // A new bag starts with 9 open slots.
        assertEquals(9, data("Player/" + uuid("Alice") + ".yml").getInt("Slot"));
        run("money Alice 100");
        // One purchase adds 9 slots, which is why slot 17 is open and slot 18 locked after the
        // rejoin.
        run("cmd Alice bag buy");
        // Opening page 2 makes it the saved page, which bag without a number reopens after the
        // rejoin.
        run("cmd Alice bag 2");
        run("quit Alice");
        alice = join("Alice");
        run("cmd Alice bag");
        assertEquals(List.of("§7Page 2"), page(alice));
        // The previous arrow leads back to page 1, where the diamond still is.
        run("click Alice 45");
        assertEquals(new ItemStack(Material.DIAMOND), slot(alice, 0));
        assertFalse(locked(alice, 17));
        assertTrue(locked(alice, 18));
    }

    @Test
    void pageCommandOpensEachPageUpToTheLast() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        run("cmd Alice bag 3");
        assertEquals(List.of("§7Page 3"), page(alice));
        // Page 3 is the last one by default, so its next-page slot shows a plain pane.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, slot(alice, 53).getType());
        run("cmd Alice bag 4");
        // Out-of-range numbers 4 and 0 are refused and leave page 3 open.
        run("cmd Alice bag 0");
        assertEquals(List.of("§7Page 3"), page(alice));
    }

    @Test
    void bottomBarTurnsPagesAndClosesAndLocksAndPanesStay() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        run("cmd Alice bag");
        run("click Alice 53");
        assertEquals(List.of("§7Page 2"), page(alice));
        run("click Alice 45");
        assertEquals(List.of("§7Page 1"), page(alice));
        run("click Alice 20");
        run("click Alice 46");
        // Neither the locked slot nor the bar pane at 46 can be picked up.
        assertNull(alice.getCursor());
        assertTrue(locked(alice, 20));
        // The middle bar item leads to the crafting view.
        run("click Alice 49");
        assertEquals("Crafting", title(alice));
    }

    @Test
    void anotherBagIsReadOnlyOnEveryPageAndForgottenOnClose() throws Exception {
        aliceWithDiamond();
        CraftPlayer carol = join("Carol");
        // Carol may view other bags but lacks TakeViewItem, so Alice's bag is read-only for her.
        run("perm Carol DalmeZa.Admin true");
        run("cmd Carol bag view Alice");
        // Turning forward and back keeps the viewed bag's title and its locks.
        run("click Carol 53");
        run("click Carol 45");
        assertEquals("§8Alice's bag", title(carol));
        assertTrue(locked(carol, 9));
        run("click Carol 0");
        assertNull(carol.getCursor());
        run("close Carol");
        // Loaded through the plugin's class loader to reach the plugin's own static state of data.
        Class<?> data = server.getPlugin("DalmeZaPro").getClass().getClassLoader().loadClass("DalmeZa.Util.data");
        // Closing removes Carol's entry from the getmybag map.
        assertFalse(((Map<?, ?>) data.getMethod("getmybag").invoke(null)).containsKey(carol.getUniqueId()));

        // With TakeViewItem she can take items out of another bag.
        run("perm Carol DalmeZa.TakeViewItem true");
        run("cmd Carol bag view Alice");
        run("click Carol 0");
        assertEquals(new ItemStack(Material.DIAMOND), carol.getCursor());
    }

    @Test
    void leftClickOnTheOwnCraftingResultOpensTheBag() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        // A right click on the crafting result (raw 0 of her own view) and a click on slot 36 keep
        // the crafting view open. Only the left click below opens the bag.
        run("click Alice 0 right");
        run("click Alice 36");
        assertEquals("Crafting", title(alice));
        run("click Alice 0");
        assertEquals("§8Alice's bag", title(alice));
    }

    @Test
    void helpListsTheCommandsUnlessRefused() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        run("cmd Alice bag help");
        // Nine help lines, of which the last is the ticket command.
        assertEquals(9, alice.messages.size());
        assertTrue(told(alice).startsWith("§6/bag ticket get <ItemFile> <Player>"));
        run("perm Alice DalmeZa.help false");
        run("cmd Alice bag help");
        // An explicit false for DalmeZa.help refuses the help.
        assertEquals("§cYou do not have permission.", told(alice));
    }

    @Test
    void viewAndClearReachOnlineAndOfflineBagsOfAdminsOnly() throws Exception {
        CraftPlayer alice = aliceWithDiamond();
        CraftPlayer bob = server.getPlayerExact("Bob");
        CraftPlayer carol = join("Carol");
        run("cmd Carol bag view Alice");
        assertEquals("§cYou do not have permission.", told(carol));
        run("cmd Carol bag clear Alice");
        assertEquals("§cYou do not have permission.", told(carol));

        // Bob is an op, so clearing works on the online Alice.
        run("cmd Bob bag clear Alice");
        assertEquals("§aThe bag of Alice is empty now.", told(bob));
        run("cmd Alice bag");
        assertNull(slot(alice, 0));
        // Clearing removes the items, and slot 9 is still locked.
        assertTrue(locked(alice, 9));
        run("click Alice 81");
        run("give Alice apple");
        run("click Alice 81");
        run("click Alice 1");
        run("quit Alice");

        // Alice is offline now, so view and clear work from stored data.
        run("cmd Bob bag view Alice");
        assertEquals(new ItemStack(Material.APPLE), slot(bob, 1));
        run("cmd Bob bag clear Alice");
        // Clearing an offline bag deletes its Inventory file.
        assertFalse(new File(FOLDER, "Inventory/" + uuid("Alice") + ".yml").exists());
        run("cmd Bob bag view Alice");
        assertNull(slot(bob, 1));
        // After the restart the cleared bag is still empty.
        restart();
        alice = join("Alice");
        run("cmd Alice bag");
        assertNull(slot(alice, 1));
    }

    @Test
    void buyTakesMoneyForSlotsUpToTheMaximum() throws Exception {
        start();
        // Written after start, so only the reload below makes the plugin read it.
        config("addslot", 130);
        run("console bag reload");
        CraftPlayer alice = join("Alice");
        run("money Alice 50");
        run("cmd Alice bag buy");
        assertEquals("§cYou do not have enough money.", told(alice));
        run("money Alice 300");
        run("cmd Alice bag buy");
        assertEquals("§aYour bag has more slots now!", told(alice));
        run("cmd Alice bag buy");
        assertEquals("§cYour bag has all its slots already.", told(alice));
        // One purchase costs 100, so 300 minus 100 leaves 200. The refused third buy charges
        // nothing.
        assertEquals(200, server.economy.getBalance(alice));
        run("quit Alice");
        // 9 plus 130 would be 139, but three pages of 45 cap the bag at 135.
        assertEquals(135, data("Player/" + uuid("Alice") + ".yml").getInt("Slot"));
    }

    @Test
    void ticketsAreGivenByAdminsAndTheConsoleUnlessUnknownOrNoRoom() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        CraftPlayer bob = join("Bob");
        run("op Bob");
        run("cmd Alice bag ticket get example Alice");
        assertEquals("§cYou do not have permission.", told(alice));
        run("cmd Bob bag ticket get nothing Alice");
        assertEquals("§cNo such ticket file.", told(bob));
        run("cmd Bob bag ticket get example Alice");
        run("console bag ticket get example Alice");
        assertEquals("§6Bag ticket", alice.getInventory().getItem(0).getItemMeta().getDisplayName());
        // Tickets from an op and from the console stack to 2 in the first inventory slot.
        assertEquals(2, alice.getInventory().getItem(0).getAmount());

        // 36 swords fill every storage slot, leaving no room for a ticket.
        for (int i = 0; i < 36; i++) {
            run("give Bob diamond_sword");
        }
        run("cmd Bob bag ticket get example Bob");
        assertEquals("§cThe inventory is full.", told(bob));
    }

    @Test
    void aUsedTicketAddsItsSlotsUpToTheMaximum() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        YamlConfiguration big = data("Ticket/example.yml");
        big.set("Item.Name", "&6Big ticket");
        // A copy of the example ticket that adds 120 slots.
        big.set("Item.add", 120);
        big.save(new File(FOLDER, "Ticket/big.yml"));
        run("console bag ticket get example Alice");
        run("use Alice");
        // Using the only example ticket consumes it.
        assertNull(alice.getInventory().getItem(0));
        run("console bag ticket get big Alice");
        run("console bag ticket get big Alice");
        run("use Alice");
        run("use Alice");
        // 18 slots plus 120 would be 138, which is capped at 135. The second use is then refused
        // and one big ticket remains.
        assertEquals("§cYour bag has all its slots already.", told(alice));
        assertEquals(1, alice.getInventory().getItem(0).getAmount());
        run("cmd Alice bag 3");
        // Raw slot 44 of page 3 is slot 90 + 44, the 135th, so it is open.
        assertFalse(locked(alice, 44));
    }

    @Test
    void reloadFromAPlayerOrTheConsoleRereadsTheConfigAndKeepsTheBags() throws Exception {
        CraftPlayer alice = aliceWithDiamond();
        CraftPlayer bob = server.getPlayerExact("Bob");
        run("cmd Alice bag reload");
        assertEquals("§cYou do not have permission.", told(alice));
        config("Message.reload", "&aDone");
        // AutoSave.Time 0 is also covered by the check at the end that nothing was logged.
        config("AutoSave.Time", 0);
        run("cmd Bob bag reload");
        assertEquals("§aDone", told(bob));
        // Raising DefaultPage to 4 lets page 4 open after the reload, and the diamond is still on
        // page 1.
        config("DefaultPage", 4);
        run("console bag reload");
        run("cmd Alice bag 4");
        run("cmd Alice bag 1");
        assertEquals(new ItemStack(Material.DIAMOND), slot(alice, 0));
        assertEquals(List.of(), problems);
    }

    @Test
    void tabCompletesEachArgument() throws Exception {
        start();
        CraftPlayer alice = join("Alice");
        join("Bob");
        // Subcommands come in the command's own order, not sorted.
        assertEquals(List.of("Help", "view", "reload", "buy", "admin", "clear", "ticket"), server.tabComplete(alice, "bag "));
        assertEquals(List.of("buy"), server.tabComplete(alice, "bag b"));
        // Names match regardless of case, so b finds Bob.
        assertEquals(List.of("Bob"), server.tabComplete(alice, "bag view b"));
        assertEquals(List.of("get"), server.tabComplete(alice, "bag ticket "));
        // Ticket names come from files in the Ticket folder.
        assertEquals(List.of("example"), server.tabComplete(alice, "bag ticket get ex"));
        assertEquals(List.of("Alice"), server.tabComplete(alice, "bag ticket get example a"));
    }

    @Test
    void autoSaveWritesTheBagsAfterItsTime() throws Exception {
        start();
        config("AutoSave.Time", 1);
        run("console bag reload");
        join("Alice");
        run("give Alice emerald");
        run("cmd Alice bag");
        run("click Alice 81");
        run("click Alice 2");
        ItemStack saved = null;
        // Polls the Inventory file for up to about five seconds.
        for (int i = 0; i < 50 && saved == null; i++) {
            Thread.sleep(100);
            String page = data("Inventory/" + uuid("Alice") + ".yml").getString("Page.0.Inventory");
            // Page.0 is the bag's first page, stored as a string that InventoryUtil reads back.
            saved = page == null ? null : InventoryUtil.stringToInventory(page, "").getItem(2);
        }
        assertEquals(new ItemStack(Material.EMERALD), saved);
    }
}
