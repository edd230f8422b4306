// Stand-in for Bukkit's YamlConfiguration: loads a YAML file, or nothing when it is missing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> root) {
		super(root);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> root = null;
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			root = new Yaml().load(reader);
		} catch (IOException e) {
		}
		return new YamlConfiguration(root == null ? new LinkedHashMap<>() : root);
	}
}
