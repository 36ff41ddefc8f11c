package me.brirevo.playerinfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** One test a job, run through the stand-in server's console as a user would. */
class JobsTest extends ServerTest {
    @Test
    void enableCreatesFilesAndRegistersListeners() throws Exception {
        start();
        assertTrue(new File(folder, "plugins/PlayerInfo/config.yml").isFile());
        assertTrue(new File(folder, "plugins/PlayerInfo/data.yml").isFile());
        String out = console("join Alice", "op Alice", "cmd Alice playerinfo Alice", "chat Alice hi");
        assertTrue(out.contains("[Alice opens] Info: Alice"), out);
        assertTrue(out.contains("[to Alice] [VIP] Alice: hi [hover: Alice"), out);
    }
}
