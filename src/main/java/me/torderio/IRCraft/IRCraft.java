/*
 * Bridges a Bukkit server and an IRC network through a PircBot subclass held in the bot field. On
 * enable it registers one listener for chat, join, bed and quit events, reads the connection
 * settings from config.yml, saves the file, connects, identifies if a password is set and joins
 * the configured channel. Player commands then act on the shared bot: joining, leaving, listing
 * users or channels, disconnecting, and reconnecting after a delay. ircchanlist must set
 * CommSender and hand this plugin to the bot before it asks for the list, because the replies come
 * back later through the bot's callback.
 */
package me.torderio.IRCraft;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;
import org.jibble.pircbot.IrcException;
import org.jibble.pircbot.NickAlreadyInUseException;
import org.jibble.pircbot.User;

public class IRCraft extends JavaPlugin {
	//Define Logger for Minecraft Log
	Logger log = Logger.getLogger("MineCraft");
	//Define IRCCraftBot to this class
	IRCraftBot bot;
	//Define Listener
	private final EventPlayerListener playerListener = new EventPlayerListener(this);
	//Define Config
	public Configuration config;
	//Variables for Config
	public String channel;
	public String network;
	public String nick;
	public Boolean isVerbose;
	public int port;
	public String password;
	public CommandSender CommSender;
	
	public void onEnable() {
		//Evaluate PluginManager into pm
		PluginManager pm = getServer().getPluginManager();
		//Register Events
		pm.registerEvent(Event.Type.PLAYER_CHAT, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_BED_ENTER, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_BED_LEAVE, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_QUIT, playerListener, Event.Priority.Normal, this);

		//Check for Config File
		File chkConfig = new File("plugins/IRCraft/config.yml");
		// This only logs a warning; config.save() below is what writes config.yml to disk.
		if(!chkConfig.exists()) {
			log.warning("[IRCraft]: Config Not Found! Creating New Config.");
		}
		//Define config with values
		config = this.getConfiguration();
		// Each getter returns its default when the key is absent, so a config with no "port" entry
		// gives 6667.
		channel = config.getString("channel","#IRCraft");
		network = config.getString("network","irc.mozilla.org");
		nick = config.getString("nick","MineCraft");
		isVerbose = config.getBoolean("verboseMode", false);
		port = config.getInt("port", 6667);
		password = config.getString("password", "");
		// The header is set again before every save so the written config.yml keeps its
		// explanatory comment block.
		config.setHeader("#Thank You For Using IRCraft.\n#\n#What these configs mean:\n#nick: The name that you want the IRC bot to appear as.\n#channel: The channel that you want the bot to join.\n#server: The server that you want the bot to join.\n#\n#Sam Sample - sam.sample@mail.example");
		config.save();
		
		//Make a new bot object
		bot = new IRCraftBot(nick);
		
		//Say what server it is connecting to and with what nick
		log.info("[IRCraft]: Connecting to " + network + " with nick: " + nick);
		
		//Set verbose mode from config
		bot.setVerbose(isVerbose);
		
		//Connect to network
		try {
			// A nick clash is only logged, and startup still goes on to identify and join. An
			// unreachable server or another IRC error returns early, leaving the bot unconnected
			// and no channel joined.
			bot.connect(network, port);
		} catch (NickAlreadyInUseException e) {
			log.info("IRCRaft: The nick is in use.");
		} catch (IOException e) {
			log.warning("[IRCraft]: Could not reach " + network);
			return;
		} catch (IrcException e) {
			log.warning("[IRCraft]: Could not reach " + network);
			return;
		}
		
		//Identify with nickserv
		if(!"".equals(password)) {
			bot.identify(password);
		}
		
		//Join the channel
		bot.joinChannel(channel);
		
		//Say that it has completed enabling
		log.info("[IRCraft]: Version 2.0 Enabled Successfully");
		log.info("[IRCraft]: Developed by Sam Sample");
		log.info("[IRCraft]: For MineCraft Beta 1.7.3");
		log.info("[IRCraft]: And Bukkit 1060");
	}
	/**
	 * Leaves the network before the plugin unloads.
	 */
	public void onDisable() {
		//Leave the network
		bot.disconnect();
		//Say that the plugin is disabling and finishes
		log.info("[IRCraft]: Disabled Successfully");
	}
	
