/*
 * Stand-in for a Minecraft 1.12 server, not a rebuild of one: it loads the plug-ins in plugins/,
 * ticks 20 times a second and reads console lines that join players, run their commands, click
 * menu slots and chat. Chat handlers run off the server thread, as for a player's chat.
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Known and online players by lower-case name. */
    private final Map<String, OfflinePlayer> known = new LinkedHashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final File playersFile;
    private volatile boolean running = true;

    /** A server in folder, printing to out; the players it knew before are read back. */
    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = new Logger("Minecraft", null) {
            @Override
            public void log(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }
        };
        Bukkit.setServer(this);
        playersFile = new File(folder, "players.yml");
        YamlConfiguration players = YamlConfiguration.loadConfiguration(playersFile);
        for (String uuid : players.getKeys(false)) {
            OfflinePlayer player = new OfflinePlayer(players.getString(uuid + ".name"), UUID.fromString(uuid));
            player.ticksPlayed = players.getInt(uuid + ".ticks");
            player.banned = players.getBoolean(uuid + ".banned");
            player.played = true;
            known.put(player.getName().toLowerCase(), player);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        CraftServer server = new CraftServer(new File("."), System.out);
        server.loadPlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // End of input stops the server, as below.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.logger.info("Done. Console: join, quit, op, perm, ban, cmd, chat, click, stop");
        while (server.running) {
            long next = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null && server.running; line = lines.poll()) {
                server.console(line);
            }
            server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /** Loads and enables every jar in plugins/. */
    public void loadPlugins() {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
            } catch (Exception | LinkageError e) {
                logger.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
    }

    /** Reads plugin.yml from the loader, creates its main class and enables it. */
    public JavaPlugin enable(ClassLoader loader) throws ReflectiveOperationException, IOException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResource("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()), loader);
        plugins.add(plugin);
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line; a wrong line is answered, not thrown. */
    public void console(String line) {
        String[] words = line.trim().split(" ", 3);
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "quit" -> quit(online(words[1]));
                case "op" -> record(words[1]).op = true;
                case "perm" -> record(words[1]).permissions.add(words[2]);
                case "ban" -> record(words[1]).banned = true;
                case "cmd" -> command(online(words[1]), words[2]);
                case "chat" -> chat(online(words[1]), words[2]);
                case "click" -> click(online(words[1]), words[2].split(" "));
                case "stop" -> stop();
                case "" -> { }
                default -> print("Unknown console line. Use join, quit, op, perm, ban, cmd, chat, click or stop");
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("Cannot run '" + line + "': " + e.getMessage());
        }
    }

    public Player join(String name) {
        OfflinePlayer record = record(name);
        Player player = new Player(record, this::print);
        online.put(name.toLowerCase(), player);
        logger.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        record.played = true;
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName().toLowerCase());
        player.quit();
        logger.info(player.getName() + " left the game");
    }

    /** Runs a command line (without the slash) as the player typed it. */
    public void command(Player player, String line) {
        String[] words = line.split(" ");
        for (JavaPlugin plugin : plugins) {
            Map<String, Map<String, Object>> commands = plugin.getDescription().getCommands();
            String name = words[0].toLowerCase();
            // Only the command's own name matches here; a real server also finds a command by the
            // aliases plugin.yml lists.
            if (commands.containsKey(name)) {
                Map<String, Object> settings = commands.get(name) == null ? Map.of() : commands.get(name);
                Command command = new Command(String.valueOf(settings.getOrDefault("usage", "/<command>")));
                try {
                    if (!plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                        player.sendMessage(command.getUsage().replace("<command>", words[0]));
                    }
                } catch (RuntimeException e) {
                    logger.log(Level.SEVERE, "Command '" + line + "' of " + plugin.getDescription().getName() + " threw", e);
                    player.sendMessage("An internal error occurred while attempting to perform this command");
                }
                return;
            }
        }
        player.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Sends a chat line to every online player, unless a handler cancels it. */
    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<>(online.values()));
        CompletableFuture.runAsync(() -> pluginManager.callEvent(event)).join();
        if (!event.isCancelled()) {
            // Only the recipients are taken from the event: the text is always the original
            // message in the <name> form, while a real server formats with the event's format and
            // message, so changes a handler makes to them do not show here.
            event.getRecipients().forEach(recipient -> recipient.sendMessage("<" + player.getDisplayName() + "> " + message));
        }
    }

    /** Clicks a slot of the player's open menu: words are the slot and an optional click type. */
    public InventoryClickEvent click(Player player, String... words) {
        if (player.getOpenInventory() == null) {
            throw new IllegalArgumentException(player.getName() + " has no menu open");
        }
        ClickType type = words.length > 1 ? ClickType.valueOf(words[1].toUpperCase()) : ClickType.LEFT;
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[0]), type);
        pluginManager.callEvent(event);
        return event;
    }

    /** Disables the plug-ins and writes the known players to players.yml. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            logger.info("Disabling " + plugin.getDescription().getName());
            plugin.onDisable();
        }
        YamlConfiguration players = new YamlConfiguration(new LinkedHashMap<>());
        for (OfflinePlayer player : known.values()) {
            String uuid = player.getUniqueId().toString();
            players.set(uuid + ".name", player.getName());
            players.set(uuid + ".ticks", player.ticksPlayed);
            players.set(uuid + ".banned", player.banned);
        }
        try {
            players.save(playersFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + playersFile, e);
        }
        running = false;
        logger.info("Stopped");
    }

    /** One tick: each online player's play time grows and the due tasks run. */
    public void tick() {
        online.keySet().forEach(name -> known.get(name).ticksPlayed++);
        scheduler.tick();
    }

    public Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private OfflinePlayer record(String name) {
        return known.computeIfAbsent(name.toLowerCase(), key -> getOfflinePlayer(name));
    }

    /** Prints a line without its colour codes. */
    private void print(String text) {
        out.println(text.replaceAll("\u00A7[0-9a-fk-or]", ""));
    }

    @Override
    public String getBukkitVersion() {
        // Always this fixed value, whereas a real server reports the version it is actually
        // running.
        return "1.12.2-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Exact name match only, ignoring case; Bukkit's getPlayer also falls back to an online
        // player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    /** Offline mode: a player's UUID comes from the name. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer player = known.get(name.toLowerCase());
        return player != null ? player : new OfflinePlayer(name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public Inventory createInventory(Object holder, int size, String title) {
        // The holder is dropped, so the inventory cannot report the holder it was made for, unlike
        // Bukkit, whose inventories return it from getHolder.
        return new Inventory(size, title);
    }
}
