/*
 * Builds the two 27-slot chest menus a viewer sees for a target player: a main page and a "More
 * Info" page. Each page is filled with border items first, then with buttons read from the config
 * sections "GUI" and "Custom_GUI". createMenu registers a TargetManager for the viewer in
 * main.info.targets, builds the main page and then calls createMoreInfo, so both pages exist for
 * the viewer before GUIEvents handles any click. Each new inventory is stored both in a
 * latest-menu field and in a per-viewer map.
 */
package me.brirevo.playerinfo.GUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.Util.ItemCreator;
import me.brirevo.playerinfo.Util.Util;
import me.brirevo.playerinfo.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * main_inv and moreInfo_INV hold the most recently built menus. Each build replaces them, so
 * GUIEvents recognises a viewer's menus by comparing the clicked inventory against main_invs and
 * moreInfo_invs, which keep each viewer's own.
 */
public class CreateGUI {
    private final Main main = Main.getMain();

    public Inventory main_inv;

    public Inventory moreInfo_INV;

    public HashMap<Player, Inventory> main_invs = new HashMap<>();

    public HashMap<Player, Inventory> moreInfo_invs = new HashMap<>();

    public void createMenu (Player player, OfflinePlayer target) {
        // The target is registered first because the refresh and the placeholder replacement below
        // both read it back from main.info.targets.
        main.info.targets.put(player, new TargetManager(target));

        main_inv = Bukkit.createInventory(null, 27, "Info: " + target.getName());
        main_invs.put(player, main_inv);
        setBorder(main_inv);

        //Add more info button
        List<String> custominfo_lore = new ArrayList<>(); //There is more info but the user clicks to see it
        custominfo_lore.add("&7Click to see more information about " + target.getName());

        // GUIEvents opens the More Info page when it sees a NETHER_STAR whose name contains "More
        // Info", so changing the material or name here breaks that link. A config button with slot
        // 18 would overwrite this one, since config items are placed afterwards.
        main_inv.setItem(18, new ItemCreator(Material.NETHER_STAR).setDisplayname("&a&lMore Info").setlore(custominfo_lore).buildItem());
        // updateGUIPlayerInfo runs only for an online target, before the config lore is filled
        // from that same TargetManager.
        if (target.isOnline()) {
            main.info.targets.get(player).updateGUIPlayerInfo();
        }


        // Each key under "GUI" is one button with item, slot, displayname and lore; if the section
        // is missing, getConfigurationSection returns null and this loop throws.
        for (String item: main.getConfig().getConfigurationSection("GUI").getKeys(false)) {
            List<String> lore =  new ArrayList<>();

            // A missing slot reads as 0, which places the button over the top-left border cell.
            int slot = main.getConfig().getInt("GUI." + item + ".slot");
            String name = main.getConfig().getString("GUI." + item + ".displayname");

            for (String lores: main.getConfig().getStringList("GUI." + item + ".lore")) {
                lore.add(Util.format(Util.replacePlaceholders(main.info.targets.get(player), lores, true)));
            }

            main_inv.setItem(slot, new ItemCreator(main.getConfig().getString("GUI." + item + ".item"
            )).setDisplayname(name).setlore(lore).setOwner(target.getName()).formatItem().buildItem());
        }
        createMoreInfo(player, target);
    }

    public void createMoreInfo(Player player, OfflinePlayer target) {
        moreInfo_INV = Bukkit.createInventory(null, 27, "More Info: " + target.getName());
        moreInfo_invs.put(player, moreInfo_INV);
        setBorder(moreInfo_INV);

        moreInfo_INV.setItem(18, new ItemCreator(Material.ARROW).setDisplayname("&c&lBack").buildItem());

        for (String item: main.getConfig().getConfigurationSection("Custom_GUI").getKeys(false)) {
            //Get the lore
            List<String> lore = new ArrayList<>();
            for (String line: main.getConfig().getStringList("Custom_GUI." + item + ".lore")) {
                // Unlike createMenu, this builds a fresh TargetManager for every lore line instead
                // of using the one stored in info.targets.
                String replacedLore = Util.replacePlaceholders(new TargetManager(target), line, true);
                // "/n" works as a line break, so "Age: 20/nFrom: here" becomes the two lore lines
                // "Age: 20" and "From: here".
                if (replacedLore.contains("/n")) {
                    lore.addAll(Arrays.asList(replacedLore.split("/n")));
                } else {
                    lore.add(replacedLore);
                }
            }

            //Add an extra line and in what that line will vary depending on what type of button it is
            lore.add(" ");
            // Only the Notes button lists the three click types that GUIEvents.moreInfoEdit
            // handles for notes.
            if (item.equals("Notes")) {
                lore.add("&bShift-Left-Click to add to the notes");
                lore.add("&bShift-Right-Click to remove from the notes");
                lore.add("&bMiddle-Click to edit a note");
            } else {
                lore.add("&bShift-Left-Click to edit this information");
            }
            int slot = main.getConfig().getInt("Custom_GUI." + item + ".slot");
            String name = main.getConfig().getString("Custom_GUI." + item + ".displayname");

            moreInfo_INV.setItem(slot, new ItemCreator(main.getConfig().getString("Custom_GUI." + item + ".item"
            )).setDisplayname(name).setlore(lore).setOwner(target.getName()).formatItem().buildItem());

        }

    }

    public void setBorder(Inventory inv) {
        String displayname = main.getConfig().getString("Border.displayname");

        // Every one of the 27 slots is overwritten, so this must run before any button is placed;
        // 27 matches the size of both menus.
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, new ItemCreator(main.getConfig().getString("Border.item")).setDisplayname(displayname).formatItem().buildItem());
        }
    }
}
