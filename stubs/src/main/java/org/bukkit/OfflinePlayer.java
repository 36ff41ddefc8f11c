// Stand-in for Bukkit's OfflinePlayer: the record the stand-in server keeps of each known player.
package org.bukkit;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class OfflinePlayer {
    private final String name;
    private final UUID uuid;
    /** Server-side state, kept across sessions: ticks online, ban, op and the granted nodes. */
    public int ticksPlayed;
    public boolean banned;
    public boolean played;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();

    public OfflinePlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isBanned() {
        return banned;
    }

    public boolean hasPlayedBefore() {
        return played;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) != null;
    }
}
