// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
    }

    /**
     * The damage argument is ignored here, whereas Bukkit applies it as the item's durability
     * damage.
     */
    public ItemStack(Material type, int amount, short damage) {
        this(type, amount);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() {
        // Every non-air type gets the same meta class, which is a SkullMeta, while Bukkit gives
        // SkullMeta only to player heads.
        return type == Material.AIR ? null : meta == null ? new Meta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(new Meta());
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // This always returns true and casts to the private meta class, whereas Bukkit returns
        // false when the meta does not apply to the item's type.
        meta = itemMeta == null ? null : (Meta) itemMeta.clone();
        return true;
    }

    /** Same type and meta, any amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        ItemMeta m = getItemMeta();
        return type + (amount == 1 ? "" : " x" + amount) + (m == null || m.getDisplayName().isEmpty() ? "" : " \"" + m.getDisplayName() + "\"")
                + (m == null || m.getLore() == null ? "" : " " + m.getLore());
    }

    @Override
    public Map<String, Object> serialize() {
        // Meta fields go flat into this map under the stub's own keys, unlike Bukkit, which nests
        // an ItemMeta object under "meta".
        Map<String, Object> map = new HashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) {
            map.put("name", meta.name);
            map.put("lore", meta.lore == null ? null : new ArrayList<>(meta.lore));
            map.put("custom-model-data", meta.customModelData);
            if (meta.owner != null) {
                map.put("owner", meta.owner.getUniqueId().toString());
                map.put("skin", meta.owner.getTextures().getSkin());
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.getMaterial((String) map.get("type")), (Integer) map.get("amount"));
        if (map.containsKey("name")) {
            Meta m = new Meta();
            m.name = (String) map.get("name");
            m.lore = (List<String>) map.get("lore");
            m.customModelData = (Integer) map.get("custom-model-data");
            if (map.containsKey("owner")) {
                m.owner = Bukkit.createPlayerProfile(UUID.fromString((String) map.get("owner")));
                m.owner.getTextures().setSkin((java.net.URL) map.get("skin"));
            }
            item.meta = m;
        }
        return item;
    }

    /** The meta of every item: a name, lore, custom model data and, on heads, an owner profile. */
    private static final class Meta implements SkullMeta {
        private String name = "";
        private List<String> lore;
        private Integer customModelData;
        private PlayerProfile owner;

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public void setDisplayName(String name) {
            this.name = name == null ? "" : name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
        }

        @Override
        public void setCustomModelData(Integer data) {
            customModelData = data;
        }

        @Override
        public PlayerProfile getOwnerProfile() {
            return owner;
        }

        @Override
        public void setOwnerProfile(PlayerProfile profile) {
            owner = profile;
        }

        @Override
        public Meta clone() {
            try {
                return (Meta) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta && name.equals(((Meta) o).name) && Objects.equals(lore, ((Meta) o).lore)
                    && Objects.equals(customModelData, ((Meta) o).customModelData) && Objects.equals(owner, ((Meta) o).owner);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, lore, customModelData, owner);
        }
    }
}
