// Stand-in for Bukkit's Player: one session of a known player; what it receives is printed.
package org.bukkit.entity;

import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {
    private final OfflinePlayer record;
    private final Consumer<String> out;
    private boolean online = true;
    private Inventory openInventory;
    private final Thread serverThread = Thread.currentThread();

    public Player(OfflinePlayer record, Consumer<String> out) {
        super(record.getName(), record.getUniqueId());
        this.record = record;
        this.out = out;
    }

    public String getDisplayName() {
        // Always the player's name; Bukkit returns whatever setDisplayName last set, with the name
        // as the default.
        return getName();
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void quit() {
        online = false;
        openInventory = null;
    }

    @Override
    public boolean isBanned() {
        return record.isBanned();
    }

    @Override
    public boolean hasPlayedBefore() {
        return record.hasPlayedBefore();
    }

    public int getStatistic(Statistic statistic) {
        // Any statistic asked for gives the ticks played, unlike Bukkit, which returns the asked
        // statistic's own count.
        return record.ticksPlayed;
    }

    /** An op has every node; others only the nodes granted to them. */
    public boolean hasPermission(String node) {
        return record.op || record.permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[to " + getName() + "] " + message);
    }

    public Inventory getOpenInventory() {
        // Null when no menu is open; Bukkit's getOpenInventory returns an InventoryView and never
        // null.
        return openInventory;
    }

    /** Only the server thread may open a menu. */
    public void openInventory(Inventory inventory) {
        if (Thread.currentThread() != serverThread) {
            throw new IllegalStateException("A menu was opened off the server thread");
        }
        openInventory = inventory;
        StringBuilder text = new StringBuilder("[" + getName() + " opens] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                text.append("\n  ").append(slot).append(": ").append(inventory.getItem(slot));
            }
        }
        out.accept(text.toString());
    }

    public void closeInventory() {
        openInventory = null;
        out.accept("[" + getName() + " closes the menu]");
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Prints the components' text, then the hover and click text of each that has them. */
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
            for (BaseComponent component : components) {
                if (component.getHoverEvent() != null) {
                    text.append(" [hover: ").append(BaseComponent.toPlainText(component.getHoverEvent().getValue())).append("]");
                }
                if (component.getClickEvent() != null) {
                    text.append(" [click: ").append(component.getClickEvent().getValue()).append("]");
                }
            }
            Player.this.sendMessage(text.toString());
        }
    }
}
