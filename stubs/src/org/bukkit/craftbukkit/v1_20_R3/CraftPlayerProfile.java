// Stand-in for the Spigot 1.20.4 server's player profile (see README): a UUID and a skin URL.
package org.bukkit.craftbukkit.v1_20_R3;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public final class CraftPlayerProfile implements PlayerProfile, PlayerTextures {
    private final UUID id;
    private URL skin;

    CraftPlayerProfile(UUID id) {
        this.id = id;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public PlayerTextures getTextures() {
        return this;
    }

    @Override
    public void setTextures(PlayerTextures textures) {
        // Only the skin is copied; Spigot's also copies the cape and skin model.
        skin = textures == null ? null : textures.getSkin();
    }

    @Override
    public URL getSkin() {
        return skin;
    }

    @Override
    public void setSkin(URL skinUrl) {
        skin = skinUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftPlayerProfile && id.equals(((CraftPlayerProfile) o).id)
                && Objects.equals(String.valueOf(skin), String.valueOf(((CraftPlayerProfile) o).skin));
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, String.valueOf(skin));
    }
}
