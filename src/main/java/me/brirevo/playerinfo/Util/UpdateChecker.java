package me.brirevo.playerinfo.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the resource-version address for the latest version of a resource. The address, to which
 * the resource id is appended, can be set with the system property playerinfo.update-url.
 */
public class UpdateChecker {
    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /** Hands the version to the consumer off the server thread; on failure logs one line instead. */
    public void getLatestVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String address = System.getProperty("playerinfo.update-url", "https://api.spigotmc.org/legacy/update.php?resource=");
            try (InputStream in = new URL(address + resourceId).openStream(); Scanner scanner = new Scanner(in)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException e) {
                plugin.getLogger().log(Level.INFO, "Unable to check for updates: " + e.getMessage());
            }
        });
    }
}
