// Stand-in for Vault's economy API (see README): only the members DalmeZaPro uses.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    EconomyResponse withdrawPlayer(String playerName, double amount);
}
