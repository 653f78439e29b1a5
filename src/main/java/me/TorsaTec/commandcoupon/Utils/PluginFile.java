/*
 * YAML configuration tied to one file in the plugin's data folder: it loads only when that file
 * exists, so a new file starts empty, and save() writes back there, wrapping failures as
 * IllegalStateException.
 */
package me.TorsaTec.commandcoupon.Utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginFile extends YamlConfiguration {
	
	private final File file;
	
	public PluginFile(JavaPlugin plugin, String fileName){
		file = new File(plugin.getDataFolder(), fileName);
		try{
			if(file.exists()) load(file);
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
	}
	
	public void save(){
		try{
			save(file);
		}catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
}
