// Stand-in for Bukkit 1.12's legacy Material: the items the plug-in and its config.yml name.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BOOK, BOOK_AND_QUILL, NETHER_STAR, PAPER, SKULL_ITEM, STAINED_GLASS_PANE, WATCH
}
