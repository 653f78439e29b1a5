// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	
	File dataFolder;
	private YamlConfiguration config;
	
	public abstract void onEnable();
	
	public abstract void onDisable();
	
	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		try{
			if(!file.exists()) Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), file.toPath());
		}catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
	
	public YamlConfiguration getConfig(){
		if(config == null){
			config = new YamlConfiguration();
			try{
				// A missing file throws here and jar defaults are not merged, unlike Bukkit.
				config.load(new File(dataFolder, "config.yml"));
			}catch(IOException e){
				throw new IllegalStateException(e);
			}
		}
		return config;
	}
}
