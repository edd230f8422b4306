/*
 * Reads and changes token balances in the MySQL `tokens` table, which has one row per player name.
 * Each method opens the shared connection from TokenCurrency.sql, runs its statements and closes
 * it again. addTokens and removeTokens first call getTokens, which makes sure a row exists and
 * supplies the old balance. They then write the new total and message the player.
 */
package de.landafen.tokencurrency;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class Tools {

	/**
	 * Returns the stored balance, or inserts a row with 100 tokens for an unknown name and returns
	 * 100.
	 */
	public static int getTokens(Player p) throws SQLException {
		TokenCurrency.sql.openConnection();
		int balance = 0;
		PreparedStatement st = TokenCurrency.sql.getConnection().prepareStatement("SELECT * FROM `tokens` WHERE player=?");
		st.setString(1, p.getName());
		final ResultSet rs = st.executeQuery();
		if(rs.next()) {
			balance = rs.getInt("tokens");
		} else {
			PreparedStatement insert = TokenCurrency.sql.getConnection().prepareStatement("INSERT INTO `tokens` (`player`, `tokens`) VALUES (?, 100)");
			insert.setString(1, p.getName());
			insert.executeUpdate();
			balance = 100;
		}
		TokenCurrency.sql.closeConnection();
		return balance;
	}
	public static void addTokens(Player p, int amount) throws SQLException {
		// getTokens closes the connection when done, so it must be reopened here; it also created
		// the row if it was missing, so the SELECT below finds it.
		int balance = getTokens(p);	
		TokenCurrency.sql.openConnection();
		PreparedStatement st = TokenCurrency.sql.getConnection().prepareStatement("SELECT * FROM `tokens` WHERE player=?");
		st.setString(1, p.getName());
		ResultSet rs = st.executeQuery();
		// The new total is computed in Java, e.g. 100 + 30 writes 130; the UPDATE replaces the
		// stored value rather than adding to it in SQL.
		int newTotal = balance + amount;
		if(rs.next()) {
			PreparedStatement update = TokenCurrency.sql.getConnection().prepareStatement("UPDATE `tokens` SET tokens=? WHERE player=?");
			update.setInt(1, newTotal);
			update.setString(2, p.getName());
			update.executeUpdate();
			String text = MessageHandler.getMessage("message.add");
			String message = text.replace("%amount%", amount+"");
			p.sendMessage(message);
		}
TokenCurrency.sql.closeConnection();
	}
	
	public static void removeTokens(Player p, int amount) throws SQLException {
		int balance = getTokens(p);
		TokenCurrency.sql.openConnection();
		PreparedStatement st = TokenCurrency.sql.getConnection().prepareStatement("SELECT * FROM `tokens` WHERE player=?");
		st.setString(1, p.getName());
		ResultSet rs = st.executeQuery();
		// Same flow as addTokens with subtraction: a balance of 100 and an amount of 30 stores 70.
		int newTotal = balance - amount;
		if(rs.next()) {
			PreparedStatement update = TokenCurrency.sql.getConnection().prepareStatement("UPDATE `tokens` SET tokens=? WHERE player=?");
			update.setInt(1, newTotal);
			update.setString(2, p.getName());
			update.executeUpdate();
			String text = MessageHandler.getMessage("message.remove");
			String message = text.replace("%amount%", amount+"");
			p.sendMessage(message);
		}
		TokenCurrency.sql.closeConnection();
	}
}
