/*
 * Runs a coupon system in which staff generate random codes, each bound to a stored command, and a
 * player redeems a code once to have that command run as if they typed it. Codes live in
 * coupons.data under keys that include the configured Coupon_Length: a pending code maps to its
 * command at new.<length>.<code>, and redeemed codes are listed at used.<length>. onEnable seeds
 * the used list, onCommand parses generate and redeem, and generateCoupon draws and stores a fresh
 * code. Because every key includes the length, changing Coupon_Length leaves codes made under the
 * old length unreachable.
 */
package me.TorsaTec.commandcoupon;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import me.TorsaTec.commandcoupon.Utils.EnableShit;
import me.TorsaTec.commandcoupon.Utils.PluginFile;

import org.apache.commons.lang.RandomStringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandCoupon extends JavaPlugin implements Listener {
	
	/**
	 * A single SecureRandom instance shared by every draw in generateCoupon.
	 */
	private static final SecureRandom COUPON_RANDOM = new SecureRandom();
	
	@Override
	public void onEnable(){
		EnableShit.handleOnEnable(this, this, "-1");
		PluginFile pf = new PluginFile(this, "coupons.data");
		int couponLength = getConfig().getInt("Coupon_Length");
		// Creates an empty used list the first time a length is seen, so that key exists before
		// any redeem or generate.
		if(!pf.contains("used." + couponLength)){
			pf.set("used." + couponLength, new ArrayList<String>());
			pf.save();
		}
	}
	
	@Override
	public void onDisable(){
		Bukkit.getLogger().info(makeColors("CommandCoupon from ExampleDev shutting down. Bshzzzzzz"));
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		PluginFile pf = new PluginFile(this, "coupons.data");
		if (sender instanceof Player)
		{
			Player p = (Player) sender;
			boolean explain = false;
			boolean isOp;
			// Only the commandcoupon label is handled; any other label falls through and returns
			// true with no message.
			if(label.equalsIgnoreCase("commandcoupon")){
				// Fewer than two arguments, for example a bare /commandcoupon or /commandcoupon
				// redeem, shows the help text.
				if(args.length < 2){
					explain = true;
				}else if(args.length == 2){
					if(args[0].equalsIgnoreCase("redeem")){
						String code = args[1];
						// The used list is checked before the pending lookup, so a redeemed code
						// reports already redeemed rather than not existing.
						if(pf.getStringList("used." + getConfig().getInt("Coupon_Length")).contains(code)){
							p.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] That coupon has already been redeemed!");  
							return false;
						}else if(pf.contains("new." + getConfig().getInt("Coupon_Length") + "." + code)){
							String command = pf.getString("new." + getConfig().getInt("Coupon_Length") + "." + code);
							// The code leaves pending and joins used, and the file is saved,
							// before the command runs, so a second redeem of the same code hits
							// the used check.
							pf.set("new." + getConfig().getInt("Coupon_Length") + "." + code, null);
							List<String> used = pf.getStringList("used." + getConfig().getInt("Coupon_Length"));
							if(used == null) used = new ArrayList<String>();
							used.add(code);
							pf.set("used." + getConfig().getInt("Coupon_Length"), used);
							pf.save();
							// Temporarily grant op so the stored command runs regardless of the player's permissions
							isOp = p.isOp();
							if(!isOp){
								p.setOp(true);
							}
							// A leading slash makes chat dispatch the text as a command from the
							// player; for example, a stored "give @p diamond 1" becomes "/give @p
							// diamond 1".
							p.chat("/" + command);
							// Op is removed only if the player lacked it beforehand, so an
							// existing operator keeps op.
							if(!isOp){
								p.setOp(false);
							}
							p.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] Successfully redeemed coupon!");
						}else{
							p.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] That coupon does not exist!");
							return false;
						}
					}else if(args[0].equalsIgnoreCase("generate") && p.hasPermission("commandcoupon.staff")){
						p.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] Successfully made coupon!");
						p.sendMessage("Coupon: " + generateCoupon(args[1]));
					}
				}else if(args.length > 2){
					if(args[0].equalsIgnoreCase("generate") && p.hasPermission("commandcoupon.staff")){
						p.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] Successfully made coupon!");
						String command = "";
						// Joins every argument after generate, each followed by a space, and then
						// cuts the trailing space; for example, generate give me becomes "give
						// me".
						for(int i = 1; i < args.length; i++){
							command += args[i] + " ";
						}
						command = command.substring(0, command.length()-1);
						p.sendMessage("Coupon: " + generateCoupon(command));
					}
				}
			}
			if(explain){
				p.sendMessage(ChatColor.BLUE + "Player Commands:");
				p.sendMessage("/commandcoupon redeem <coupon>" + ChatColor.GRAY + " - Redeems a coupon.");
				if(p.hasPermission("commandcoupon.staff")){
					p.sendMessage(ChatColor.BLUE + "Staff Commands:");
					p.sendMessage("/commandcoupon generate <command>" + ChatColor.GRAY + " - Generates a redeemable coupon.");
				}
			}
		}else{
			// Non-player senders can generate without a permission check; redeem is not handled
			// for them and does nothing.
			boolean explain = false;
			if(label.equalsIgnoreCase("commandcoupon")){
				if(args.length < 2){
					explain = true;
				}else if(args.length == 2){
					if(args[0].equalsIgnoreCase("generate")){
						sender.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] Successfully made coupon!");
						sender.sendMessage("Coupon: " + generateCoupon(args[1]));
					}
				}else if(args.length > 2){
					if(args[0].equalsIgnoreCase("generate")){
						sender.sendMessage("[" + ChatColor.BLUE + "CommandCoupon" + ChatColor.RESET + "] Successfully made coupon!");
						String command = "";
						for(int i = 1; i < args.length; i++){
							command += args[i] + " ";
						}
						command = command.substring(0, command.length()-1);
						sender.sendMessage("Coupon: " + generateCoupon(command));
					}
				}
			}
			if(explain){
				sender.sendMessage(ChatColor.BLUE + "Player Commands:");
				sender.sendMessage("/commandcoupon redeem <coupon>" + ChatColor.GRAY + " - Redeems a coupon.");
				// Staff commands are always listed here, because no permission is checked.
				sender.sendMessage(ChatColor.BLUE + "Staff Commands:");
				sender.sendMessage("/commandcoupon generate <command>" + ChatColor.GRAY + " - Generates a redeemable coupon.");
			}
		}
		return true;
	}
	
	/**
	 * Reads the length and the letter and digit flags from config, draws a code, stores the
	 * command under it as pending, saves, and returns the code.
	 */
	public String generateCoupon(String command){
		PluginFile pf = new PluginFile(this, "coupons.data");
		int couponLength = getConfig().getInt("Coupon_Length");
		boolean allowLetters = getConfig().getBoolean("Allow_Letters");
		boolean allowNumbers = getConfig().getBoolean("Allow_Numbers");
		// A start and end of 0 let the library choose its default character range from the letter
		// and digit flags.
		String coupon = RandomStringUtils.random(couponLength, 0, 0, allowLetters, allowNumbers, null, COUPON_RANDOM);
		// Keep drawing until the code is neither pending nor already redeemed
		while(pf.contains("new." + couponLength + "." + coupon) || pf.getStringList("used." + couponLength).contains(coupon)){
			coupon = RandomStringUtils.random(couponLength, 0, 0, allowLetters, allowNumbers, null, COUPON_RANDOM);
		}
		pf.set("new." + couponLength + "." + coupon, command);
		pf.save();
		return coupon;
	}
	
	/**
	 * Replaces each lowercase ampersand code (&0 to &f, &r, &l, &o, &k, &m, &n) with its ChatColor
	 * sequence; for example, "&aHi" becomes green "Hi". Uppercase codes are left as they are.
	 */
	public static String makeColors(String s)
  {
    String replaced = s.replaceAll("&0", ChatColor.BLACK+"");
    replaced = replaced.replaceAll("&1", ChatColor.DARK_BLUE+"");
    replaced = replaced.replaceAll("&2", ChatColor.DARK_GREEN+"");
    replaced = replaced.replaceAll("&3", ChatColor.DARK_AQUA+"");
    replaced = replaced.replaceAll("&4", ChatColor.DARK_RED+"");
    replaced = replaced.replaceAll("&5", ChatColor.DARK_PURPLE+"");
    replaced = replaced.replaceAll("&6", ChatColor.GOLD+"");
    replaced = replaced.replaceAll("&7", ChatColor.GRAY+"");
    replaced = replaced.replaceAll("&8", ChatColor.DARK_GRAY+"");
    replaced = replaced.replaceAll("&9", ChatColor.BLUE+"");
    replaced = replaced.replaceAll("&a", ChatColor.GREEN+"");
    replaced = replaced.replaceAll("&b", ChatColor.AQUA+"");
    replaced = replaced.replaceAll("&c", ChatColor.RED+"");
    replaced = replaced.replaceAll("&d", ChatColor.LIGHT_PURPLE+"");
    replaced = replaced.replaceAll("&e", ChatColor.YELLOW+"");
    replaced = replaced.replaceAll("&f", ChatColor.WHITE+"");
    replaced = replaced.replaceAll("&r", ChatColor.RESET+"");
    replaced = replaced.replaceAll("&l", ChatColor.BOLD+"");
    replaced = replaced.replaceAll("&o", ChatColor.ITALIC+"");
    replaced = replaced.replaceAll("&k", ChatColor.MAGIC+"");
    replaced = replaced.replaceAll("&m", ChatColor.STRIKETHROUGH+"");
    replaced = replaced.replaceAll("&n", ChatColor.UNDERLINE+"");
    // The pattern \\\\ is a regex for one literal backslash, and each one becomes a space.
    replaced = replaced.replaceAll("\\\\", " ");
    return replaced;
  }
}
