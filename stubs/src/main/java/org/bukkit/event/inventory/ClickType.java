// Stand-in for Bukkit's ClickType: the clicks the console's click line can make.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, SHIFT_RIGHT, MIDDLE
}
