/*
 * Shared helpers for server-version detection, colour-code formatting, and turning seconds into a
 * single rounded-down unit. They also include a permission check that messages the player on
 * failure, and placeholder substitution that fills a template from a TargetManager and the shared
 * Info maps. replacePlaceholders uses buildTimeMeasurements for play time and online time, and its
 * extended mode adds notes and a description built with config prefixes.
 */
package me.brirevo.playerinfo.Util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.info.Info;
import me.brirevo.playerinfo.main.Main;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Util {

    public static boolean isLegacy() {

        // For a Bukkit version such as 1.12.2-R0.1-SNAPSHOT, the minor version is 12. It is
        // recomputed on every call.
        String serverVersion = Bukkit.getBukkitVersion();
        int numVersion = Integer.parseInt(serverVersion.split("[.-]")[1]);
        // Versions up to 1.12 count as legacy, so 1.13.2 gives 13 and returns false.
        return numVersion <= 12;

    }
    public static String format(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public static String buildTimeMeasurements(long time) {

        int divider = 1;
        String unit;
        // Picks the largest unit the value reaches, with a year as 365 days and a month as one
        // twelfth of that. The count is then truncated by integer division, so 5400 seconds
        // becomes 1 Hour, not 1.5.
        if (time >= 31536000) {
            unit = " Years";
            divider = 31536000;

        } else if (time >= 2628000) {
            unit = " Months";
            divider = 2628000;

        } else if (time >= 604800) {
            unit = " Weeks";
            divider = 604800;

        } else if (time >= 86400) {
            unit = " Days";
            divider = 86400;

        } else if (time >= 3600) {
            unit = " Hours";
            divider = 3600;

        } else if (time >= 60) {
            unit = " Minutes";
            divider = 60;

        } else {
            unit = " Seconds";
        }

        // A count of exactly 1 drops the trailing s, giving 1 Day rather than 1 Days. Zero and
        // negative counts keep the plural.
        if (time / divider == 1) {
            unit = StringUtils.chop(unit);
        }

        return (time / divider) + unit;
    }

    public static boolean hasPermission(Player player, String permission) {
        if (!player.hasPermission(permission)) {
            player.sendMessage(ChatColor.RED + "You do not have permission to run this command!");
            return false;
        } else {
            return true;
        }
    }
    public static boolean isInteger(String input) {
        // Any parse failure, including null or a value outside the int range, returns false.
        try {
            Integer.parseInt(input);
            return true;
        } catch(Exception e ) {
            return false;
        }
    }
    public static String replacePlaceholders(TargetManager targetManager, String msg, boolean more_info) {

        Info info = Main.getMain().info;


        // Login counts default to 0 and login dates to a red error text. Online time is the
        // seconds since the join time stored in Info, and it is shown only while the player is
        // online. The & codes in these replacements are left for the caller to translate.
        String replaced_msg = msg.replace("{PLAYER}", targetManager.getOfflinePlayer().getName())
                .replace("{LOGINS}", info.loginAttempts.getOrDefault(targetManager.getUuid(), 0).toString())
                .replace("{FIRST_LOGIN}", info.firstLogin.getOrDefault(targetManager.getUuid(), "&cERROR RETRIEVING THIS DATA"))
                .replace("{LAST_LOGIN}", info.lastLogin.getOrDefault(targetManager.getUuid(), "&cERROR RETRIEVING THIS DATA"))
                .replace("{TIME_PLAYED}", Util.buildTimeMeasurements(targetManager.getTimePlayed()))
                .replace("{DISPLAYNAME}", targetManager.getDisplayname())
                .replace("{ONLINE_TIME}", targetManager.getOfflinePlayer().isOnline() ? Util.buildTimeMeasurements(TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - targetManager.getOnlineTime().getTime())) : Util.format("&cThis player is currently offline"))
                .replace("{IS_BANNED}", !targetManager.getOfflinePlayer().isBanned() ? "&aThis player is not banned!" : "&cThis player is banned!");
        if (!more_info) {
            return replaced_msg;
        }
        StringBuilder notes = new StringBuilder();
        StringBuilder description = new StringBuilder();


        // Each note and each description line gets its configured prefix and is followed by the
        // literal two-character token /n, the same token the stored description is split on.
        for (String note : targetManager.getNotes()) {
            notes.append(Main.getMain().getConfig()
                            .getString("Custom_GUI.Notes.prefix"))
                    .append(note).append("/n");
        }

        for (String line : targetManager.getDescription().split("/n")) {

            description.append(Main.getMain().getConfig()
                            .getString("Custom_GUI.Description.prefix"))
                    .append(line).append("/n");
        }


        // The description block is used only when a description is stored for this UUID, and the
        // notes block only when a non-empty list is stored. Otherwise a red fallback text is
        // inserted.
        replaced_msg = replaced_msg.replace("{PERSONAL_DESCRIPTION}", info.description.containsKey(targetManager.getUuid()) ? description : Util.format("&cThere is no description on this player!"))
                .replace("{NOTES}", info.notes.containsKey(targetManager.getUuid()) && info.notes.get(targetManager.getUuid()).size() > 0 ? notes : Util.format("&cThere are no notes on this player!"));
        return replaced_msg;
    }
}
