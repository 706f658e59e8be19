/*
 * Holds one JDBC connection to the MySQL database whose host, port, user, password and database
 * name come from the plugin config. Callers call connect before getConnection, because connect
 * opens a new connection only when the current one is missing, closed or invalid.
 */
package DalmeZa.SQL.Create;

import DalmeZa.Main.DalmeZa_2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;

public class MySQL {

	/**
	 * Looked up by name when the class loads, so the plugin must be registered first. Its config
	 * must also be loaded before an instance is created, since the fields below read it.
	 */
	private static final DalmeZa_2 plugin = (DalmeZa_2) Bukkit.getPluginManager().getPlugin("DalmeZaPro");
	
	private final String PORT = plugin.getConfig().getString("MySQL.Port");
	
	private final String HOST = plugin.getConfig().getString("MySQL.Host");
	
	private final String USER = plugin.getConfig().getString("MySQL.User");
	
	private final String PASS = plugin.getConfig().getString("MySQL.Password");
	
	private final String DATABASE = plugin.getConfig().getString("MySQL.Database");
	
    /**
     * Built from the fields above, which are already set because they are declared earlier.
     */
    private final String DB_URL =("jdbc:mysql://" + HOST + ":" + PORT + "/" + DATABASE+ "?useSSL=false&autoReconnect=true&autoReconnectForPools=true&useUnicode=true&characterEncoding=UTF-8");

	private Connection connection;
	
	public boolean isConnected() {
		try {
			// isValid waits up to one second for the server. Any exception also counts as not
			// connected.
			if(connection==null || connection.isClosed() || !connection.isValid(1)) {
				return false;
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
    public void connect() {
		try {
			if(!isConnected() || connection.isClosed()) {
				plugin.getLogger().info("Connecting to MySQL database...");
			      // The new connection replaces the field while the plugin's lock is held.
			      synchronized (plugin) {
				connection = DriverManager.getConnection(DB_URL, USER, PASS);
			}
			}
		} catch (SQLException e) {
			throw sneakyThrow(e);
		}
    }
    /**
     * Errors while closing are ignored.
     */
    public void disconnect() {
    	if(isConnected()) {
    		try {
				connection.close();
				plugin.getLogger().info("[SQL]  Database is disconnect....");
			} catch (SQLException e) {
			}
    	}
    }
    public Connection getConnection()
    {
      return this.connection;
    }
    public void createtable() {
 	   final String sql = "CREATE TABLE IF NOT EXISTS PlayerBag("
       			+ "UUID CHAR(50) PRIMARY KEY NOT NULL,"
       			+ "PlayerName VARCHAR(50) NOT NULL,"
       			+ "Slot INT," + "Page INT)";
       	// Queued on the write executor, so the log line below can print before the table exists.
       	AsyncMySQL.update(sql);
       	plugin.getLogger().info("[SQL] tmble PlayerBag connect successful");
    }
    /**
     * Runs on the caller's thread using plugin.SQL's connection, without calling connect first.
     */
    public boolean exists(UUID uuid) {
 	   try {
           String sql = "SELECT * FROM PlayerBag WHERE UUID='" + uuid + "'";
           final PreparedStatement pstmt = plugin.SQL.getConnection().prepareStatement(sql);
           final ResultSet rst = pstmt.executeQuery();
           if(rst.next())
           {
           	return true;
           }
           return false;
  		} catch (SQLException e) {
  			e.printStackTrace();
  			return false;
  		}
 	  
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
