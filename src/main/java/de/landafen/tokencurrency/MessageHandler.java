/*
 * Looks up a configured message by path, prepends the configured prefix and translates '&' color
 * codes.
 */
package de.landafen.tokencurrency;

import org.bukkit.ChatColor;

public class MessageHandler {

	public static String getMessage(String path) {
		String text = TokenCurrency.cfg.getString(path);
		String prefix = TokenCurrency.cfg.getString("prefix");
		return ChatColor.translateAlternateColorCodes('&', prefix + text);
	}
	
}
