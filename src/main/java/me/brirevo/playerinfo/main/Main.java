/*
 * Plugin entry point that wires the player-info features together. onEnable stores the static
 * instance, loads data.yml, then builds Info and the listeners in an order where Events can read
 * main.info. It then registers the listeners, checks for updates, loads saved data and treats
 * players who are already online as joining. onDisable writes marked players' data back. The
 * /playerinfo command opens the info GUI for a named player or reloads the config.
 */
package me.brirevo.playerinfo.main;

import java.util.logging.Level;

import me.brirevo.playerinfo.GUI.CreateGUI;
import me.brirevo.playerinfo.GUI.GUIEvents;
import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.Util.UpdateChecker;
import me.brirevo.playerinfo.Util.Util;
import me.brirevo.playerinfo.chat.ChatEvent;
import me.brirevo.playerinfo.info.Info;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public static Main main;
	public Info info;
	Events events;
	public CreateGUI gui;
	public TargetManager targetManager;



	@Override
	public void onEnable() {
		setMain(this);
		Files.base(this);
		info = new Info();
		gui = new CreateGUI();
		events = new Events();

		saveDefaultConfig();

		getServer().getPluginManager().registerEvents(events,this);
		getServer().getPluginManager().registerEvents(new GUIEvents(), this);
		// The chat listener is only registered when Chat.enabled is true at startup. Reloading the
		// config later neither adds nor removes it.
		if(getConfig().getBoolean("Chat.enabled")) getServer().getPluginManager().registerEvents(new ChatEvent(), this);

		checkLatestVersion();

		// This is guarded because setConfigData needs the login_info section to exist.
		if(Files.data.contains("login_info"))Files.setConfigData(this, info);

		// This is used incase the server is reloaded = all players will be online despite them not logging in
		for(Player player: Bukkit.getOnlinePlayers()) {
			info.updateJoinPlayerInfo(player);
		}
	}

	private static void setMain(Main m) {
		main = m;
	}

	public static Main getMain() {
		return main;
	}

	@Override
	public void onDisable(){
		// Entries for unmarked players are not rewritten; they keep the values loaded from the
		// file.
		Files.saveAllPlayerData(info);
	}

	public void checkLatestVersion() {
		// The fetched version string is compared with the plugin's own version, ignoring case. Any
		// difference, even an older remote version, is logged as an available update.
		new UpdateChecker(this, 97312).getLatestVersion( (version)
						-> {
					if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
						getLogger().log(Level.INFO, "The plugin is running the latest version!");
					} else {
						getLogger().log(Level.WARNING, "------------------------------------------");
						getLogger().log(Level.WARNING, " ");
						getLogger().log(Level.WARNING, "An update is available for Player Info!");
						getLogger().log(Level.WARNING, "Download it here: https://www.spigotmc.org/resources/player-info.97312/");
						getLogger().log(Level.WARNING, " ");
						getLogger().log(Level.WARNING, "------------------------------------------");
					}
				}
		);
	}

	public void checkLatestVersionPlayer(Player player) {
		if(!player.hasPermission("playerinfo.update")) return;
		new UpdateChecker(main, 97312).getLatestVersion( (version)
						-> {
					if (!main.getDescription().getVersion().equalsIgnoreCase(version)) {
						player.sendMessage(Util.format("""

								 &6&lAn update is available for Player Info!
								 &eDownload it here: &7https://www.spigotmc.org/resources/player-info.97312/
								 &7"""));
					}
				}
		);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders do nothing.
		if (label.equalsIgnoreCase("playerinfo") && sender instanceof Player) {
			Player player = (Player) sender;
			// Without playerinfo.check, the command does nothing and returns true. A reload
			// without playerinfo.reload returns false, which makes Bukkit show the command's
			// usage.
			if (Util.hasPermission(player, "playerinfo.check")) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						if (Util.hasPermission(player,"playerinfo.reload")){
							reloadConfig();
							// Only config.yml is reread. data.yml is written, not reloaded, so the
							// in-memory Info stays authoritative.
							Files.saveAllPlayerData(info);
							player.sendMessage(Util.format("&a&lThe config has been reloaded!"));
						} else return false;
					} else {
						// An online player matching the name is tried first. Otherwise the name is
						// looked up as an offline player, and a name that has never joined is
						// rejected before Info is checked.
						if (Bukkit.getPlayer(args[0]) != null) {
							// A firstLogin entry is the test for whether Info holds data on the
							// player.
							if (info.firstLogin.get(Bukkit.getPlayer(args[0]).getUniqueId().toString()) != null) {
								gui.createMenu(player, Bukkit.getPlayer(args[0]));
								player.openInventory(gui.main_inv);
							}else player.sendMessage(Util.format("&cThere is no info on this player"));
						} else {
							OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[0]);
							if(!offlinePlayer.hasPlayedBefore()) {
								player.sendMessage(Util.format("&cThere is no info on this player"));
								return false;
							}
							if (info.firstLogin.get(offlinePlayer.getUniqueId().toString()) != null) {
								gui.createMenu(player, offlinePlayer);
								player.openInventory(gui.main_inv);
							}else player.sendMessage(Util.format("&cThere is no info on this player"));
						}
					}
				} else {
					player.sendMessage(ChatColor.RED + "Usage: /playerinfo <player> / reload");
				}
			}
		}
		// Returning true stops Bukkit from printing the usage message, including for console
		// senders, which are ignored.
		return true;
	}
}
