//Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	void broadcastMessage(String message);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
