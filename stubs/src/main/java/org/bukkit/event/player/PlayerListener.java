//Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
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
