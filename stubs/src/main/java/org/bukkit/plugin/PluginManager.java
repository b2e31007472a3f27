//Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerListener;

public interface PluginManager {
	void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, Plugin plugin);
}
