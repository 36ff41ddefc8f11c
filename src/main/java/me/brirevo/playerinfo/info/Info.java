/*
 * Holds the plugin's in-memory player data as public maps and lists shared with the rest of the
 * code. Most are keyed by UUID string, while online time, targets and edit state are keyed by
 * Player objects. updateJoinPlayerInfo records first and last login, the join count, the display
 * name and the join time, and updateLeavePlayerInfo drops only the join time.
 */
package me.brirevo.playerinfo.info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.main.Files;
import me.brirevo.playerinfo.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Info {
    public HashMap<Player, TargetManager> targets = new HashMap<>();
    public HashMap<String, String> lastLogin = new HashMap<>(); //playeruuid ,date
    public HashMap<String, String> firstLogin = new HashMap<>();
    public HashMap<String, Integer> loginAttempts = new HashMap<>();
    public HashMap<String, Integer> timePlayed = new HashMap<>();
    public HashMap<String, String> displayname = new HashMap<>();
    public HashMap<Player, Date> onlinetime = new HashMap<>();
    public HashMap<String, String> description = new HashMap<>(); //uuid
    public HashMap<String, ArrayList<String>> notes = new HashMap<>();
    public ArrayList<Player> edit_description = new ArrayList<>();
    public HashMap<Player, Integer> edit_notes_players = new HashMap<>();
    public ArrayList<String> players_with_edited_info = new ArrayList<>();
    public void updateJoinPlayerInfo(Player player) {
        String uuid = player.getUniqueId().toString();

        // First login is set only when neither the data file nor this session has one for this
        // UUID.
        if (!Files.data.contains("login_info." + uuid + ".first_Login") && !firstLogin.containsKey(uuid)) {
            String firstLoginDate = new SimpleDateFormat("MM/dd/yyy- h:mm a z").format(new Date());
            firstLogin.put(uuid, firstLoginDate);
        }
        // Counts each join, starting from 1 when no entry exists.
        loginAttempts.put(uuid, loginAttempts.getOrDefault(uuid, 0) + 1);

        //Setting the last time they logged in as the current time.
        String lastLoginDate = new SimpleDateFormat("MM/dd/yyy- h:mm a z").format(new Date());
        lastLogin.put(uuid, lastLoginDate);

        //Storing the display name 10 ticks after joining
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () -> {
            displayname.put(uuid, player.getDisplayName());
        }, 10L);

        //Used by the {ONLINE_TIME} placeholder
        onlinetime.put(player, new Date());

    }
    public void updateLeavePlayerInfo(Player player) {
        // With the entry gone, getOnlineTime falls back to the current time.
        onlinetime.remove(player);
    }

    public void addToEditDescription(Player player) {
        // Duplicates are not checked, so a player added twice appears twice.
        edit_description.add(player);
    }



}
