//Stand-in for the Bukkit API.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_CHAT, PLAYER_JOIN, PLAYER_QUIT, PLAYER_BED_ENTER, PLAYER_BED_LEAVE
	}

	public enum Priority {
		Normal
	}
}
