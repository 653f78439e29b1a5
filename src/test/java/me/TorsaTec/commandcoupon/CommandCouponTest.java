/*
 * Runs the plugin inside StandInServer with System.out captured, then checks its replies and the
 * saved coupons.data. run starts the server lazily, so a test that edits config.yml or
 * coupons.data on disk sets server to null to force a fresh onEnable that rereads them.
 */
package me.TorsaTec.commandcoupon;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandCouponTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;
	
	/**
	 * Returns only what these lines printed, since output is reset after each call.
	 */
	private String run(String... lines) throws Exception {
		if(server == null){
			System.setOut(new PrintStream(output));
			server = new StandInServer(getClass().getClassLoader(), folder.getRoot());
		}
		for(String line : lines){
			server.line(line);
		}
		String printed = output.toString();
		output.reset();
		return printed;
	}
	
	private String coupon(String printed){
		// A made coupon needs the success line and no bare "/commandcoupon" usage reply; the code
		// is the first token after "Coupon: ", so "Coupon: 4821 ok" gives 4821.
		assertTrue(printed.contains("Successfully made coupon!") && !printed.contains("/commandcoupon\n"));
		return printed.split("Coupon: ")[1].split("\\s")[0];
	}
	
	private YamlConfiguration data() throws Exception {
		YamlConfiguration data = new YamlConfiguration();
		data.load(new File(folder.getRoot(), "CommandCoupon/coupons.data"));
		return data;
	}
	
	@Test
	public void enableAddsAnEmptyUsedListAndKeepsOne() throws Exception {
		run();
		assertEquals("[]", data().getString("used.6"));
		// Replace the file with one used code, then restart, so the next enable must keep that
		// list instead of resetting it.
		Files.write(new File(folder.getRoot(), "CommandCoupon/coupons.data").toPath(), "used: {'6': [abc123]}".getBytes());
		server = null;
		run();
		assertEquals("[abc123]", data().getString("used.6"));
	}
	
	@Test
	public void helpShowsTheStaffCommandsOnlyToStaff() throws Exception {
		String printed = run("commandcoupon", "Steve: /commandcoupon redeem", "op Alex", "Alex: /commandcoupon");
		assertTrue(printed.contains("[to console] /commandcoupon generate"));
		assertFalse(printed.contains("[to Steve] /commandcoupon generate"));
		assertTrue(printed.contains("[to Alex] /commandcoupon generate"));
	}
	
	@Test
	public void generateStoresTheCommandForStaffUnderANewCodeAsTheConfigSays() throws Exception {
		String code = coupon(run("commandcoupon generate say hello world"));
		assertEquals("say hello world", data().getString("new.6." + code));
		// Steve is not op, so his generate must print no coupon.
		assertFalse(run("Steve: /commandcoupon generate say hi").contains("Coupon:"));
		// Length 1 with digits only gives ten possible codes, so the redeemed first code plus nine
		// distinct new ones must together be exactly the ten digits.
		Files.write(new File(folder.getRoot(), "CommandCoupon/config.yml").toPath(), "Coupon_Length: 1\nAllow_Letters: false\nAllow_Numbers: true".getBytes());
		server = null;
		String codes = coupon(run("commandcoupon generate say hi"));
		run("Steve: /commandcoupon redeem " + codes);
		for(int i = 1; i < 10; i++){
			String next = coupon(run("commandcoupon generate say hi"));
			assertFalse(codes.contains(next));
			codes += next;
		}
		assertTrue(codes.matches("[0-9]{10}"));
	}
	
	@Test
	public void redeemRunsTheCommandWithOpForItAloneAndUsesTheCouponUp() throws Exception {
		// The stored command is itself a generate, so Steve, who is not op, redeeming it shows the
		// command ran with op; his own generate afterwards shows op did not stay.
		String code = coupon(run("commandcoupon generate commandcoupon generate say hi"));
		String printed = run("Steve: /commandcoupon redeem " + code);
		assertTrue(printed.contains("Successfully redeemed coupon!"));
		String made = coupon(printed);
		YamlConfiguration data = data();
		assertFalse(data.contains("new.6." + code));
		assertEquals("say hi", data.getString("new.6." + made));
		assertEquals("[" + code + "]", data.getString("used.6"));
		printed = run("Steve: /commandcoupon redeem " + code, "Steve: /commandcoupon redeem unknown", "Steve: /commandcoupon generate heal");
		assertTrue(printed.contains("That coupon has already been redeemed!"));
		assertTrue(printed.contains("That coupon does not exist!"));
		assertFalse(printed.contains("Coupon:"));
		// Alex is already op and must still generate after redeeming, so redeeming must not take
		// away op a player already had.
		coupon(run("op Alex", "Alex: /commandcoupon redeem " + made, "Alex: /commandcoupon generate heal"));
	}
	
	@Test
	public void disableLogsTheShutdownMessageThroughMakeColors() throws Exception {
		run();
		server.disable();
		assertTrue(run().contains("[INFO] CommandCoupon from ExampleDev shutting down."));
		// & codes become § codes, and a backslash becomes a space.
		assertEquals("\u00A7ca b\u00A7r", CommandCoupon.makeColors("&ca\\b&r"));
	}
}
