/*
 * Builds an inventory item step by step. A constructor sets the material, or takes a raw string
 * that formatItem parses. Chained setters collect the name, lore, durability and head owner, and
 * buildItem produces the ItemStack. Player heads are diverted to buildSkull, and durability is
 * applied only on legacy servers.
 */
package me.brirevo.playerinfo.Util;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemCreator {
    Material mat;
    short dur;
    String displayname;
    List<String> lore;
    String stringItem;
    Boolean glow = false;
    String owner;


    public ItemCreator(Material mat) {
        this.mat = mat;

    }
    public ItemCreator(String sitem) {
        this.stringItem = sitem;
    }

    public ItemCreator setDisplayname(String displayname) {
        this.displayname = displayname;
        return this;
    }

    public ItemCreator setDurability(short dur) {
        this.dur = dur;
        return this;
    }

    public ItemCreator setlore(List<String> lore) {
        // Lore colour codes are translated once here, while the display name is translated at
        // build time. The list passed in must not be null.
        this.lore = lore.stream().map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
        return this;
    }

    public ItemCreator setOwner(String player) {
        this.owner = player;
        return this;
    }
    public ItemStack buildSkull() {
        // Data value 3 selects the player-head variant of the legacy skull item, which then
        // carries the owner set below.
        ItemStack skull = new ItemStack(this.mat, 1, (short) 3);
        SkullMeta skullmeta = (SkullMeta) skull.getItemMeta();
        skullmeta.setOwner(this.owner);
        if (displayname != null) {
            skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname));
        }
        if (lore != null) {
            skullmeta.setLore(this.lore);
        }
        skull.setItemMeta(skullmeta);
        return skull;
    }
    public ItemStack buildItem() {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();

        // Each check tests the version first, so the version-specific material is looked up only
        // on the server that has it. Material.valueOf throws for a name the running version lacks.
        if (Util.isLegacy() && item.getType() == Material.SKULL_ITEM) {
            return buildSkull();
        }
        if (!Util.isLegacy() && item.getType() == Material.valueOf("PLAYER_HEAD")) {
            return buildSkull();
        }


        if (displayname != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname));
        }
        if (lore != null) {
            meta.setLore(this.lore);
        }

        if (Util.isLegacy()) {
            item.setDurability(this.dur);
        }


        item.setItemMeta(meta);
        return item;
    }

    public ItemCreator formatItem() {
        // Accepts NAME or NAME:durability, so wool:14 gives WOOL with durability 14. An unknown
        // name or a non-numeric durability throws from valueOf or parseShort. This works only
        // after the String constructor, since stringItem is otherwise null.
        if (this.stringItem.contains(":")) {
            String[] itemtype = this.stringItem.split(":", 0);
            this.mat = Material.valueOf(itemtype[0].toUpperCase());
            this.dur = Short.parseShort(itemtype[1]);
        } else {
            this.mat = Material.valueOf(this.stringItem.toUpperCase());
        }
        return this;
    }
}
