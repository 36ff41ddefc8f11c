/*
 * Replaces normal chat delivery with a formatted message that shows extra player information on
 * hover. When the permission gate passes, it cancels the event, picks a format by permission,
 * fills the hover lines for the sender, and sends the component to each of the event's recipients
 * itself.
 */
package me.brirevo.playerinfo.chat;

import me.brirevo.playerinfo.Target.TargetManager;
import me.brirevo.playerinfo.Util.Util;
import me.brirevo.playerinfo.main.Main;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {

    Main main = Main.getMain();

    @EventHandler(priority = EventPriority.HIGHEST)
    public void chat(AsyncPlayerChatEvent event) {
        // Runs at HIGHEST priority and returns early if another handler already cancelled the
        // message.
        if (event.isCancelled())
            return;

        if (!main.getConfig().getBoolean("Chat.need-permission") || event.getPlayer().hasPermission("playerinfo.custom-message.use")) {

            Player player = event.getPlayer();
            // Cancelling stops the server's own broadcast, so recipients get only the component
            // sent below.
            event.setCancelled(true);


            String format = main.getConfig().getString("Chat.format.DEFAULT");
            // The first non-DEFAULT key whose permission the sender holds wins, in the order the
            // section returns its keys. A key VIP, for example, needs
            // playerinfo.custom-message.vip, and with no match DEFAULT is used.
            for (String format_rank : main.getConfig().getConfigurationSection("Chat.format").getKeys(false)) {

                if (!format_rank.equals("DEFAULT")  && player.hasPermission("playerinfo.custom-message." + format_rank.toLowerCase())) {

                    format = main.getConfig().getString("Chat.format." + format_rank);
                    break;

                }
            }


            String replaced_format = format.replace("{DISPLAYNAME}", event.getPlayer().getDisplayName())
                    .replace("{MESSAGE}", event.getMessage());
            StringBuilder hover_text = new StringBuilder();
            for (String line : main.getConfig().getStringList("Chat.Hover_Text")) {
                hover_text.append(Util.replacePlaceholders(new TargetManager(player), line, true))
                        .append("\n");
            }


            TextComponent message = new TextComponent(Util.format(replaced_format));
            // Trimming removes the newline after the last hover line before the & codes are
            // translated.
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Util.format(hover_text.toString().trim())).create()));

            for (Player recipient : event.getRecipients()) {
                recipient.spigot().sendMessage(message);
            }


        }


    }
}
