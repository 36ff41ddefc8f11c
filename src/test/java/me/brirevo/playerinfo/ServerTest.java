package me.brirevo.playerinfo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a new folder with the plug-in loaded from the test class path. */
abstract class ServerTest {
    @TempDir
    File folder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    CraftServer server;

    void start() throws Exception {
        server = new CraftServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable(getClass().getClassLoader());
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines, a tick after each, and returns what they printed. */
    String console(String... lines) {
        int from = output().length();
        for (String line : lines) {
            server.console(line);
            server.tick();
        }
        return output().substring(from);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /** A handler, task or command that threw is logged as SEVERE: the job failed. */
    @AfterEach
    void nothingThrew() {
        assertFalse(output().contains("SEVERE"), output());
    }
}
