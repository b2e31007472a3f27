//Stand-in for the Bukkit API: settings in a YAML file.
package org.bukkit.util.config;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();
	private String header;

	public Configuration(File file) {
		this.file = file;
	}

	public void load() {
		try (Reader reader = new FileReader(file)) {
			root = new Yaml().load(reader);
		} catch (IOException e) {
		}
		if (root == null) {
			root = new LinkedHashMap<>();
		}
	}

	public void save() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			writer.write((header == null ? "" : header + "\n") + new Yaml().dumpAsMap(root));
		} catch (IOException e) {
		}
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Keys here are flat top-level names; Bukkit's Configuration splits a key on dots into nested
	 * sections.
	 */
	private Object get(String key, Object def) {
		root.putIfAbsent(key, def);
		return root.get(key);
	}

	public String getString(String key, String def) {
		return String.valueOf(get(key, def));
	}

	public int getInt(String key, int def) {
		Object value = get(key, def);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = get(key, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}
}
