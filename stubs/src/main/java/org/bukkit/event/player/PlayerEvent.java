//Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this does not extend Event.
 */
public abstract class PlayerEvent {
	private final Player player;

	public PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
