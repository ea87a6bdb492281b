/*
 * Toggles command spying for a player by adding or removing that player's UUID string in the
 * shared list. It then writes the whole list back under "enabled" and saves config.yml, so the
 * change survives a restart. With no argument the sender toggles themselves; with one argument a
 * named online player is toggled and both sides are told.
 */
package eu.melriren.freelance.bungee.baksteencommandspy;

import com.Ilomiswir.baksteencommandspy.util.FileManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandSpyExecutor extends Command {

	public CommandSpyExecutor() {
		// Registers the command gcommandspy, which the proxy only runs for senders holding the
		// baksteen.commandspy permission.
		super("gcommandspy", "baksteen.commandspy");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {

		if(args.length == 0) {

			// The console has no UUID to register, so the self-toggle is refused for non-player
			// senders.
			if(!(sender instanceof ProxiedPlayer)) {
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &4Dit command kan alleen uitgevoerd worden door een speler!")));
				return;
			}

			ProxiedPlayer p = (ProxiedPlayer) sender;

			// Whether the UUID string is in the list decides the direction: present means switch
			// off, absent means switch on, so running the command twice restores the original
			// state.
			if(BaksteenCommandspy.getRegisteredPlayers().contains(p.getUniqueId().toString())) {
				BaksteenCommandspy.getRegisteredPlayers().remove(p.getUniqueId().toString());
				// The list is set and saved after every change, so config.yml mirrors the
				// in-memory list.
				FileManager.get("config").getConfig().set("enabled", BaksteenCommandspy.getRegisteredPlayers());
				FileManager.get("config").save();
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &cCommandspy is nu uit!")));
			} else {
				BaksteenCommandspy.getRegisteredPlayers().add(p.getUniqueId().toString());
				FileManager.get("config").getConfig().set("enabled", BaksteenCommandspy.getRegisteredPlayers());
				FileManager.get("config").save();
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &aCommandspy is nu aan!")));
			}

		} else if (args.length == 1) {

			// getPlayer looks up only online players by name, so an offline name returns null and
			// nothing changes.
			ProxiedPlayer p = ProxyServer.getInstance().getPlayer(args[0]);

			if(p == null) {
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &4Deze speler is niet online!")));
				return;
			}

			// Same toggle as the self case, except that the target is also told the new state.
			if (BaksteenCommandspy.getRegisteredPlayers().contains(p.getUniqueId().toString())) {
				BaksteenCommandspy.getRegisteredPlayers().remove(p.getUniqueId().toString());
				FileManager.get("config").getConfig().set("enabled", BaksteenCommandspy.getRegisteredPlayers());
				FileManager.get("config").save();
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &cCommandspy is nu uit voor " + p.getName() + "!")));
				p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&7CommandSpy&8] &cCommandspy is nu uit!")));
			} else {
				BaksteenCommandspy.getRegisteredPlayers().add(p.getUniqueId().toString());
				FileManager.get("config").getConfig().set("enabled", BaksteenCommandspy.getRegisteredPlayers());
				FileManager.get("config").save();
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &aCommandspy is nu aan voor " + p.getName() + "!")));
				p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&7CommandSpy&8] &aCommandspy is nu aan!")));
			}

		} else {
			// Two or more arguments only print the usage line.
			sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&',"&8[&7CommandSpy&8] &4Gebruik /gcommandspy <Player>!")));
		}

	}

}
