// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	
	private static final Logger LOGGER = new Logger("Minecraft", null){
		@Override
		public void info(String message){
			System.out.println("[INFO] " + message);
		}
	};
	
	public static Logger getLogger(){
		return LOGGER;
	}
	
	public static PluginManager getPluginManager(){
		// New manager each call; Bukkit keeps one.
		return new PluginManager();
	}
}
