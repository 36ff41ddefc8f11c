/*
 * Handles clicks on the two menus built by CreateGUI, and the chat replies that follow an edit
 * request. A click belongs to a viewer when the clicked inventory equals that viewer's entry in
 * main_invs or moreInfo_invs, and such clicks are cancelled so items cannot be taken. A click on
 * the Description or Notes button puts the viewer into a pending state and closes the menu: either
 * membership in edit_description, or a code from 1 to 4 in edit_notes_players. addInfo then reads
 * the next chat message and applies it to the TargetManager in info.targets. It marks the target's
 * UUID in players_with_edited_info and reopens a rebuilt More Info page.
 */
package me.brirevo.playerinfo.GUI;

import java.util.ArrayList;

import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.Util.Util;
import me.brirevo.playerinfo.info.Info;
import me.brirevo.playerinfo.main.Main;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class GUIEvents implements Listener {
    /**
     * These fields are read once, when the listener is constructed, so main.gui and main.info must
     * already be set by then.
     */
    Main main = Main.getMain();
    CreateGUI gui = main.gui;
    Info info = main.info;


    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // A viewer with no menu gets null from the map, equals returns false, and the click is
        // ignored.
        if (!event.getInventory().equals(gui.main_invs.get(event.getWhoClicked()))) return;
        if (event.getCurrentItem() == null) return;
        // Cancelling before the item checks also stops border items from being moved.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        // The button is recognised by its material and name rather than by its slot.
        if (event.getCurrentItem().getType() != Material.NETHER_STAR || !event.getCurrentItem().getItemMeta().getDisplayName().contains("More Info")) return;
        if (!Util.hasPermission(player,"playerinfo.moreinfo")) return;
        player.openInventory(gui.moreInfo_invs.get(player));
    }

    @EventHandler
    public void moreInfoEdit(InventoryClickEvent event) {
        if (!event.getInventory().equals(gui.moreInfo_invs.get(event.getWhoClicked()))) return;
        if (event.getCurrentItem() == null) return;
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        int slot = event.getSlot();

        if (event.getCurrentItem().getType() == Material.ARROW && event.getCurrentItem().getItemMeta().getDisplayName().contains("Back")) {
            player.openInventory(gui.main_invs.get(player));
        }

        TargetManager targetManager = info.targets.get(player);

        for (String item: main.getConfig().getConfigurationSection("Custom_GUI").getKeys(false)) {
            // Buttons are found by matching the clicked slot against each entry's configured slot,
            // the same value CreateGUI used to place them.
            if (slot != main.getConfig().getInt("Custom_GUI." + item + ".slot")) continue;

            if (item.equals("Description")) {
                // continue rather than return, so the other Custom_GUI entries are still checked
                // against this click.
                if (event.getClick() != ClickType.SHIFT_LEFT) continue;
                if (!Util.hasPermission(player,"playerinfo.description.edit")) return;
                player.sendMessage(Util.format("&e&lType what you want the description to be (Use '/n' to create a new line):"));
                info.addToEditDescription(player);
                // Clicking this line puts the current description in the player's own chat box.
                TextComponent current = new TextComponent(Util.format("&7Click here to put the current description in your chat box"));
                // SUGGEST_COMMAND fills the chat box with the text without sending it, so the
                // player can alter the current description before submitting.
                current.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, targetManager.getDescription()));
                player.spigot().sendMessage(current);
                player.closeInventory();
            } else if (item.equals("Notes")) {
                if (event.getClick() == ClickType.SHIFT_LEFT) {
                    if (!Util.hasPermission(player,"playerinfo.notes.add")) return;
                    player.sendMessage(Util.format("&e&lType what you want to add to the notes:"));
                    // The codes in edit_notes_players mean 1 add a note, 2 remove a note, 3 choose
                    // which note to edit, and 4 supply that note's new text.
                    info.edit_notes_players.put(player, 1);
                    player.closeInventory();
                }
                else if (event.getClick() == ClickType.SHIFT_RIGHT) { //SHIFT RIGHT
                    if (!Util.hasPermission(player,"playerinfo.notes.delete")) return;
                    // The check uses info.notes keyed by the target's UUID; a missing or empty
                    // list ends the click before the removal state is entered.
                    if (!info.notes.containsKey(targetManager.getUuid()) || info.notes.get(targetManager.getUuid()).isEmpty()) {
                        player.sendMessage(Util.format("&cThere are no notes to delete"));
                        return;
                    }

                    player.sendMessage(Util.format("&e&lType what note number you want to remove:"));
                    player.sendMessage(Util.format("&6The current notes are:"));
                    // Notes are numbered from 1 here, and addInfo subtracts 1 from the typed
                    // number to get the list index.
                    int i = 0;
                    for (String note: targetManager.getNotes()) {
                        i++;
                        player.sendMessage(Util.format("&e  " + note + "&7 -> " + i));
                    }
                    info.edit_notes_players.put(player, 2);
                    player.closeInventory();

                }
                else if (event.getClick() == ClickType.MIDDLE) {
                    // There is no empty check here; with no notes, any number typed is rejected
                    // later by the range check in state 3.
                    if (!Util.hasPermission(player,"playerinfo.notes.edit")) return;

                    player.sendMessage(Util.format("&e&lType what note number you want to edit:"));
                    int i = 0;
                    for (String note: targetManager.getNotes()) {
                        i++;
                        player.sendMessage(Util.format("&e  " + note + "&7 -> " + i));
                    }
                    info.edit_notes_players.put(player, 3);
                    player.closeInventory();
                }
            }

        }
    }

    @EventHandler
    public void addInfo(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (info.edit_description.contains(player)) {
            // Typing "cancel" in any state ends the edit, and the word stays out of chat.
            if (cancelledEdit(player, event)) return;
            TargetManager targetManager = info.targets.get(player);
            // Cancelling the chat event keeps the typed reply out of public chat.
            event.setCancelled(true);
            targetManager.setDescription(event.getMessage());
            player.sendMessage(Util.format("&bYou set the description of the player to&f: " + event.getMessage()));
            info.edit_description.remove(player);

            // The target's UUID is recorded as edited after every successful change, in each
            // branch below.
            info.players_with_edited_info.add(targetManager.getUuid());

            reopenMoreInfo(player, targetManager);
        } else if (info.edit_notes_players.containsKey(player) && info.edit_notes_players.get(player) == 1) {
            if (cancelledEdit(player, event)) return;
            TargetManager targetManager = info.targets.get(player);
            event.setCancelled(true);

            //Add note
            ArrayList<String> note_list = targetManager.getNotes();
            note_list.add(event.getMessage());
            targetManager.setNotes(note_list);

            player.sendMessage(Util.format("&bYou added to the notes&f: " + event.getMessage()));
            info.edit_notes_players.remove(player);
            info.players_with_edited_info.add(targetManager.getUuid());

            reopenMoreInfo(player, targetManager);
        } else if (info.edit_notes_players.containsKey(player) && info.edit_notes_players.get(player) == 2) {
            if (cancelledEdit(player, event)) return;
            TargetManager targetManager = info.targets.get(player);
            event.setCancelled(true);

            //Remove note
            ArrayList<String> note_list = targetManager.getNotes();
            if (!Util.isInteger(event.getMessage())) {
                player.sendMessage(Util.format("&cMust be a number! Try Again!"));
                // Returning without clearing the state lets the player type another number.
                return;
            }
            // A typed "2" gives index 1, the second note in the numbered list shown earlier.
            int index = Integer.parseInt(event.getMessage()) - 1;

            // index + 1 > size is the same as index >= size; a typed "0" gives -1 and fails the
            // first test, although the message speaks only of a number that is too large.
            if (index < 0 || index + 1 > targetManager.getNotes().size()) {
                player.sendMessage(Util.format("&cThe number is larger than the number of notes! Try Again!"));
                return;
            }
            // The note is read before removal, because remove shifts the later notes down one
            // place.
            player.sendMessage(Util.format("&bYou removed the note&f: " + note_list.get(index)));
            note_list.remove(index);

            //Save note list
            targetManager.setNotes(note_list);

            info.edit_notes_players.remove(player);
            info.players_with_edited_info.add(targetManager.getUuid());


            reopenMoreInfo(player, targetManager);
        } else if (info.edit_notes_players.containsKey(player) && info.edit_notes_players.get(player) == 3) {
            if (cancelledEdit(player, event)) return;
            TargetManager targetManager = info.targets.get(player);
            event.setCancelled(true);

            if (!Util.isInteger(event.getMessage())) {
                player.sendMessage(Util.format("&cMust be a number! Try Again!"));
                return;
            }
            int index = Integer.parseInt(event.getMessage()) - 1;

            if (index < 0 || index + 1 > targetManager.getNotes().size()) {
                player.sendMessage(Util.format("&cThe number is larger than the number of notes! Try Again!"));
                return;
            }

            player.sendMessage(Util.format("&e&lType what you want the note to become:"));
            // The menu is not reopened here; the player stays in chat for a second message, and
            // the chosen index is held on the TargetManager until state 4 uses it.
            info.edit_notes_players.put(player, 4);
            targetManager.setEditIndex(index);
        } else if (info.edit_notes_players.containsKey(player) && info.edit_notes_players.get(player) == 4) {
            if (cancelledEdit(player, event)) return;
            TargetManager targetManager = info.targets.get(player);
            event.setCancelled(true);

            ArrayList<String> note_list = targetManager.getNotes();
            // set replaces the note in place, so the notes keep their order and numbering.
            note_list.set(targetManager.getEditIndex(), event.getMessage());
            targetManager.setNotes(note_list);
            player.sendMessage(Util.format("&bYou changed the note to&f: " + event.getMessage()));
            info.edit_notes_players.remove(player);
            info.players_with_edited_info.add(targetManager.getUuid());

            reopenMoreInfo(player, targetManager);
        }
    }

    /** Chat arrives off the server thread, so the More Info menu is rebuilt and opened on it. */
    private void reopenMoreInfo(Player player, TargetManager targetManager) {
        // createMoreInfo replaces both moreInfo_INV and the viewer's moreInfo_invs entry, so the
        // inventory opened here equals the map entry and moreInfoEdit still recognises clicks on
        // it.
        Bukkit.getScheduler().runTask(main, () -> {
            gui.createMoreInfo(player, targetManager.getOfflinePlayer());
            player.openInventory(gui.moreInfo_INV);
        });
    }

    private boolean cancelledEdit(Player player, AsyncPlayerChatEvent event) {
        // The match ignores case, so "CANCEL" also works. Both pending maps are cleared whichever
        // state was active, and false lets the caller go on to treat the message as input.
        if (event.getMessage().equalsIgnoreCase("cancel")) {
            event.setCancelled(true);
            player.sendMessage(Util.format("Editing cancelled!"));
            info.edit_description.remove(player);
            info.edit_notes_players.remove(player);
            return true;
        }
        return false;
    }

}
