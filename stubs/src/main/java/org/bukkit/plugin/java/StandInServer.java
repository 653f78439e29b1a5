// Stand-in for a Bukkit server.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements CommandSender {
	
	private final Map<String, Object> description;
	private final JavaPlugin plugin;
	private final Map<String, Player> players = new HashMap<String, Player>();
	
	public StandInServer(ClassLoader loader, File pluginsFolder) throws Exception {
		description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin.onEnable();
	}
	
	public void line(String line){
		if(line.startsWith("op ")){
			player(line.substring(3)).setOp(true);
		}else if(line.matches("\\S+: .*")){
			player(line.split(":")[0]).chat(line.substring(line.indexOf(' ') + 1));
		}else{
			dispatch(this, line);
		}
	}
	
	public void dispatch(CommandSender sender, String commandLine){
		String[] words = commandLine.split(" ");
		// Only exact command names count; plugin.yml aliases and permissions are ignored, unlike
		// Bukkit.
		if(((Map<?, ?>) description.get("commands")).containsKey(words[0])){
			// On false this sends "/" plus the label and ignores any plugin.yml usage text, which
			// Bukkit would send instead.
			if(!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage("/" + words[0]);
		}else{
			sender.sendMessage("Unknown command.");
		}
	}
	
	private Player player(String name){
		if(!players.containsKey(name)) players.put(name, new Player(name, this));
		return players.get(name);
	}
	
	public void sendMessage(String message){
		System.out.println("[to console] " + message);
	}
	
	public void disable(){
		plugin.onDisable();
	}
	
	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
		StandInServer server = new StandInServer(loader, new File("plugins"));
		Scanner input = new Scanner(System.in);
		while(input.hasNextLine()){
			server.line(input.nextLine());
		}
		server.disable();
	}
}
