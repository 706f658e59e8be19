// Stand-in for Vault with an economy plugin (see README): balances by player name, kept in memory.
package org.bukkit.craftbukkit.v1_20_R3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public final class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new ConcurrentHashMap<>();

    public void setBalance(String playerName, double amount) {
        balances.put(playerName.toLowerCase(), amount);
    }

    private double balance(String playerName) {
        return balances.getOrDefault(playerName.toLowerCase(), 0.0);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balance(player.getName());
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        double balance = balance(playerName);
        if (amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
        }
        setBalance(playerName, balance - amount);
        return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
    }
}
