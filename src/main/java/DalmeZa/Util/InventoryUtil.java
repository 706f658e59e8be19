/*
 * Converts a Bukkit inventory to a Base64 text string and back, so an inventory can be stored as
 * plain text such as a YAML value. The encoded form is the slot count as an int followed by each
 * slot's ItemStack in slot order, and stringToInventory reads exactly that layout, so the two
 * methods must change together. On any exception, encoding prints the stack trace and returns an
 * empty string, and decoding prints it and returns null.
 */
package DalmeZa.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventoryUtil implements ConfigurationSerializable {
    //用來把背包轉成String的好幫手
    public static String inventoryToString(Inventory inventory) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // The size goes first so decoding knows how large an inventory to create and how many
            // objects to read back.
            dataOutput.writeInt(inventory.getSize());

            for (int i = 0; i < inventory.getSize(); i++) {
                // Empty slots are written as null entries as well, which keeps every item at its
                // original slot index.
                dataOutput.writeObject(inventory.getItem(i));
            }

            // Closing flushes the object stream into the byte buffer, so it must happen before
            // toByteArray is read.
            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Inventory stringToInventory(String in,String name) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(in));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);

            // The stored size decides the new inventory's size, and the caller's name becomes its
            // title.
            Inventory inventory = Bukkit.createInventory(null, dataInput.readInt(), name);


            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, (ItemStack) dataInput.readObject());
            }

            dataInput.close();
            return inventory;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Map<String, Object> serialize() {
        return null;
    }
}
