/*
 * Drives the plugin end to end: each test feeds console lines to ConsoleServer.main through a
 * replaced System.in, captures what it prints, and checks the replies and the tokens table, read
 * over its own JDBC connection. Before all tests the config is written with MySQL credentials and
 * starter-tokens 5, and the tokens table is dropped. Every run builds a new plugin, player map and
 * plugin manager, but the table persists between tests, so each test joins its own player names.
 */
package de.landafen.tokencurrency;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.ConsoleServer;

class TokenCurrencyTest {

	private static final Path CONFIG = Path.of("plugins/TokenCurrency/config.yml");
	private static final String PREFIX = "§7[§6TokenCurrency§7] ";

	@BeforeAll
	static void writeConfigBeforeThePluginLoads() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// target-offline is left out so that the first enable has to add it as a default while
		// keeping starter-tokens at 5, which the first test checks.
		Files.writeString(CONFIG, "mysql:\n  host: localhost\n  user: user\n  password: password\n  database: database\nstarter-tokens: 5\n");
		try (Connection connection = connect()) {
			connection.createStatement().execute("DROP TABLE IF EXISTS tokens");
		}
	}

	@Test
	void enableWritesDefaultsKeepsValuesAndCreatesTable() throws Exception {
		run("stop");
		String config = Files.readString(CONFIG);
		assertTrue(config.contains("starter-tokens: 5") && config.contains("target-offline: '%target% is not online!'"), config);
		// GROUP_CONCAT over no rows gives null, so this passes once the table exists and holds no
		// row for the name.
		assertEquals(null, tokens("Nobody"));
	}

	@Test
	void stopClosesTheConnection() throws Exception {
		run("stop");
		// The stop line ends the input loop so onDisable runs, and the static sql field is still
		// reachable after main returns.
		assertTrue(TokenCurrency.sql.getConnection().isClosed());
	}

	@Test
	void firstJoinCreatesOneRowOf100() throws Exception {
		// Two rows would read back as 100,100, so a plain 100 shows that the second join added
		// nothing.
		run("join Alice", "join Alice");
		assertEquals("100", tokens("Alice"));
	}

	@Test
	void tokensShowsOwnBalance() throws Exception {
		assertTrue(run("join Bob", "Bob /tokens").contains("[Bob] " + PREFIX + "Your current balance is 100 Tokens!"));
	}

	@Test
	void tokensNameNeedsShowPermissionAndOnlineTarget() throws Exception {
		// dave resolves to Dave because players are stored under lower-cased names; the words
		// after the name in a join line become that player's permissions.
		String out = run("join Carol tc.show", "join Dave", "Carol /tokens dave", "Carol /tokens Nobody", "Dave /tokens Carol");
		assertTrue(out.contains("[Carol] " + PREFIX + "Dave's current balance is 100 Tokens!"), out);
		assertTrue(out.contains("[Carol] " + PREFIX + "Nobody is not online!"), out);
		assertTrue(out.contains("[Dave] §cMissing Permission 'tc.show'"), out);
	}

	@Test
	void addNeedsPermissionAndOnlineTargetAndTellsBoth() throws Exception {
		String out = run("join Erin tc.add", "join Finn", "Erin /tokens add Finn 50", "Erin /tokens add Nobody 5", "Finn /tokens add Erin 5");
		assertEquals("150", tokens("Finn"));
		// Finn lacks tc.add, so his attempt leaves Erin at 100.
		assertEquals("100", tokens("Erin"));
		assertTrue(out.contains("[Finn] " + PREFIX + "50 Tokens have been added to your account"), out);
		assertTrue(out.contains("[Erin] " + PREFIX + "You gave Finn 50 Tokens!"), out);
		assertTrue(out.contains("[Erin] " + PREFIX + "Nobody is not online!"), out);
		assertTrue(out.contains("[Finn] §cMissing Permission 'tc.add'"), out);
	}

	@Test
	void removeHasNoLowerBoundAndTellsBoth() throws Exception {
		String out = run("join Gina tc.remove", "join Hank", "Gina /tokens remove Hank 150");
		// 100 minus 150 gives -50, with no floor at zero.
		assertEquals("-50", tokens("Hank"));
		assertTrue(out.contains("[Hank] " + PREFIX + "150 Tokens have been removed from your account"), out);
		assertTrue(out.contains("[Gina] " + PREFIX + "You removed 150 Tokens from Hank !"), out);
	}

	@Test
	void consoleGetsNoReply() throws Exception {
		// A false return would print the usage line, so output holding only the connect message
		// means the console got no reply at all.
		assertEquals("[TokenCurrency] SQL CONNECTED", run("/tokens").trim());
	}

	static String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// End of input also ends the loop, so onDisable runs even without a stop line.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)));
		System.setOut(new PrintStream(buffer, true, UTF_8));
		try {
			ConsoleServer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return buffer.toString(UTF_8);
	}

	static String tokens(String player) throws Exception {
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement("SELECT GROUP_CONCAT(tokens) FROM tokens WHERE player=?")) {
			statement.setString(1, player);
			ResultSet rows = statement.executeQuery();
			// An aggregate query always returns exactly one row.
			rows.next();
			return rows.getString(1);
		}
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/database", "user", "password");
	}
}
