/*
 * Unit checks on the plug-in's helpers, without a started plug-in: Util.buildTimeMeasurements
 * turns seconds into one largest unit, ItemCreator parses item names of the form MATERIAL or
 * MATERIAL:data, and Util.isInteger decides what counts as a note number.
 */
package me.brirevo.playerinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import me.brirevo.playerinfo.Util.ItemCreator;
import me.brirevo.playerinfo.Util.Util;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the menus rest on: time units, item names and note numbers. */
class RulesTest {
    @TempDir
    File folder;

    @Test
    void timeShowsTheLargestWholeUnitAndDropsThePluralForOne() {
        // A negative amount is below every unit and stays in seconds.
        assertEquals("-1 Seconds", Util.buildTimeMeasurements(-1));
        assertEquals("1 Second", Util.buildTimeMeasurements(1));
        assertEquals("59 Seconds", Util.buildTimeMeasurements(59));
        assertEquals("1 Minute", Util.buildTimeMeasurements(60));
        // 5400 seconds is an hour and a half, and only the whole hour is shown.
        assertEquals("1 Hour", Util.buildTimeMeasurements(5400));
        assertEquals("2 Hours", Util.buildTimeMeasurements(7200));
        // One second short of a week, 6.99 days, so still 6 Days.
        assertEquals("6 Days", Util.buildTimeMeasurements(604799));
        assertEquals("1 Week", Util.buildTimeMeasurements(604800));
        // 2628000 seconds is a twelfth of the 365-day year used for Years.
        assertEquals("1 Month", Util.buildTimeMeasurements(2628000));
        assertEquals("2 Years", Util.buildTimeMeasurements(2 * 31536000));
    }

    @Test
    void itemNamesTakeAnOptionalDataValue() {
        // The server is made only so that Bukkit has one while items are built; its output is
        // discarded.
        new CraftServer(folder, new PrintStream(OutputStream.nullOutputStream()));
        // Lower-case names are accepted, and the number after the colon becomes the durability.
        ItemStack pane = new ItemCreator("stained_glass_pane:7").formatItem().buildItem();
        assertEquals(Material.STAINED_GLASS_PANE, pane.getType());
        assertEquals(7, pane.getDurability());
        assertEquals(0, new ItemCreator("BOOK").formatItem().buildItem().getDurability());
        ItemStack skull = new ItemCreator("SKULL_ITEM:3").setOwner("Bob").formatItem().buildItem();
        assertInstanceOf(SkullMeta.class, skull.getItemMeta());
        assertEquals(3, skull.getDurability());
        // STONE is not among the stub's Material values, so the name lookup throws.
        assertThrows(IllegalArgumentException.class, () -> new ItemCreator("STONE").formatItem());
        // A data value that is not a number throws instead of falling back to 0.
        assertThrows(NumberFormatException.class, () -> new ItemCreator("BOOK:x").formatItem());
    }

    @Test
    void noteNumbersMustBeWholeNumbers() {
        assertTrue(Util.isInteger("2"));
        assertTrue(Util.isInteger("-3"));
        assertFalse(Util.isInteger("1.5"));
        assertFalse(Util.isInteger(""));
    }
}