	/**
	 * Dispatch uses the registered command name rather than the typed label. Returning false when
	 * an argument is missing lets Bukkit show the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		//Set comm to the command name
		String comm = cmd.getName();
		//Checks and returns
		if(comm.equalsIgnoreCase("ircjoin")) {
			if(args.length < 1) {
				return false;
			}
			bot.joinChannel(args[0]);
			// The join is announced to every player on the server, not only to the sender.
			Bukkit.getServer().broadcastMessage("IRCraft: Joined channel " + args[0]);
			return true;
		}else if(comm.equalsIgnoreCase("irclist")) {
			if(args.length < 1) {
				return false;
			}
			sender.sendMessage("IRCraft: Users in " + args[0]);
			// Each nick goes to the requesting sender alone, as one message per user.
			User[] users = bot.getUsers(args[0]);
			for(int i = 0; i < users.length; i++) {
				sender.sendMessage(users[i].getNick());
			}
			return true;
		}else if(comm.equalsIgnoreCase("ircchanlist")) {
			sender.sendMessage("IRCraft: Listing Channels");
			// The sender is kept so that IRCraftBot.onChannelInfo, which runs once per channel as
			// replies arrive, knows where to send each line.
			CommSender = sender;
			bot.setPlugin(this);
			bot.listChannels();
			return true;
		}else if(comm.equalsIgnoreCase("ircleave")) {
			if(args.length < 1) {
				return false;
			}
			bot.partChannel(args[0]);
			Bukkit.getServer().broadcastMessage("IRCraft: Left channel " + args[0]);
			return true;
		}else if(comm.equalsIgnoreCase("ircload")) {
			// The file is loaded again and every connection field is refreshed with the same
			// defaults that onEnable uses.
			config = this.getConfiguration();
			config.load();
			channel = config.getString("channel","#IRCraft");
			network = config.getString("network","irc.mozilla.org");
			nick = config.getString("nick","MineCraft");
			isVerbose = config.getBoolean("verboseMode", false);
			port = config.getInt("port", 6667);
			password = config.getString("password", "");
			config.setHeader("#Thank You For Using IRCraft.\n#\n#What these configs mean:\n#nick: The name that you want the IRC bot to appear as.\n#channel: The channel that you want the bot to join.\n#server: The server that you want the bot to join.\n#\n#Sam Sample - sam.sample@mail.example");
			config.save();
			Bukkit.getServer().broadcastMessage("IRCraft: Config Reloaded.");
			// The old bot is dropped after disconnecting, and the new one stays unconnected until
			// the scheduled task runs.
			bot.disconnect();
			//A new bot takes the nick now in config.yml
			bot = new IRCraftBot(nick);
			bot.setVerbose(isVerbose);
			Bukkit.getServer().broadcastMessage("IRCraft: Disconnected. Waiting 10 Seconds to reconnect");
			// 200 ticks at Bukkit's 20 ticks per second is the 10 second wait announced above; the
			// task runs off the main server thread.
			getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable() {
				//Reconnect after the delay
				public void run() {
					// The task reads network, port, password and channel when it fires, so it uses
					// whatever values the fields hold at that moment.
					Bukkit.getServer().broadcastMessage("IRCraft: Connecting to " + network);
					try {
						// The same failure rules as onEnable apply here: a nick clash still
						// proceeds to identify and join, while other errors are broadcast and stop
						// the task.
						bot.connect(network, port);
					} catch (NickAlreadyInUseException e) {
						log.info("IRCRaft: The nick is in use.");
					} catch (IOException e) {
						Bukkit.getServer().broadcastMessage("IRCraft: Could not reach " + network);
						return;
					} catch (IrcException e) {
						Bukkit.getServer().broadcastMessage("IRCraft: Could not reach " + network);
						return;
					}
					
					//Identify with nickserv
					if(!"".equals(password)) {
						bot.identify(password);
					}
					
					//Join the channel
					bot.joinChannel(channel);
					Bukkit.getServer().broadcastMessage("IRCraft: Reconnected to " + network);
				}
			}, 200L);
			return true;
		}else if(comm.equalsIgnoreCase("ircdc")) {
			bot.disconnect();
			Bukkit.getServer().broadcastMessage("IRCraft: Disconnected from " + network);
			return true;
		}else if(comm.equalsIgnoreCase("ircrc")) {
			// An optional argument replaces the network for this reconnect and for any later one;
			// the port, channel and password stay unchanged.
			if(args.length > 0) {
				network = args[0];
			}
			// Unlike ircload, the same bot object is disconnected and then reconnected, so the
			// nick and verbose setting are not reread.
			bot.disconnect();
			
			Bukkit.getServer().broadcastMessage("IRCraft: Disconnected. Waiting 10 Seconds to reconnect");
			getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable() {
				//Reconnect after the delay
				public void run() {
					Bukkit.getServer().broadcastMessage("IRCraft: Connecting to " + network);
					try {
						bot.connect(network, port);
					} catch (NickAlreadyInUseException e) {
						log.info("IRCRaft: The nick is in use.");
					} catch (IOException e) {
						Bukkit.getServer().broadcastMessage("IRCraft: Could not reach " + network);
						return;
					} catch (IrcException e) {
						Bukkit.getServer().broadcastMessage("IRCraft: Could not reach " + network);
						return;
					}
					
					//Identify with nickserv
					if(!"".equals(password)) {
						bot.identify(password);
					}
					
					//Join the channel
					bot.joinChannel(channel);
					Bukkit.getServer().broadcastMessage("IRCraft: Reconnected to " + network);
				}
			}, 200L);
			return true;
		}else if(comm.equalsIgnoreCase("ircraft") || comm.equalsIgnoreCase("irc")) {
			sender.sendMessage("IRCraft Help");
			sender.sendMessage("/ircjoin <channel> : Join an IRC channel");
			sender.sendMessage("/ircleave <channel> : Leave an IRC channel");
			sender.sendMessage("/ircload : Reload the config.yml file and reconnect");
			sender.sendMessage("/ircdc : Disconnect from the network");
			sender.sendMessage("/ircrc [network] : Connect to a network");
			sender.sendMessage("/irclist <channel> : List the players in a specified channel.");
			sender.sendMessage("/ircchanlist : List all channels in network.");
			return true;
		}else {
			// Any other command is not handled here, so false is returned.
			return false;
		}
	}
}
