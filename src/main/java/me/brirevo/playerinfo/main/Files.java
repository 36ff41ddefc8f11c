/*
 * Loads and saves per-player login data in data.yml through static state shared across the plugin.
 * base must run first: it creates the plugin folder, copies the bundled default file if none
 * exists, and loads the file into data. setConfigData then copies each login_info entry into
 * Info's maps. saveAllPlayerData writes back the entries of every marked player and saves the
 * file.
 */
package me.brirevo.playerinfo.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.brirevo.playerinfo.info.Info;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files {

	/**
	 * Both stay null until base runs, and saveDataFile returns early while dataFile is null.
	 */
	public static File dataFile;
	public static FileConfiguration data;

	public static void base(Main main) {
		main.getDataFolder().mkdirs();
		dataFile = new File(main.getDataFolder(), "data.yml");
		if(!dataFile.exists()) {
			main.getLogger().log(Level.INFO, "Could not detect data.yml, so creating a new one." );
			main.saveResource("data.yml", false);
		}
		data = YamlConfiguration.loadConfiguration(dataFile);
	}

	public static void saveDataFile() {
		if(dataFile == null) {
			return;
		}
		try {
			data.save(dataFile);
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save data to data.yml");
		}
	}

	/**
	 * Only players listed in players_with_edited_info are written, under login_info.<uuid>. A null
	 * map value removes that key from the section.
	 */
	public static void saveAllPlayerData(Info info) {
		for (String uuid: info.players_with_edited_info) {
			data.set("login_info."+uuid+".login_attempts", info.loginAttempts.get(uuid));
			data.set("login_info."+uuid+".last_Login", info.lastLogin.get(uuid));
			data.set("login_info."+uuid+".first_Login", info.firstLogin.get(uuid));
			data.set("login_info."+uuid+".time_played", info.timePlayed.get(uuid));
			data.set("login_info."+uuid+".displayname", info.displayname.get(uuid));
			data.set("login_info."+uuid+".description", info.description.get(uuid));
			data.set("login_info."+uuid+".notes", info.notes.get(uuid));
			// Because the save is inside the loop, the whole file is rewritten once per player, so
			// N marked players mean N full writes.
			saveDataFile();
		}
	}

	public static void setConfigData(Main main, Info info) {
		// If data has no login_info section, this dereferences null, which is why Main checks
		// contains before calling.
		data.getConfigurationSection("login_info").getKeys(false).forEach(key -> {
			int logins = data.getInt("login_info."+key+".login_attempts");
			int playTime = data.getInt("login_info."+key+".time_played");
			String lastLogin = data.getString("login_info."+key+".last_Login");
			String firstLogin = data.getString("login_info."+key+".first_Login");
			String displayname = data.getString("login_info."+key+".displayname");
			String description = data.getString("login_info."+key+".description");
			List<String> note_list = data.getStringList("login_info."+key+".notes");

			info.loginAttempts.put(key,logins);
			info.lastLogin.put(key, lastLogin);
			info.firstLogin.put(key, firstLogin);
			info.timePlayed.put(key, playTime);
			info.displayname.put(key, displayname);
			// Empty note lists and null descriptions are skipped, so those maps only hold entries
			// with content. The ArrayList copy gives Info its own mutable list.
			if(!note_list.isEmpty())
				info.notes.put(key, new ArrayList<>(note_list));

			if(description != null)
				info.description.put(key, description);
		});

		if(data.getConfigurationSection("login_info").getKeys(false).isEmpty()) {
			main.getLogger().log(Level.INFO, "There is not data to be collected in data.yml!");
		}else main.getLogger().log(Level.INFO, "Data from data.yml has been acquired" );
	}
}
