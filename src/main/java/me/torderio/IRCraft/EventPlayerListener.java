/*
 * Formats five player events as one line each, naming the player, and passes it to send, which
 * reads the plugin's bot and channel fields anew on every call.
 */
package me.torderio.IRCraft;

import org.bukkit.event.player.*;

//Sends what players do through the plugin's bot to its channel
public class EventPlayerListener extends PlayerListener {
	//Plugin Instance
	private final IRCraft plugin;

	public EventPlayerListener(IRCraft instance) {
		plugin = instance;
	}

	public void onPlayerChat(PlayerChatEvent event) {
		// Player bob saying "hi there" yields "<bob> hi there".
		send("<" + event.getPlayer().getName() + "> " + event.getMessage());
	}

	public void onPlayerJoin(PlayerJoinEvent event) {
		send(event.getPlayer().getName() + " joined the game");
	}

	public void onPlayerQuit(PlayerQuitEvent event) {
		send(event.getPlayer().getName() + " left the game");
	}

	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
		send(event.getPlayer().getName() + " went to bed");
	}

	public void onPlayerBedLeave(PlayerBedLeaveEvent event) {
		send(event.getPlayer().getName() + " got out of bed");
	}

	//Send to the configured channel
	private void send(String message) {
		plugin.bot.sendMessage(plugin.channel, message);
	}
}
