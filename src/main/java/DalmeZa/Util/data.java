/*
 * Holds plugin-wide static state plus text and skin helpers. The state covers per-player page,
 * slot and inventory lists, a viewer-to-owner bag map, the opened-bag list, head items, and
 * texture and name caches. The fields are static, so every instance and subclass such as Timer
 * shares the same contents. The getters hand out the live collections, and callers change them
 * directly. The helpers translate colour codes and unicode escapes, check numeric text, and build
 * skull profiles from Base64 texture JSON.
 */
package DalmeZa.Util;

import DalmeZa.Main.DalmeZa_2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class data{
    /**
     * Reassigned by every constructor call, so it holds the plugin passed to the most recently
     * created instance.
     */
    protected static DalmeZa_2 plugin;

    private static Map<UUID, Integer> page = new HashMap<UUID, Integer>();

    private static Map<UUID, Integer> slot = new HashMap<UUID, Integer>();
    private static Map<UUID, List<Inventory>> inventories = new HashMap<UUID, List<Inventory>>();

    private static Map<String,List<String>> allplayer = new HashMap<String, List<String>>();
    private static Map<UUID,String> playertexture = new HashMap<UUID, String>();

    private static List<UUID> OpenedBag = new ArrayList<UUID>();

    private static List<ItemStack> playerhead = new LinkedList<ItemStack>();
    private static Map<UUID,UUID> mybag = new HashMap<>();
    private static int invSize = 54;

    private static int neededInventories;
    /**
     * Static even though it is set and read through instance methods, so every instance shares one
     * name.
     */
    private static String player = null;

    public data(DalmeZa_2 p) {
        plugin = p;
    }
    public static Map<UUID,UUID> getmybag(){
        return mybag;
    }
    /**
     * Keeps one owner per viewer; a later call for the same viewer replaces the earlier owner.
     */
    public void setmybag(UUID viewer,UUID owner){
        mybag.put(viewer,owner);
    }
    public static List<ItemStack> getPlayerHead() {
        return playerhead;
    }
    public void addPlayerHead(ItemStack item){
        playerhead.add(item);
    }
    public static void removePlayerHead(){
        playerhead.clear();
    }

    public void setPlayerName(String player){
        this.player = player;
    }

    public static void setneededInventories(int inv){
        neededInventories = inv;
    }
    public String getPlayerName(){
        return player;
    }
    public static int getneededInventories(){
        return neededInventories;
    }
    public static int getinSize(){
        return invSize;
    }
    public static Map<UUID,Integer> getpage(){
        return page;
    }
    public static Map<UUID,Integer> getslot(){
        return slot;
    }
    public static Map<UUID, List<Inventory>> getinventories(){
        return inventories;
    }
    public Map<UUID,String> getTexture() {return playertexture;}
    public Map<String, List<String>> getAllPlayer(){return allplayer;}

    public List<UUID> getOpenedBag(){return OpenedBag;}

    //轉換&顏色代碼
    public static String color(String message){
        // Text without an & is returned unchanged and is not translated.
        if (message.contains("&")){
            return ChatColor.translateAlternateColorCodes('&', message);
        }
        return message;
    }
    //List<String> message color
    public  List<String> Listcolor(List<String> message){
        // Builds a new list, so the caller's list is left untouched.
        List<String> col = new LinkedList<String>();
        for (String lore:message){
            col.add(ChatColor.translateAlternateColorCodes('&', lore));
        }
        return col;
    }



    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;

        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // replace swaps every copy of that escape at once, while the matcher keeps scanning
            // the original text, so later matches of the same escape simply find nothing left to
            // replace.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    //判斷是否字串是數字
    public static boolean isNum(String chk)
    {
        // An empty string returns true, and "-5" returns false because the minus sign is not a
        // digit.
        for (int i = 0; i < chk.length(); i++)
        {
            if (!Character.isDigit(chk.charAt(i)))
                return false;// 如果已經知道非數字就可以直接return false
        }
        return true;
    }
    public boolean Numornot(String name){
        try {
            // Unlike isNum, this accepts "-5" and rejects both an empty string and values outside
            // the int range such as "9999999999".
            Integer.parseInt(name);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }
    public static String newversionskinget(String texture) {
        // The texture is expected to be Base64 of JSON shaped like
        // {"textures":{"SKIN":{"url":...}}}; if a key is missing, the following get calls throw
        // instead of returning null.
        byte[] decoded = Base64.getDecoder().decode(texture);
        String decodedStr = new String(decoded);
        JsonElement element = new JsonParser().parse(decodedStr);
        JsonObject jsObj = element.getAsJsonObject();
        JsonObject textures = jsObj.get("textures").getAsJsonObject();
        JsonObject skin = textures.get("SKIN").getAsJsonObject();
        String url = skin.get("url").getAsString();
        return url;
    }
    public static void setOwnerProfile(SkullMeta meta, String encodedTextures,UUID uuid) {
        // Decodes the skin URL first, then attaches a profile for the given UUID carrying that
        // skin to the meta.
        PlayerProfile profile = getProfile(newversionskinget(encodedTextures),uuid);
        meta.setOwnerProfile(profile);
    }
    private static PlayerProfile getProfile(String texture,UUID uuid) {
        PlayerProfile profile = Bukkit.createPlayerProfile(uuid);
        PlayerTextures textures = profile.getTextures();
        URL urlObject;
        try {
            urlObject = new URL(texture);
        } catch (MalformedURLException exception) {
            // A malformed URL is rethrown unchecked, so setOwnerProfile callers receive a
            // RuntimeException.
            throw new RuntimeException("Invalid URL", exception);
        }
        textures.setSkin(urlObject);
        profile.setTextures(textures);
        return profile;
    }
    public boolean ismybag(UUID viewer,UUID owner){
        // Returns true only when viewer and owner are the same UUID, and it throws if the viewer
        // is null.
        return viewer.equals(owner);
    }
}
