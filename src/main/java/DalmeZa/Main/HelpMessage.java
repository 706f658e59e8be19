/*
 * Sends the player the list of /bag commands, each followed by a description from the Help.Command
 * section of the config.
 */
package DalmeZa.Main;

import DalmeZa.Util.data;

import org.bukkit.entity.Player;

public class HelpMessage extends data{

    public HelpMessage(DalmeZa_2 plugin) {
        super(plugin);
    }

    /**
     * As a static method, this can use plugin and color only because data declares them static.
     * Each line joins a gold command label with its configured, colour-translated description.
     */
    public static void HELP(Player p) {
        
        p.sendMessage("§6/bag" + color(plugin.getConfig().getString("Help.Command.bag")));
        p.sendMessage(color("&6/bag") + color(plugin.getConfig().getString("Help.Command.bagpage")));
        p.sendMessage("§6/bag Help" + color(plugin.getConfig().getString("Help.Command.help")));
        p.sendMessage("§6/bag view <Player>" + color(plugin.getConfig().getString("Help.Command.view")));
        p.sendMessage("§6/bag reload" + color(plugin.getConfig().getString("Help.Command.reload")));
        p.sendMessage("§6/bag buy" + color(plugin.getConfig().getString("Help.Command.buy")));
        p.sendMessage("§6/bag admin" + color(plugin.getConfig().getString("Help.Command.Admin")));
        p.sendMessage("§6/bag clear <Player>" + color(plugin.getConfig().getString("Help.Command.clear")));
        p.sendMessage("§6/bag ticket get <ItemFile> <Player>" + color(plugin.getConfig().getString("Help.Command.ticket")));
        
    }

}
