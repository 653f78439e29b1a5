// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.StandInServer;

public class Player implements CommandSender {
	
	private final String name;
	private final StandInServer server;
	private boolean op;
	
	public Player(String name, StandInServer server){
		this.name = name;
		this.server = server;
	}
	
	public void sendMessage(String message){
		System.out.println("[to " + name + "] " + message);
	}
	
	/**
	 * Ignores the permission name and returns op status; Bukkit checks the named permission.
	 */
	public boolean hasPermission(String permission){
		return op;
	}
	
	public boolean isOp(){
		return op;
	}
	
	public void setOp(boolean op){
		this.op = op;
	}
	
	public void chat(String message){
		if(message.startsWith("/")){
			Bukkit.getLogger().info(name + " issued server command: " + message);
			server.dispatch(this, message.substring(1));
		}else{
			Bukkit.getLogger().info("<" + name + "> " + message);
		}
	}
}
