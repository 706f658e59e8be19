// Stand-in for the Spigot 1.20.4 API (see README): only the members DalmeZaPro uses.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
