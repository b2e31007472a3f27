/*
 * Relays IRC channel messages to every player and sends channel-list replies to the player who
 * asked, through a plugin reference shared by all bot instances.
 */
package me.torderio.IRCraft;

import org.bukkit.Bukkit;
import org.jibble.pircbot.PircBot;

public class IRCraftBot extends PircBot {

	//Plugin Instance
	public static IRCraft plugin;
	
    //Bot Constructor
    public IRCraftBot(String nick) {
        this.setName(nick);
    }
	
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

        //Echo
        Bukkit.getServer().broadcastMessage("[IRC]<" + sender + "> " + message);
    }
    
    public void setPlugin(IRCraft instance) {
    	plugin = instance;
    }
	/**
	 * Runs once per listed channel; depends on setPlugin and CommSender having been set by
	 * ircchanlist.
	 */
	public void onChannelInfo(String channel, int userCount, String topic) {
		plugin.CommSender.sendMessage(channel + "[" + userCount + "]");
	}


}
