/*
 * Builds player-head items for the admin menu and fetches skin texture data from a session server.
 * It extends data, whose plugin reference, texture map, setOwnerProfile and addPlayerHead it uses.
 * AddPlayerSkull reads the texture map, which has to be filled first, as DalmeZa_2.getplayer does,
 * and then passes the finished head to addPlayerHead.
 */
package DalmeZa.Util;

import DalmeZa.Main.DalmeZa_2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class playertexture extends data {

    public playertexture(DalmeZa_2 plugin) {
        super(plugin);
    }

    //向 session server 取得材質的值與簽名, 沒有或連不上時為 null
    public String[] getFromNameUUID(String uuid) {
        try {
            // The base URL comes from SessionServer in the config. Dashes are stripped from the
            // UUID, and unsigned=false asks for signatures as well.
            URL url = new URL(plugin.getConfig().getString("SessionServer") + "/session/minecraft/profile/"
                    + uuid.replace("-", "") + "?unsigned=false");
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                // Returns the first property named textures, with a null signature when none is
                // sent.
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("properties")) {
                    JsonObject property = element.getAsJsonObject();
                    if (property.get("name").getAsString().equals("textures")) {
                        return new String[] { property.get("value").getAsString(),
                                property.has("signature") ? property.get("signature").getAsString() : null };
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or unexpected JSON, gives null
            // instead of throwing.
            return null;
        }
        // Reached when the profile has no textures property.
        return null;
    }

    //加入玩家頭到管理介面, 有材質時帶上材質
    public void AddPlayerSkull(OfflinePlayer player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setDisplayName("§f" + player.getName());
        // With no map entry the head gets no owner profile and shows the default skin.
        String texture = getTexture().get(player.getUniqueId());
        if (texture != null) {
            setOwnerProfile(meta, texture, player.getUniqueId());
        }
        head.setItemMeta(meta);
        addPlayerHead(head);
    }
}
