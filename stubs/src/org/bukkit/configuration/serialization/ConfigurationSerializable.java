// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** A class with this and a static deserialize(Map) is written by BukkitObjectOutputStream as its map. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
