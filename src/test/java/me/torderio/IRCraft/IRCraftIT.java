/*
 * Runs each test against a live server: start writes a config into a new temporary folder and
 * launches StandInServer there as its own java process, which tests then drive by typing commands
 * into input. Results are read from two queues: console, the process's merged output, and irc,
 * every raw line the watcher bot gets from the IRC server on localhost port 6668. see consumes
 * lines and drops those that do not match, so a test's checks must follow the order its lines
 * arrive.
 */
package me.torderio.IRCraft;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.*;

import org.bukkit.StandInServer;
import org.jibble.pircbot.PircBot;
import org.junit.*;
import org.yaml.snakeyaml.Yaml;

//Runs target/IRCraft.jar in the stand-in server, watched on ngircd
public class IRCraftIT {
	static BlockingQueue<String> irc = new LinkedBlockingQueue<>();
	static PircBot watcher = new PircBot() {
		{
			setName("watcher");
		}

		// PircBot handles the line first, then the raw text is queued with its prefix for matching
		// against BOT.
		protected void handleLine(String line) {
			super.handleLine(line);
			irc.add(line);
		}
	};
	/**
	 * The trailing space lets BOT plus a command, such as "JOIN :#mc", match the line as the
	 * server sends it.
	 */
	static final String BOT = "Crafter!~PircBot@localhost ";
	BlockingQueue<String> console = new LinkedBlockingQueue<>();
	Path config;
	Process server;
	PrintStream input;

	@BeforeClass
	public static void watch() throws Exception {
		watcher.connect("localhost", 6668);
		watcher.joinChannel("#mc,#new,#IRCraft");
	}

	void start(String settings) throws Exception {
		//A server folder with the jar and config.yml
		Path folder = Files.createTempDirectory("server");
		config = folder.resolve("plugins/IRCraft/config.yml");
		Files.createDirectories(config.getParent());
		Files.copy(Paths.get("target/IRCraft.jar"), folder.resolve("plugins/IRCraft.jar"));
		Files.write(config, ("network: localhost\nport: 6668\n" + settings).getBytes());
		// Only StandInServer and SnakeYAML go on the class path; the server loads the plugin jar
		// itself from plugins.
		String classPath = jar(StandInServer.class) + File.pathSeparator + jar(Yaml.class);
		server = new ProcessBuilder("java", "-cp", classPath, StandInServer.class.getName()).directory(folder.toFile()).redirectErrorStream(true).start();
		input = new PrintStream(server.getOutputStream(), true);
		// Draining output on its own thread keeps the process from stalling on a full pipe.
		new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines().forEach(console::add)).start();
	}

	void startInChannel() throws Exception {
		start("nick: Crafter\nchannel: '#mc'\n");
		see(irc, BOT + "JOIN :#mc");
	}

	static String jar(Class<?> type) {
		return type.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	//Waits up to 20 seconds for the text
	static void see(BlockingQueue<String> lines, String text) throws InterruptedException {
		// The 20 seconds restart with each line polled, so unrelated traffic can stretch the total
		// wait.
		for (String line; (line = lines.poll(20, TimeUnit.SECONDS)) != null;) {
			if (line.contains(text)) {
				return;
			}
		}
		fail("Never saw " + text);
	}

	@After
	public void stop() throws Exception {
		//The bot quits, freeing its nick
		input.println("stop");
		see(irc, " QUIT :\"\"");
	}

	@Test
	public void firstStartWritesDefaultsAndReportsFailures() throws Exception {
		start("network: 127.0.0.2\n");
		see(console, "[IRCraft]: Could not reach 127.0.0.2");
		String written = new String(Files.readAllBytes(config));
		assertTrue(written, written.startsWith("#Thank You For Using IRCraft.") && written.endsWith("channel: '#IRCraft'\nnick: MineCraft\nverboseMode: false\npassword: ''\n"));
		input.println("ircrc");
		see(console, "IRCraft: Could not reach 127.0.0.2");
		input.println("ircrc localhost");
		see(irc, "MineCraft!~PircBot@localhost JOIN :#IRCraft");
	}

	@Test
	public void channelLinesReachTheGame() throws Exception {
		startInChannel();
		watcher.sendMessage("#mc", "hello all");
		see(console, "[IRC]<watcher> hello all");
	}

	@Test
	public void playerActionsReachTheChannel() throws Exception {
		startInChannel();
		// Five console lines in one write; the server runs them in order on one thread, matching
		// the order of the checks below.
		input.println("chat bob hi there\njoin bob\nquit bob\nbed bob\nwake bob");
		see(irc, "PRIVMSG #mc :<bob> hi there");
		see(irc, "PRIVMSG #mc :bob joined the game");
		see(irc, "PRIVMSG #mc :bob left the game");
		see(irc, "PRIVMSG #mc :bob went to bed");
		see(irc, "PRIVMSG #mc :bob got out of bed");
	}

	@Test
	public void joinAndLeave() throws Exception {
		startInChannel();
		input.println("ircjoin #new");
		see(console, "IRCraft: Joined channel #new");
		see(irc, BOT + "JOIN :#new");
		input.println("ircleave #new");
		see(console, "IRCraft: Left channel #new");
		see(irc, BOT + "PART #new");
	}

	@Test
	public void listsUsersAndChannels() throws Exception {
		startInChannel();
		input.println("irclist #mc\nircchanlist");
		see(console, "watcher");
		see(console, "#mc[2]");
	}

	@Test
	public void disconnectAndReconnectToAnotherNetwork() throws Exception {
		startInChannel();
		input.println("ircdc");
		see(irc, BOT + "QUIT");
		input.println("ircrc 127.0.0.1");
		see(irc, BOT + "JOIN :#mc");
		see(console, "IRCraft: Reconnected to 127.0.0.1");
	}

	@Test
	public void reloadTakesNewChannelAndNick() throws Exception {
		startInChannel();
		Files.write(config, "network: localhost\nport: 6668\nnick: Renamed\nchannel: '#new'\n".getBytes());
		input.println("ircload");
		see(irc, "Renamed!~PircBot@localhost JOIN :#new");
	}

	@Test
	public void helpAndUsage() throws Exception {
		startInChannel();
		input.println("ircjoin\nirc");
		see(console, "/ircjoin <channel>");
		see(console, "IRCraft Help");
	}

	@Test
	public void slowReconnectLeavesTheServerFree() throws Exception {
		// Port 0 picks a free port; this socket accepts the bot but never answers, so its login
		// hangs.
		ServerSocket silent = new ServerSocket(0);
		startInChannel();
		Files.write(config, ("network: localhost\nport: " + silent.getLocalPort()).getBytes());
		input.println("ircload");
		Socket bot = silent.accept();
		input.println("irc");
		// Help appears while the login still hangs, showing the main thread is not held up by the
		// reconnect.
		see(console, "IRCraft Help");
		// 464 is the IRC numeric for a wrong password; this error reply ends the hanging login as
		// a failure.
		bot.getOutputStream().write(":silent 464 * :No\n".getBytes());
		see(console, "IRCraft: Could not reach localhost");
	}
}
