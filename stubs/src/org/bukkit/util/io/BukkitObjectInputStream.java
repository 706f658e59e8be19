// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** Reads what BukkitObjectOutputStream wrote, calling the class's static deserialize(Map). */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof BukkitObjectOutputStream.Wrapper) {
            BukkitObjectOutputStream.Wrapper wrapper = (BukkitObjectOutputStream.Wrapper) obj;
            try {
                return Class.forName(wrapper.type).getMethod("deserialize", java.util.Map.class).invoke(null, wrapper.map);
            } catch (ReflectiveOperationException e) {
                throw new IOException("Cannot deserialize " + wrapper.type, e);
            }
        }
        return super.resolveObject(obj);
    }
}
