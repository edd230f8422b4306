// Stand-in for the Minecraft server: loads the plug-in named in plugin.yml and takes console lines (join, commands, stop).
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	private static final CommandSender CONSOLE = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("join") && words.length > 1) {
				Player player = new Player(words[1], Arrays.asList(Arrays.copyOfRange(words, 2, words.length)));
				Bukkit.players.put(words[1].toLowerCase(), player);
				Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
				continue;
			}
			CommandSender sender = words[0].startsWith("/") ? CONSOLE : Bukkit.getPlayer(words[0]);
			int at = sender == CONSOLE ? 0 : 1;
			if (sender == null || words.length <= at || !words[at].startsWith("/")) {
				System.out.println("Unknown player or line: " + line);
				continue;
			}
			String label = words[at].substring(1);
			// Only the names under commands in plugin.yml are found here, whereas Bukkit also
			// matches their listed aliases and the plugin-prefixed form.
			Map<String, String> command = commands.get(label.toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command");
				continue;
			}
			try {
				if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, at + 1, words.length))) {
					sender.sendMessage(command.get("usage").replace("<command>", label));
				}
			} catch (Exception e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}
}
