/*
 * Wraps one player and reads or writes that player's entries in the shared Info maps. Entries are
 * keyed by the player's UUID string, except online time, which is keyed by the Player object.
 * Getters fall back to defaults when nothing is stored, and updateGUIPlayerInfo refreshes the
 * stored play time.
 */
package me.brirevo.playerinfo.Target;

import java.util.ArrayList;
import java.util.Date;

import me.brirevo.playerinfo.Util.Util;
import me.brirevo.playerinfo.info.Info;
import me.brirevo.playerinfo.main.Main;

import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

public class TargetManager {

    private final OfflinePlayer target;
    private final String uuid;
    private final Info info = Main.getMain().info;
    private Integer index;
    public TargetManager(OfflinePlayer target) {
        this.target = target;
        this.uuid = target.getUniqueId().toString();
    }
    public void setTimePlayed() {
        // The statistic is divided by 20 ticks per second, so the stored value is in seconds:
        // 72000 ticks becomes 3600, which buildTimeMeasurements shows as 1 Hour. It needs a target
        // that is a Player instance, because getPlayer casts the wrapped player.
        info.timePlayed.put(uuid, getPlayer().getStatistic(Statistic.valueOf(Util.isLegacy() ? "PLAY_ONE_TICK" : "PLAY_ONE_MINUTE")) / 20);
    }
    public Integer getTimePlayed() {
        // A value of -1 marks that no play time is stored, and buildTimeMeasurements renders it as
        // -1 Seconds.
        return info.timePlayed.getOrDefault(uuid, -1);
    }
    public Date getOnlineTime() {
        return info.onlinetime.getOrDefault(getPlayer(), new Date());
    }
    public String getDisplayname() {
        return info.displayname.getOrDefault(uuid, Util.format("Error retrieving displayname!"));
    }
    public void setDescription(String desc) {
        info.description.put(uuid, desc);
    }
    public String getDescription() {
        return info.description.getOrDefault(uuid, "There is no description on this player!");
    }

    public void setNotes(ArrayList<String> n) {
        info.notes.put(uuid, n);
    }
    public ArrayList<String> getNotes() {
        // The empty fallback list is not put into the map, so additions to it are kept only after
        // it is passed to setNotes.
        return info.notes.getOrDefault(uuid, new ArrayList<>());
    }
    public void setEditIndex(int ind) {
        index = ind;
    }

    public Integer getEditIndex() {
        // This is null until setEditIndex is called.
        return index;
    }
    public OfflinePlayer getOfflinePlayer() {
        return target;
    }
    public Player getPlayer() {
        return (Player) target;
    }

    public String getUuid() {
        return target.getUniqueId().toString();
    }

    public void updateGUIPlayerInfo() {
        setTimePlayed();
    }
}
