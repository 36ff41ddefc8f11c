/*
 * Bukkit listener that keeps the shared Info records current. On join it may send an update
 * notice, records join data and marks the player's id for saving. On quit it records leave data.
 */
package me.brirevo.playerinfo.main;

import me.brirevo.playerinfo.info.Info;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    /**
     * These are read once, when the listener is built, so Main must already have set its static
     * instance and its info field.
     */
    Main main = Main.getMain();

    Info info = main.info;

    @EventHandler
    public void onLogin(PlayerJoinEvent event){ // This is not ASYNC

        Player player = event.getPlayer();

        main.checkLatestVersionPlayer(player);

        info.updateJoinPlayerInfo(player);

        info.players_with_edited_info.add(player.getUniqueId().toString());
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event){ // This is not Async
        info.updateLeavePlayerInfo(event.getPlayer());
    }
}
