// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
