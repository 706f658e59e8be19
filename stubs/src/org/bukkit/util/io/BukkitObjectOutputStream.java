// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/** Writes a ConfigurationSerializable object as the map it serializes to, with its class name. */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (obj instanceof ConfigurationSerializable && !(obj instanceof Serializable)) {
            return new Wrapper(obj.getClass().getName(), new HashMap<>(((ConfigurationSerializable) obj).serialize()));
        }
        return super.replaceObject(obj);
    }

    static final class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        final String type;
        final Map<String, Object> map;

        Wrapper(String type, Map<String, Object> map) {
            this.type = type;
            this.map = map;
        }
    }
}
