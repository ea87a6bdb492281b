/*
 * Loads the UUID strings stored under "enabled" in config.yml into a shared copy-on-write list
 * when the proxy enables the plugin. It then registers the toggle command and the chat listener,
 * which both reach that list through the static getter.
 */
package eu.melriren.freelance.bungee.baksteencommandspy;

import com.Ilomiswir.baksteencommandspy.util.FileManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

public class BaksteenCommandspy extends Plugin {

	private static List<String> players;

	@Override
	public void onEnable() {

		Configuration config = FileManager.load("config", new File(getDataFolder() + File.separator + "config.yml")).getConfig();

		// A missing key or a non-list value starts with an empty list instead of failing.
		if(config.contains("enabled") && config.get("enabled") instanceof List) {
			players = new CopyOnWriteArrayList<>(config.getStringList("enabled"));
		} else {
			players = new CopyOnWriteArrayList<>();
		}

		getProxy().getPluginManager().registerCommand(this, new CommandSpyExecutor());
		getProxy().getPluginManager().registerListener(this, new EventLuisteraar());

	}

	public static List<String> getRegisteredPlayers() {
		return players;
	}

}
