// Replacement for the MySQL helper that TokenCurrency and Tools call: one shared JDBC connection.
package code.husky.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

public class MySQL {

	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	public MySQL(JavaPlugin plugin, String host, String port, String database, String user, String password) {
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	/**
	 * Failures print a message and give null here, whereas the library's openConnection declares
	 * and throws SQLException.
	 */
	public Connection openConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(url, user, password);
			}
			return connection;
		} catch (SQLException e) {
			System.out.println("Could not open " + url + ": " + e.getMessage());
			return null;
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateSQL(String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
