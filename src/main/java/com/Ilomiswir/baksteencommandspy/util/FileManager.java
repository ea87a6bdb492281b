package com.Ilomiswir.baksteencommandspy.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class FileManager {

	// Each loaded YAML file is kept under a name, so any class can reach and save it.
	private static final Map<String, FileManager> files = new HashMap<>();

	private File file;
	private Configuration config;

	// A missing folder or file is made empty first.
	public static FileManager load(String name, File file) {
		FileManager manager = new FileManager();
		manager.file = file;
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
			manager.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		files.put(name, manager);
		return manager;
	}

	public static FileManager get(String name) {
		return files.get(name);
	}

	public Configuration getConfig() {
		return config;
	}

	public void save() {
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
