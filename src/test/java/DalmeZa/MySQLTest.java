/*
 * Runs the bag against MySQL with UseSQL on. Each test drops the player's tables, deletes the
 * player's PlayerBag row, starts the plugin and puts an apple into bag slot 3. Saves are written
 * asynchronously, so tests poll the database instead of reading it at once. Each player has a
 * table named after them that holds pages as serialised inventories keyed by a zero-based Page.
 */
package DalmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import DalmeZa.Util.InventoryUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Against the MariaDB at 127.0.0.1:3306 (root, no password, database test). */
class MySQLTest extends BagServer {

    static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "");
    }

    static String query(String sql) throws SQLException {
        try (Connection db = db(); ResultSet row = db.createStatement().executeQuery(sql)) {
            // The first column of the first row, or null when there is no row.
            return row.next() ? row.getString(1) : null;
        }
    }

    /** Waits for the plugin's queued writes to give the expected answer. */
    static void await(String expected, String sql) throws Exception {
        // Polls up to 100 times every 100 ms, about ten seconds, then asserts once more so a
        // timeout fails showing the last value.
        for (int i = 0; i < 100 && !expected.equals(query(sql)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, query(sql));
    }

    static ItemStack stored(String table, int page, int slot) throws SQLException {
        // Page is zero-based: 0 is the first bag page.
        String inventory = query("SELECT Inventory FROM " + table + " WHERE Page=" + page);
        return InventoryUtil.stringToInventory(inventory, "").getItem(slot);
    }

    void startWithMySQL(String player) throws Exception {
        try (Connection db = db()) {
            // Drops both the player's page table and its inttable, so each run starts without
            // stored bags for that player.
            db.createStatement().executeUpdate("DROP TABLE IF EXISTS `" + player + "`, `" + player + "inttable`");
            // Created here as well, so the DELETE below works before the plugin has ever made the
            // table.
            db.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS PlayerBag(UUID CHAR(50) PRIMARY KEY NOT NULL, PlayerName VARCHAR(50) NOT NULL, Slot INT, Page INT)");
            // Rows are matched by the lowercased name, the form these queries find.
            db.createStatement().executeUpdate("DELETE FROM PlayerBag WHERE PlayerName='" + player.toLowerCase() + "'");
        }
        config("MySQL.UseSQL", true);
        config("MySQL.Host", "127.0.0.1");
        config("MySQL.Database", "test");
        config("MySQL.User", "root");
        config("MySQL.Password", "");
        start();
        join("Admin");
        run("op Admin");
        join(player);
        run("give " + player + " apple");
        run("cmd " + player + " bag");
        // Moves the apple from the first hotbar slot into bag slot 3.
        run("click " + player + " 81");
        run("click " + player + " 3");
    }

    @Test
    void startLoadsEveryKnownBag() throws Exception {
        startWithMySQL("SqlAmy");
        run("quit SqlAmy");
        // The restart loads every stored bag, so the admin sees SqlAmy's apple without her
        // joining.
        restart();
        CraftPlayer admin = join("Admin");
        run("op Admin");
        run("cmd Admin bag view SqlAmy");
        assertEquals(new ItemStack(Material.APPLE), slot(admin, 3));
    }

    @Test
    void joinCreatesARowAndATableOfEmptyPagesAndRejoinGetsThemBack() throws Exception {
        startWithMySQL("SqlBen");
        // A new row starts with 9 slots.
        assertEquals("9", query("SELECT Slot FROM PlayerBag WHERE UUID='" + uuid("SqlBen") + "'"));
        // The player's table gets one row per default page, three here.
        assertEquals("3", query("SELECT COUNT(*) FROM SqlBen"));
        run("cmd SqlBen bag 2");
        run("quit SqlBen");
        // Page 2 is stored as 1 because the column is zero-based.
        await("1", "SELECT Page FROM PlayerBag WHERE PlayerName='sqlben'");
        CraftPlayer ben = join("SqlBen");
        run("cmd SqlBen bag");
        run("click SqlBen 45");
        assertEquals(new ItemStack(Material.APPLE), slot(ben, 3));
    }

    @Test
    void quitAutoSaveReloadAndStopWriteThePageAndItems() throws Exception {
        startWithMySQL("SqlCid");
        config("AutoSave.Time", 1);
        run("cmd SqlCid bag 3");
        // The reload writes the online player's page, so page 3 is stored as 2.
        run("console bag reload");
        await("2", "SELECT Page FROM PlayerBag WHERE PlayerName='sqlcid'");
        run("cmd SqlCid bag 1");
        run("click SqlCid 3");
        run("click SqlCid 4");
        // Auto-save stores the moved apple in slot 4 of page 0 within about five seconds.
        for (int i = 0; i < 50 && stored("SqlCid", 0, 4) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(new ItemStack(Material.APPLE), stored("SqlCid", 0, 4));
        run("cmd SqlCid bag 2");
        server.execute("stop");
        // Stop waits for queued writes, so page 2 is stored as 1 when it returns, without polling.
        assertEquals("1", query("SELECT Page FROM PlayerBag WHERE PlayerName='sqlcid'"));
        start();
        join("SqlCid");
        run("cmd SqlCid bag 3");
        // Quitting writes the page as well.
        run("quit SqlCid");
        await("2", "SELECT Page FROM PlayerBag WHERE PlayerName='sqlcid'");
    }

    @Test
    void aPageAddedByAHigherDefaultPageIsSaved() throws Exception {
        startWithMySQL("SqlDan");
        config("DefaultPage", 4);
        // 9 plus 180 is capped at four pages of 45, 180 slots, so one purchase opens slot 5 of
        // page 4.
        config("addslot", 180);
        run("console bag reload");
        run("money SqlDan 100");
        run("cmd SqlDan bag buy");
        run("give SqlDan apple");
        run("cmd SqlDan bag 4");
        run("click SqlDan 81");
        run("click SqlDan 5");
        run("quit SqlDan");
        // The fourth page is Page 3 in the table and is saved on quit.
        await("1", "SELECT COUNT(*) FROM SqlDan WHERE Page=3");
        // The apple moved on page 4 is at slot 5 of Page 3, and the first apple is still at slot 3
        // of Page 0.
        assertEquals(new ItemStack(Material.APPLE), stored("SqlDan", 3, 5));
        assertEquals(new ItemStack(Material.APPLE), stored("SqlDan", 0, 3));
    }

    @Test
    void clearEmptiesTheTableOfAnOfflinePlayer() throws Exception {
        startWithMySQL("24680");
        run("quit 24680");
        CraftPlayer admin = server.getPlayerExact("Admin");
        run("cmd Admin bag clear 24680");
        // The offline player's inttable is emptied and still exists, so COUNT reaches 0.
        await("0", "SELECT COUNT(*) FROM `24680inttable`");
        run("cmd Admin bag view 24680");
        assertNull(slot(admin, 3));
        restart();
        CraftPlayer numeric = join("24680");
        run("cmd 24680 bag");
        // After the restart the bag is still empty, and its title uses the name made of digits.
        assertEquals("§824680's bag", title(numeric));
        assertNull(slot(numeric, 3));
    }

    @Test
    void boughtAndTicketSlotsSurviveARejoin() throws Exception {
        startWithMySQL("SqlEve");
        run("money SqlEve 100");
        run("cmd SqlEve bag buy");
        run("console bag ticket get example SqlEve");
        run("use SqlEve");
        run("quit SqlEve");
        // Buying adds 9 and the ticket 9 more: 9 + 9 + 9 = 27.
        await("27", "SELECT Slot FROM PlayerBag WHERE PlayerName='sqleve'");
        CraftPlayer eve = join("SqlEve");
        run("cmd SqlEve bag");
        assertNull(slot(eve, 26));
        // Slot 26 is the 27th slot and open, and slot 27 is locked.
        assertEquals(Material.IRON_BARS, slot(eve, 27).getType());
    }
}
