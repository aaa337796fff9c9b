/*
 * Reads and writes the plug-in's raw settings with SnakeYAML, in a file named config.yml inside
 * the plugin's data folder. The path is fixed once, at construction. load gives a map with string
 * keys in file order; backup copies the file aside; save writes block-style YAML and creates the
 * folder if it is missing.
 */
package cn.dalrenia.template.paper.config;

import cn.dalrenia.template.core.config.ConfigStore;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Keeps the raw config in config.yml in the plugin's data folder, read and written as YAML. */
public final class PaperYamlConfigStore implements ConfigStore {
    private final Path file;

    public PaperYamlConfigStore(final JavaPlugin plugin) {
        this.file = plugin.getDataFolder().toPath().resolve("config.yml");
    }

    @Override
    public boolean exists() {
        return Files.exists(this.file);
    }

    /** An empty file is an empty map; a file that holds no mapping is rejected. */
    @Override
    public Map<String, Object> load() throws IOException {
        final Object loaded;
        try (Reader reader = Files.newBufferedReader(this.file)) {
            loaded = new Yaml().load(reader);
        }
        final Map<String, Object> values = new LinkedHashMap<>();
        if (loaded instanceof Map<?, ?> map) {
            // Keys pass through String.valueOf, so a YAML key 1 becomes "1". LinkedHashMap keeps
            // the order in which the keys appear in the file.
            map.forEach((key, value) -> values.put(String.valueOf(key), value));
        } else if (loaded != null) {
            throw new IOException(this.file + " does not hold a mapping of keys to values");
        }
        return values;
    }

    /** Copies config.yml to config.yml.bak beside it, replacing an earlier backup. */
    @Override
    public void backup() throws IOException {
        Files.copy(this.file, this.file.resolveSibling("config.yml.bak"), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void save(final Map<String, Object> values) throws IOException {
        // On a first run the data folder may not exist yet.
        Files.createDirectories(this.file.getParent());
        final DumperOptions options = new DumperOptions();
        // Block style writes one key per line instead of an inline {...} map.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // newBufferedWriter truncates an existing file by default, so the old contents are gone as
        // soon as writing starts.
        try (Writer writer = Files.newBufferedWriter(this.file)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
