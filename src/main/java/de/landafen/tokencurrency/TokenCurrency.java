/*
 * Runs a token balance plugin: on enable it fills in missing config keys, saves them and creates
 * the MySQL `tokens` table if the connection opens. The /tokens command then reads or changes
 * balances through Tools and builds its replies from MessageHandler texts. The static config and
 * MySQL handle here are shared with Tools and MessageHandler. Joining players also pass through
 * Tools, so their row is created on first join.
 */
package de.landafen.tokencurrency;

import code.husky.mysql.MySQL;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenCurrency extends JavaPlugin implements Listener {

			
	public static TokenCurrency tc;
	/**
	 * The config is read from a fixed relative path at class initialization, so cfg is loaded
	 * before onEnable runs and before sql below is built.
	 */
	public static File f = new File("plugins/TokenCurrency", "config.yml");
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
	
	
	
	@Override
	public void onEnable() {
		
		Bukkit.getPluginManager().registerEvents(this, this);

		// copyDefaults together with the save below writes every default the file lacks back to
		// disk and keeps values already set.
		cfg.options().copyDefaults(true);
		cfg.addDefault("mysql.host", "localhost");
		cfg.addDefault("mysql.user", "user");
		cfg.addDefault("mysql.password", "password");
		cfg.addDefault("mysql.database", "database");
		
		cfg.addDefault("starter-tokens", 100);
		
		cfg.addDefault("prefix", "&7[&6TokenCurrency&7] ");
		// The %amount% and %target% placeholders are filled by String.replace in onCommand and
		// Tools.
		cfg.addDefault("message.add", "%amount% Tokens have been added to your account");
		cfg.addDefault("message.remove", "%amount% Tokens have been removed from your account");
		cfg.addDefault("message.admin-add", "You gave %target% %amount% Tokens!");
		cfg.addDefault("message.admin-remove", "You removed %amount% Tokens from %target% !");
		cfg.addDefault("message.balance", "Your current balance is %amount% Tokens!");
		cfg.addDefault("message.balance-others", "%target%'s current balance is %amount% Tokens!");
		cfg.addDefault("message.target-offline", "%target% is not online!");	
		try {
			cfg.save(f);
		} catch (IOException e) {
		
		}
		// The table is only created when openConnection returns a connection; otherwise only a
		// console line is printed.
		Connection c = sql.openConnection();
		if (c != null) {
			// Rows are looked up by player name, not by id; the 32-character column holds the name
			// that Tools stores.
			sql.updateSQL("CREATE TABLE IF NOT EXISTS `tokens` (`id` int(11) NOT NULL AUTO_INCREMENT,`player` varchar(32) NOT NULL,`tokens` int(11) NOT NULL, PRIMARY KEY (`id`))");
			System.out.println("[TokenCurrency] SQL CONNECTED");
		} else {
			System.out.println("[TokenCurrency] Could not Connect to MySQL Database!");
		}
	}
	
	@Override
	public void onDisable() {
		sql.closeConnection();
	}
	
	/**
	 * Static fields initialize in textual order, so this runs after cfg is loaded and reads the
	 * mysql values from the file as it was then, before onEnable adds defaults; the port is fixed
	 * at 3306.
	 */
	public static MySQL sql = new MySQL(tc, cfg.getString("mysql.host"), "3306",cfg.getString("mysql.database"), cfg.getString("mysql.user"), cfg.getString("mysql.password"));
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		// Only players can use the command; other senders get nothing, and returning true keeps
		// Bukkit from printing the usage text.
		if(!(cs instanceof Player)) return true;
		Player p = (Player) cs;

		if(cmd.getName().equalsIgnoreCase("tokens")) {
		
			// With no arguments the sender sees their own balance; Tools.getTokens creates a
			// 100-token row if they have none.
			if(args.length == 0) {
				String message = MessageHandler.getMessage("message.balance");
				try {
					String text = message.replace("%amount%", Tools.getTokens(p)+"");
					p.sendMessage(text);
				} catch (SQLException e) {

				}
				
				}
			// One argument shows another online player's balance and requires tc.show; a name with
			// no online player gets the target-offline text containing the raw argument.
			if(args.length == 1) {
				Player target = Bukkit.getPlayer(args[0]);
				if(p.hasPermission("tc.show")) {
					if(target != null) {
						String text = MessageHandler.getMessage("message.balance-others");
						String withTarget = text.replace("%target%", target.getName());
						try {
							String message = withTarget.replace("%amount%", Tools.getTokens(target)+"");
							p.sendMessage(message);
							System.out.println(message);
						} catch (SQLException e) {
					
						}
					
					} else {
						String text = MessageHandler.getMessage("message.target-offline");
						String withTarget = text.replace("%target%", args[0]);
						p.sendMessage(withTarget);
					}
					} else {
						p.sendMessage("§cMissing Permission 'tc.show'");
					}
				}
				// Three arguments take the form add|remove <name> <amount>, e.g. "add <name> 50";
				// any other argument count gets no reply.
				if(args.length == 3) {
					if(args[0].equalsIgnoreCase("add")) {
						if(p.hasPermission("tc.add")) {
						// The amount is parsed only after the permission check passes, and args[2]
						// must be an integer.
						final int amount = Integer.parseInt(args[2]);
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null) {
							p.sendMessage(MessageHandler.getMessage("message.target-offline").replace("%target%", args[1]));
							return true;
						}
						String text = MessageHandler.getMessage("message.admin-add");
						// The admin text is built before the update and sent only after
						// Tools.addTokens returns; Tools.addTokens also messages the target.
						String withAmount = text.replace("%amount%", amount+"");
						String message = withAmount.replace("%target%", target.getName());
					
						try {
							Tools.addTokens(target, amount);
							p.sendMessage(message);
							System.out.println(message);
						} catch (SQLException e) {
			
						}	
						} else {
							p.sendMessage("§cMissing Permission 'tc.add'");
						}
					}
					// Mirrors the add branch, using tc.remove, the admin-remove text and
					// Tools.removeTokens.
					if(args[0].equalsIgnoreCase("remove")) {
						if(p.hasPermission("tc.remove")) {
						final int amount = Integer.parseInt(args[2]);
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null) {
							p.sendMessage(MessageHandler.getMessage("message.target-offline").replace("%target%", args[1]));
							return true;
						}
						String text = MessageHandler.getMessage("message.admin-remove");
						String withAmount = text.replace("%amount%", amount+"");
						String message = withAmount.replace("%target%", target.getName());
					
						try {
							Tools.removeTokens(target, amount);
							p.sendMessage(message);
							System.out.println(message);
						} catch (SQLException e) {
			
						}
						} else {
							p.sendMessage("§cMissing Permission 'tc.remove'");
						}
					}
				}
		}
		
		// Always returns true, so Bukkit never shows the command's usage message.
		return true;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
										
				try {
					System.out.println(Tools.getTokens(p)+"");
				} catch (SQLException ex) {
	
				}
	}
}
