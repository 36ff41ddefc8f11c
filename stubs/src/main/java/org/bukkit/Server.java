// Stand-in for Bukkit's Server: the members the plug-in reaches through Bukkit and JavaPlugin.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /** The API version, such as 1.12.2-R0.1-SNAPSHOT. */
    String getBukkitVersion();

    Logger getLogger();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<Player> getOnlinePlayers();

    /** The online player with this name, ignoring case, or null. */
    Player getPlayer(String name);

    /** The known player with this name, or a new record that has not played before. */
    OfflinePlayer getOfflinePlayer(String name);

    Inventory createInventory(Object holder, int size, String title);
}
