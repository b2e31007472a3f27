//Stand-in for the Minecraft server: loads plugins/*.jar, then runs console lines on one main thread.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.config.Configuration;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, CommandSender {
	private final ExecutorService mainThread = Executors.newSingleThreadExecutor();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<>();
	private final Map<String, String> usages = new HashMap<>();
	private final Map<Event.Type, List<PlayerListener>> listeners = new HashMap<>();

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		Bukkit.setServer(server);
		server.onMainThread(server::loadPlugins);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			String command = line.trim();
			server.onMainThread(() -> server.run(command));
		}
		server.onMainThread(() -> server.plugins.forEach(JavaPlugin::onDisable));
		System.exit(0);
	}

	private void onMainThread(Runnable task) throws InterruptedException {
		try {
			mainThread.submit(task).get();
		} catch (ExecutionException e) {
			e.getCause().printStackTrace();
		}
	}

	private void loadPlugins() {
		for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
				Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
				Configuration config = new Configuration(new File("plugins/" + description.get("name"), "config.yml"));
				config.load();
				plugin.initialize(this, config);
				((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> {
					commandOwners.put(name, plugin);
					usages.put(name, command.get("usage"));
				});
				plugins.add(plugin);
				plugin.onEnable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//A plug-in's command, or what a player does: chat <player> <message>, join, quit, bed or wake <player>
	private void run(String line) {
		String[] words = line.split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		JavaPlugin plugin = commandOwners.get(words[0]);
		Player player = () -> words[1];
		if (plugin != null) {
			if (!plugin.onCommand(this, new Command(words[0]), words[0], args)) {
				sendMessage(usages.get(words[0]));
			}
		} else if (words[0].equals("chat")) {
			String message = line.split(" +", 3)[2];
			fire(Event.Type.PLAYER_CHAT, listener -> listener.onPlayerChat(new PlayerChatEvent(player, message)));
		} else if (words[0].equals("join")) {
			fire(Event.Type.PLAYER_JOIN, listener -> listener.onPlayerJoin(new PlayerJoinEvent(player)));
		} else if (words[0].equals("quit")) {
			fire(Event.Type.PLAYER_QUIT, listener -> listener.onPlayerQuit(new PlayerQuitEvent(player)));
		} else if (words[0].equals("bed")) {
			fire(Event.Type.PLAYER_BED_ENTER, listener -> listener.onPlayerBedEnter(new PlayerBedEnterEvent(player)));
		} else if (words[0].equals("wake")) {
			fire(Event.Type.PLAYER_BED_LEAVE, listener -> listener.onPlayerBedLeave(new PlayerBedLeaveEvent(player)));
		}
	}

	private void fire(Event.Type type, Consumer<PlayerListener> handler) {
		listeners.getOrDefault(type, new ArrayList<>()).forEach(handler);
	}

	/**
	 * Priority and plugin are ignored here and listeners run in the order registered; Bukkit
	 * orders them by priority.
	 */
	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, Plugin plugin) {
		listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
	}

	/**
	 * Returns nothing here, where Bukkit's returns the new task's id.
	 */
	public void scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		//20 ticks a second
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		thread.shutdown();
	}

	/**
	 * Only prints to standard output here; Bukkit's sends the message to every online player.
	 */
	public void broadcastMessage(String message) {
		sendMessage(message);
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}
}
