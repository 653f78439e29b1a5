/*
 * Writes the plugin's default config.yml when none exists, then registers the given listener for
 * the plugin's events.
 */
package me.TorsaTec.commandcoupon.Utils;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class EnableShit {
	
	public static void handleOnEnable(JavaPlugin plugin, Listener listener, String unused){
		plugin.saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(listener, plugin);
	}
}
