/*
 * Base class for the integration tests. Each test starts a server with the plugin loaded from
 * ../classes, drives it with text command lines, and inspects players, open views and the plugin's
 * data files. Every test begins with an empty plugins folder and stops the server afterwards.
 * Config values written before start are read at enable. Warnings and errors logged to the
 * Minecraft logger are collected in problems, so tests can assert that nothing failed.
 */
package DalmeZa;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_20_R3.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The stand-in server in target/test-run, loading the plugin of target/classes as it loads plugins/DalmeZaPro.jar. */
abstract class BagServer {
    static final File FOLDER = new File("plugins/DalmeZaPro");
    CraftServer server;
    /** The server's warnings and errors (a listener or a task that failed) since the test began. */
    static final List<String> problems = new CopyOnWriteArrayList<>();
    /** Held here: java.util.logging keeps loggers only weakly, and a new one would lack the handler. */
    static final Logger LOG = Logger.getLogger("Minecraft");

    static {
        LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Only WARNING and above are kept. getThrown is null for plain log lines, which
                // then end in ": null".
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    problems.add(record.getMessage() + ": " + record.getThrown());
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    @BeforeEach
    void clean() throws IOException {
        problems.clear();
        if (new File("plugins").exists()) {
            // Reverse order deletes files before their folders, because File.delete fails on a
            // folder that is not empty.
            Files.walk(new File("plugins").toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        // Removed so that no user cache from an earlier test remains.
        new File("usercache.properties").delete();
    }

    @AfterEach
    void stop() {
        // Needs a started server; a test that never called start leaves server null.
        server.execute("stop");
    }

    void start() throws Exception {
        server = new CraftServer();
        server.loadPlugin(new File("../classes").toURI().toURL());
        server.enablePlugins();
    }

    void restart() throws Exception {
        // Stopping runs onDisable, so the plugin's saves are finished before the new server reads
        // the same data folder.
        server.execute("stop");
        start();
    }

    /** Sets a value in the data folder's config.yml, read at the next start or reload. */
    static void config(String path, Object value) throws IOException {
        // Loads the existing file, or an empty one, so earlier settings are kept. Before the first
        // start there is no file yet, so the saved file holds only the set values, and
        // saveDefaultConfig leaves it in place.
        YamlConfiguration config = data("config.yml");
        config.set(path, value);
        config.save(new File(FOLDER, "config.yml"));
    }

    static YamlConfiguration data(String path) {
        return YamlConfiguration.loadConfiguration(new File(FOLDER, path));
    }

    static String uuid(String name) {
        // The offline-mode UUID derived from the name, as joined players get.
        return CraftServer.offlineUUID(name).toString();
    }

    CraftPlayer join(String name) {
        run("join " + name);
        return server.getPlayerExact(name);
    }

    void run(String line) {
        server.execute(line);
    }

    static String told(CraftPlayer player) {
        // The last message sent to the player, or null if there was none.
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1);
    }

    static ItemStack slot(CraftPlayer player, int raw) {
        // Raw slot of the open view: the top inventory first, then the player's own. With a
        // 54-slot bag, 54 to 80 are the main inventory and 81 is the first hotbar slot.
        return player.getOpenInventory().getItem(raw);
    }

    static String title(CraftPlayer player) {
        return player.getOpenInventory().getTitle();
    }
}
