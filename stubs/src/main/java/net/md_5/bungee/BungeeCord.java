/*
 * Stand-in for the BungeeCord proxy, which no registry serves and no Minecraft client can reach here. It is
 * abstract: Mockito answers the members that no plug-in reaches with empty values.
 */
package net.md_5.bungee;

import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.PluginManager;

public abstract class BungeeCord extends ProxyServer {

	private final File pluginsFolder;
	private final String[] admins;
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new HashMap<>();
	private final ProxyConfig config = mock(ProxyConfig.class);

	public BungeeCord(File pluginsFolder, String[] admins) {
		this.pluginsFolder = pluginsFolder;
		this.admins = admins;
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public static void main(String[] args) {
		BungeeCord proxy = start(new File("plugins"), args);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()) {
			proxy.type(in.nextLine());
		}
	}

	// The named players hold every permission.
	public static BungeeCord start(File pluginsFolder, String... admins) {
		BungeeCord proxy = mock(BungeeCord.class, withSettings().useConstructor(pluginsFolder, admins).defaultAnswer(CALLS_REAL_METHODS));
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(pluginsFolder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		return proxy;
	}

	// "<player>@<server> <message>" is chat from that player, any other line a console command.
	public void type(String line) {
		if(!line.matches("\\S+@\\S+ .+")) {
			pluginManager.dispatchCommand((CommandSender) connection("CONSOLE", null, CommandSender.class), line);
			return;
		}
		String[] chat = line.split("[@ ]", 3);
		ProxiedPlayer player = (ProxiedPlayer) connection(chat[0], chat[1], ProxiedPlayer.class);
		players.put(chat[0], player);
		ChatEvent event = pluginManager.callEvent(new ChatEvent(player, player.getServer(), chat[2]));
		if(!event.isCancelled() && event.isCommand()) {
			pluginManager.dispatchCommand(player, event.getMessage().substring(1));
		}
	}

	// A player, the console or a server, answering what the plug-in and the PluginManager call.
	private Object connection(String name, String server, Class<?>... types) {
		return Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), types, (self, method, args) -> {
			switch(method.getName()) {
				case "getName":
					return name;
				case "getUniqueId":
					return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
				case "getServer":
					return connection(server, null, Server.class, ServerInfo.class);
				case "getInfo":
					return self;
				case "hasPermission":
					return types[0] == CommandSender.class || Arrays.asList(admins).contains(name);
				case "sendMessage":
					Object text = args[args.length - 1];
					System.out.println("[" + name + "] " + ChatColor.stripColor(text instanceof BaseComponent ? ((BaseComponent) text).toLegacyText() : (String) text));
			}
			return null;
		});
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("BungeeCord");
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// The key itself comes back here, unlike BungeeCord, which looks it up in its message
		// bundle and formats it with the arguments; refusals therefore print keys such as
		// no_permission.
		return name;
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

}
