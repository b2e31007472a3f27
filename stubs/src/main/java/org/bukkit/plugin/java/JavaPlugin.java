//Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.config.Configuration;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private Configuration configuration;

	/**
	 * Bukkit's initialize also takes the plugin loader, description and files.
	 */
	public void initialize(Server server, Configuration configuration) {
		this.server = server;
		this.configuration = configuration;
	}

	public Server getServer() {
		return server;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		return false;
	}
}
