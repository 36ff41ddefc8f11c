package me.brirevo.playerinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import me.brirevo.playerinfo.main.Main;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.Test;

/** One test a job, run through the stand-in server's console as a user would. */
class JobsTest extends ServerTest {
    static final String BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)).toString();

    /**
     * Matches the folder CraftServer.enable hands the plug-in, plugins/ followed by the name from
     * plugin.yml.
     */
    File pluginFile(String name) {
        return new File(folder, "plugins/PlayerInfo/" + name);
    }

    /**
     * Replaces every occurrence as plain text; if from is not in the file, the file is written
     * back unchanged and the test fails later at its asserts, not here.
     */
    void edit(String name, String from, String to) throws IOException {
        Files.writeString(pluginFile(name).toPath(), Files.readString(pluginFile(name).toPath()).replace(from, to));
    }

    /**
     * stop disables the plug-in and saves players.yml, then start builds a new CraftServer that
     * reads players.yml back; output keeps growing across both, so output() afterwards still holds
     * the first run's lines.
     */
    void restart() throws Exception {
        console("stop");
        start();
    }

    @Test
    void enableCreatesFilesTracksOnlinePlayersAndRegistersChatWhenEnabled() throws Exception {
        // A subclass's package names no server version, as on recent servers.
        server = new CraftServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8)) { };
        // Bob joins before the plug-in is enabled, so his menu below shows that players already
        // online at start are picked up; no data.yml exists yet, which gives the creation message.
        server.join("Bob");
        server.enable(getClass().getClassLoader());
        assertTrue(pluginFile("config.yml").isFile() && pluginFile("data.yml").isFile());
        assertTrue(output().contains("Could not detect data.yml, so creating a new one."));
        String out = console("join Alice", "op Alice", "cmd Alice playerinfo Bob", "chat Alice hi");
        assertTrue(out.contains("[Alice opens] Info: Bob"), out);
        // Recipients get the plug-in's own chat line with a hover, not the default <Alice> hi.
        assertTrue(out.contains("[to Alice] [VIP] Alice: hi [hover: Alice"), out);

        edit("config.yml", "enabled: true", "enabled: false");
        restart();
        // Counting the pieces around the phrase gives its occurrences: exactly one means the
        // second start found data.yml and did not create it again.
        assertEquals(1, output().split("creating a new one").length - 1, output());
        // With chat switched off in config.yml, the line falls through to the server's default
        // <name> format.
        assertTrue(console("join Alice", "chat Alice hi").contains("[to Alice] <Alice> hi"));
    }

    @Test
    void joinCountsLoginsKeepsStoredFirstLoginAndStoresDisplayNameLater() throws Exception {
        start();
        // Bob's stored record already has one login and a first login date, so joining makes the
        // count 2 and the stored date stays.
        edit("data.yml", "login_info: {}", "login_info: {" + BOB + ": {first_Login: 01/01/2020, last_Login: x, displayname: Bobby, login_attempts: 1}}");
        restart();
        String out = console("join Bob", "join Alice", "op Alice", "cmd Alice playerinfo Bob");
        assertTrue(out.contains("Logins: 2, First login: 01/01/2020"), out);
        assertTrue(out.contains("Display name: Bobby"), out);
        // Lets delayed tasks run; after Bob rejoins, the stored name Bobby has given way to his
        // own name, as the next asserts check.
        ticks(10);
        out = console("quit Bob", "join Bob", "cmd Alice playerinfo Bob");
        assertTrue(out.contains("Display name: Bob]") && out.contains("Logins: 3"), out);
        // Online time counts from the latest join, which happened only a tick or two earlier.
        assertTrue(out.contains("Online for: 0 Seconds"), out);
        // A first login made earlier in this session stays when the player joins again.
        Main.getMain().info.firstLogin.put(server.online("Alice").getUniqueId().toString(), "12/01/2026");
        assertTrue(console("quit Alice", "join Alice", "cmd Alice playerinfo Alice").contains("First login: 12/01/2026"));
    }

    @Test
    void menuOfOnlinePlayerShowsBorderButtonAndFilledEntries() throws Exception {
        start();
        // Waits until the update check has logged its failure, so that line, written off the
        // server thread, cannot land inside the console output taken below and break the
        // startsWith check.
        waitFor("Unable to check for updates");
        console("join Bob", "join Alice", "perm Alice playerinfo.check");
        // 1200 ticks at 20 a second is one minute of play, which shows as Time played: 1 Minute.
        ticks(1200);
        // The lower-case name still finds Bob, and the ban is set while he stays online.
        String out = console("ban Bob", "cmd Alice playerinfo bob");
        assertTrue(out.startsWith("[Alice opens] Info: Bob\n  0: STAINED_GLASS_PANE:7"), out);
        // A limit of -1 keeps trailing empty pieces, so a pane printed at the very end still
        // counts towards the 22.
        assertEquals(22, out.split("STAINED_GLASS_PANE:7", -1).length - 1, out);
        assertTrue(out.contains("18: NETHER_STAR:0 \"More Info\""), out);
        assertTrue(out.contains("4: SKULL_ITEM:3 \"Player\" [Name: Bob, Display name: Bob] owner Bob"), out);
        assertTrue(out.contains("Time played: 1 Minute, Online for:"), out);
        assertTrue(out.contains("[This player is banned!]"), out);
        assertFalse(out.contains("[to Alice] /playerinfo"), out);
    }

    @Test
    void menuOfOfflinePlayerAndCommandErrors() throws Exception {
        start();
        console("join Bob");
        ticks(10);
        console("quit Bob", "join Alice", "op Alice");
        // Bob's record exists from his earlier join, so the menu opens and reports him offline.
        assertTrue(console("cmd Alice playerinfo Bob").contains("Online for: This player is currently offline"));
        // After a restart Bob is known only from stored data, not from a session kept in memory.
        restart();
        String out = console("join Alice", "op Alice", "cmd Alice playerinfo Bob");
        assertTrue(out.contains("[Alice opens] Info: Bob") && out.contains("currently offline"), out);
        // Nobody never joined, so there is nothing stored to show.
        assertTrue(console("cmd Alice playerinfo Nobody").contains("There is no info on this player"));
        // No argument gives the usage line; Bob has neither op nor a permission, so no menu opens
        // for him.
        out = console("cmd Alice playerinfo", "join Bob", "cmd Bob playerinfo Alice");
        assertTrue(out.contains("[to Alice] Usage: /playerinfo <player> / reload"), out);
        assertTrue(out.contains("[to Bob] You do not have permission to run this command!") && !out.contains("opens"), out);
    }

    @Test
    void reloadRereadsConfigAndWritesRecords() throws Exception {
        start();
        edit("config.yml", "&e&lLogins", "&e&lSign-ins");
        String out = console("join Alice", "perm Alice playerinfo.check", "perm Alice playerinfo.reload", "cmd Alice playerinfo reload");
        // endsWith proves the reload reply is the last thing printed by these lines.
        assertTrue(out.endsWith("[to Alice] The config has been reloaded!\n"), out);
        assertTrue(console("cmd Alice playerinfo Alice").contains("11: BOOK:0 \"Sign-ins\""));
        // Reload also writes the records, so Alice's single login is already in data.yml before
        // any stop.
        assertTrue(Files.readString(pluginFile("data.yml").toPath()).contains("login_attempts: 1"));
    }

    @Test
    void menuClicksAreCancelledAndMoreInfoAndBackSwitchMenus() throws Exception {
        start();
        // Bob's menu is built after Alice's, and each stays their own.
        console("join Bob", "join Alice", "op Alice", "perm Bob playerinfo.check", "cmd Alice playerinfo Bob", "cmd Bob playerinfo Alice");
        // Slot 0 is a border pane; the click event comes back cancelled so items cannot be taken.
        assertTrue(server.click(server.online("Alice"), "0").isCancelled());
        // Slot 18, the More Info star, switches Alice to the second menu; in that menu slot 18
        // leads back.
        assertTrue(console("click Alice 18").startsWith("[Alice opens] More Info: Bob"));
        assertTrue(server.click(server.online("Alice"), "4").isCancelled());
        assertTrue(console("click Alice 18").startsWith("[Alice opens] Info: Bob"));
        // Bob holds only playerinfo.check, which opens the info menu but not More Info.
        assertTrue(console("click Bob 18").contains("You do not have permission"));
    }

    @Test
    void descriptionIsSetFromChatWithLinesAndCancel() throws Exception {
        start();
        console("join Bob", "join Alice", "op Alice", "cmd Alice playerinfo Bob", "click Alice 18");
        // Shift-left on slot 11 of More Info starts editing the description and closes the menu so
        // the next chat line is taken as input.
        String out = console("click Alice 11 SHIFT_LEFT");
        assertTrue(out.contains("Type what you want the description to be") && out.contains("[Alice closes the menu]"), out);
        // /n in the typed text splits it into lines, here Kind and helpful.
        out = console("chat Alice Kind/nhelpful");
        // The typed line is taken by the plug-in and never reaches Bob as chat.
        assertFalse(out.contains("[to Bob]"), out);
        assertTrue(out.contains("[Alice opens] More Info: Bob") && out.contains("\"Description\" [Kind, helpful,  ,"), out);
        out = console("click Alice 11 SHIFT_LEFT", "chat Alice cancel", "chat Alice later");
        // The fill-in offer carries the raw text, with /n left in place, so it can be typed back
        // as it was.
        assertTrue(out.contains("Click here to put the current description in your chat box [click: Kind/nhelpful]"), out);
        // cancel ends editing without being sent as chat, and the next line is ordinary chat
        // again.
        assertTrue(out.contains("Editing cancelled!") && !out.contains("Alice: cancel") && out.contains("Alice: later"), out);
    }

    @Test
    void notesAreAddedRemovedAndEditedByNumber() throws Exception {
        start();
        console("join Bob", "join Alice", "op Alice", "cmd Alice playerinfo Bob", "click Alice 18");
        // Shift-right deletes, and with no notes yet it only answers.
        assertTrue(console("click Alice 15 SHIFT_RIGHT").contains("There are no notes to delete"));
        String out = console("click Alice 15 SHIFT_LEFT", "chat Alice first", "click Alice 15 SHIFT_LEFT", "chat Alice second");
        assertTrue(out.contains("[Alice closes the menu]") && out.contains("\"Notes\" [- first, - second,  ,"), out);
        // Deletion asks for a note number: x is not a number, 0 and 3 are out of range for two
        // notes, and 1 removes the first.
        out = console("click Alice 15 SHIFT_RIGHT", "chat Alice x", "chat Alice 0", "chat Alice 3", "chat Alice 1");
        assertTrue(out.contains("first -> 1") && out.contains("second -> 2") && out.contains("Must be a number!"), out);
        // Both 0 and 3 give the out-of-range answer, hence two occurrences.
        assertEquals(2, out.split("larger than the number of notes").length - 1, out);
        assertTrue(out.contains("You removed the note: first") && out.contains("\"Notes\" [- second,  ,"), out);
        // Middle click edits a note: first its number, then the new text.
        out = console("click Alice 15 MIDDLE", "chat Alice 1", "chat Alice changed");
        assertTrue(out.contains("You changed the note to: changed") && out.contains("\"Notes\" [- changed,  ,"), out);
        assertFalse(out.contains("[to Bob]"), out);
    }

    @Test
    void chatUsesRankFormatWithHoverAndNeedsPermissionWhenSet() throws Exception {
        start();
        console("join Bob", "join Alice", "op Alice");
        // Bob's hover starts with his name and his login count of 1.
        assertTrue(console("chat Bob hello").contains("[to Alice] Bob: hello [hover: Bob\nLogins: 1"));
        assertTrue(console("chat Alice hey").contains("[to Bob] [VIP] Alice: hey [hover: Alice"));
        edit("config.yml", "need-permission: false", "need-permission: true");
        console("cmd Alice playerinfo reload");
        // With need-permission set, Bob without the node gets the default format.
        assertTrue(console("chat Bob hello").contains("[to Alice] <Bob> hello"));
        assertTrue(console("perm Bob playerinfo.custom-message.use", "chat Bob hello").contains("[to Alice] Bob: hello [hover:"));
    }

    @Test
    void recordsAreWrittenAtStopAndReadBackAtStart() throws Exception {
        start();
        console("join Bob", "join Alice", "op Alice");
        // With the tick after each console line, Bob has 49 ticks when stop saves them, which
        // shows as 2 Seconds after the restart.
        ticks(40);
        console("cmd Alice playerinfo Bob", "click Alice 18", "click Alice 15 SHIFT_LEFT", "chat Alice kept");
        console("click Alice 11 SHIFT_LEFT", "chat Alice fair");
        restart();
        // The start after stop reads back what the stop wrote.
        assertTrue(output().contains("Data from data.yml has been acquired"));
        String out = console("join Alice", "op Alice", "cmd Alice playerinfo Bob", "click Alice 18");
        assertTrue(out.contains("Logins: 1") && out.contains("Display name: Bob") && out.contains("Time played: 2 Seconds"), out);
        assertTrue(out.contains("\"Description\" [fair,") && out.contains("\"Notes\" [- kept,"), out);
    }

    /** Waits for the update check, which answers off the server thread. */
    String waitFor(String text) throws InterruptedException {
        // Gives up after 100 waits of 50 ms, five seconds in all, and returns the output anyway so
        // the caller's assert shows what did arrive.
        for (int i = 0; i < 100 && !output().contains(text); i++) {
            Thread.sleep(50);
        }
        return output();
    }

    @Test
    void updateCheckComparesVersionWithTheAnswerAndTellsPermittedPlayers() throws Exception {
        // Held in an array so the handler reads the new value once it is changed below.
        String[] latest = {"9.9"};
        // Port 0 lets the system pick a free loopback port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // UpdateChecker appends the resource id to the address, so this path is where the
        // plug-in's request arrives.
        http.createContext("/97312", exchange -> {
            // The answer is ASCII, so its length in chars equals its length in bytes.
            exchange.sendResponseHeaders(200, latest[0].length());
            exchange.getResponseBody().write(latest[0].getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        http.start();
        String address = System.getProperty("playerinfo.update-url");
        // The trailing slash makes the appended id a path segment.
        System.setProperty("playerinfo.update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        try {
            start();
            assertTrue(waitFor("Download it here").contains("[WARNING] [PlayerInfo] An update is available for Player Info!"));
            console("op Alice", "join Alice", "join Bob");
            String out = waitFor("[to Alice] \nAn update is available for Player Info!");
            // Alice is op and gets the notice on joining; Bob, without permission, gets nothing.
            assertTrue(out.contains("[to Alice] \nAn update is available for Player Info!") && !out.contains("[to Bob]"), out);
            latest[0] = "1.0";
            restart();
            // After the restart the answer 1.0 is reported as the current version.
            assertTrue(waitFor("running the latest version").contains("[INFO] [PlayerInfo] The plugin is running the latest version!"));
        } finally {
            System.setProperty("playerinfo.update-url", address);
            http.stop(0);
        }
    }
}
