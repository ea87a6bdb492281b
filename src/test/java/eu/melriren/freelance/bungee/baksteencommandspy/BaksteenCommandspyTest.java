/*
 * Runs the built plug-in jar inside a scripted proxy and checks the gcommandspy toggle, its
 * refusals and the forwarding of other players' commands to spies, judged by what gets printed and
 * what lands in config.yml. start copies the jar into a temporary plugins folder, seeds config.yml
 * with Ria's id, captures System.out and starts the proxy with Admin as the one player holding
 * every permission. All tests share one proxy and one file, so each test that switches a spy on
 * switches it off again.
 */
package eu.melriren.freelance.bungee.baksteencommandspy;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;

import org.junit.BeforeClass;
import org.junit.Test;

// One proxy stand-in loads the packaged jar from its plugins folder, where Ria is a saved spy.
public class BaksteenCommandspyTest {

	/**
	 * Collects all printed output; type clears it first, so each result holds only what that one
	 * line printed.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static Path config;
	private static BungeeCord proxy;

	@BeforeClass
	public static void start() throws IOException {
		Path plugins = Files.createTempDirectory("plugins");
		// The jar must already be built by packaging, or this copy throws.
		Files.copy(Paths.get("target/baksteencommandspy-1.0.jar"), plugins.resolve("spy.jar"));
		config = Files.createDirectories(plugins.resolve("BaksteenCommandspy")).resolve("config.yml");
		// A YAML list under enabled holding Ria's id makes Ria a spy before anyone toggles.
		Files.write(config, ("enabled:\n- " + uuid("Ria")).getBytes());
		// Redirected before the proxy starts, so output from enabling the plug-in is captured too.
		System.setOut(new PrintStream(printed, true));
		proxy = BungeeCord.start(plugins.toFile(), "Admin");
	}

	private static String type(String line) {
		printed.reset();
		proxy.type(line);
		return printed.toString();
	}

	private static String saved() throws IOException {
		return new String(Files.readAllBytes(config));
	}

	private static String uuid(String name) {
		// Same derivation the proxy uses for getUniqueId, so names can be matched against ids in
		// config.yml.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
	}

	@Test
	public void startRegistersCommand() {
		// Only one command is expected, so the first key is the name the plug-in registered.
		assertEquals("gcommandspy", proxy.getPluginManager().getCommands().iterator().next().getKey());
	}

	@Test
	public void playerTogglesOwnSpy() throws IOException {
		assertTrue(type("Admin@lobby /gcommandspy").contains("[Admin] [CommandSpy] Commandspy is nu aan!"));
		assertTrue(saved().contains(uuid("Admin")));
		assertTrue(type("Admin@lobby /gcommandspy").contains("[Admin] [CommandSpy] Commandspy is nu uit!"));
		assertFalse(saved().contains(uuid("Admin")));
	}

	@Test
	public void consoleTogglesNamedPlayer() throws IOException {
		// Bob only becomes known to the proxy once he chats, so without this the console lookup by
		// name finds nobody.
		type("Bob@lobby hoi");
		String out = type("gcommandspy Bob");
		assertTrue(out.contains("[CONSOLE] [CommandSpy] Commandspy is nu aan voor Bob!"));
		assertTrue(out.contains("[Bob] [CommandSpy] Commandspy is nu aan!"));
		assertTrue(saved().contains(uuid("Bob")));
		assertTrue(type("gcommandspy Bob").contains("[Bob] [CommandSpy] Commandspy is nu uit!"));
		assertFalse(saved().contains(uuid("Bob")));
	}

	@Test
	public void spySeesCommandsOfOthersOnly() {
		type("Admin@lobby /gcommandspy");
		assertTrue(type("Bob@survival /home").contains("[Admin] [CommandSpy] [survival] [Bob] /home"));
		// Chat without a leading slash is no command, so nothing at all is printed.
		assertEquals("", type("Bob@survival hallo"));
		// A spy's own commands are not echoed back to that spy.
		assertFalse(type("Admin@lobby /list").contains("[Admin]"));
		type("Admin@lobby /gcommandspy");
	}

	@Test
	public void savedSpyIsSpyAfterStart() {
		// Ria only has to be online; her spy state comes from the seeded file.
		type("Ria@hub hoi");
		assertTrue(type("Bob@lobby /spawn").contains("[Ria] [CommandSpy] [lobby] [Bob] /spawn"));
	}

	@Test
	public void refusals() throws IOException {
		assertTrue(type("gcommandspy").contains("alleen uitgevoerd worden door een speler!"));
		assertTrue(type("gcommandspy Niemand").contains("Deze speler is niet online!"));
		assertTrue(type("gcommandspy Bob Ria").contains("Gebruik /gcommandspy <Player>!"));
		// Carl lacks permission, so the bare message key is printed and nothing is saved.
		assertTrue(type("Carl@hub /gcommandspy").contains("[Carl] no_permission"));
		assertFalse(saved().contains(uuid("Carl")));
	}

}
