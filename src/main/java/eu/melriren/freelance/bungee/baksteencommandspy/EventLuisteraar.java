/*
 * Forwards every slash-prefixed chat line sent by a player to each online player whose UUID is in
 * the shared spy list. Each forwarded line is tagged with the sender's server name and player
 * name.
 */
package eu.melriren.freelance.bungee.baksteencommandspy;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class EventLuisteraar implements Listener {

	@EventHandler
	public void onChat(ChatEvent event) {

		if (event.getSender() instanceof ProxiedPlayer && event.getMessage().startsWith("/")) {
			ProxiedPlayer playerSender = (ProxiedPlayer) event.getSender();
			ProxiedPlayer playerReceiver = null;

			for (String uuid : BaksteenCommandspy.getRegisteredPlayers()) {

				// Spies never receive their own commands.
				if (uuid.equalsIgnoreCase(playerSender.getUniqueId().toString())) { continue; }

				playerReceiver = BungeeCord.getInstance().getPlayer(UUID.fromString(uuid));

				// Registered UUIDs of players who are not online resolve to null and are skipped.
				if (playerReceiver == null) { continue; }

				// The command text is appended after colour translation, so any & codes the player
				// typed appear as typed.
				playerReceiver.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&7CommandSpy&8] [&7" + playerSender.getServer().getInfo().getName() + "&8] [&7" + playerSender.getName() + "&8] &7") + event.getMessage()));

			}

		}

	}

}
