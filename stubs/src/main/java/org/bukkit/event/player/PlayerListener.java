//Stand-in for the Bukkit API.
package org.bukkit.event.player;

/**
 * Bukkit's PlayerListener has many more hooks than these five.
 */
public class PlayerListener {
	public void onPlayerChat(PlayerChatEvent event) {
	}

	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerQuit(PlayerQuitEvent event) {
	}

	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
	}

	public void onPlayerBedLeave(PlayerBedLeaveEvent event) {
	}
}
