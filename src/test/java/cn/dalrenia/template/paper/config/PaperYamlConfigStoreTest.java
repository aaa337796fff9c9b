/*
 * Runs ConfigService over a real PaperYamlConfigStore in a temporary folder. The tests cover a
 * first run, migration of an old file, rejection of bad edits, and files that are empty or hold no
 * mapping.
 */
package cn.dalrenia.template.paper.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.dalrenia.template.core.config.ConfigService;
import cn.dalrenia.template.core.config.ConfigValidationException;
import cn.dalrenia.template.core.config.TemplateSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class PaperYamlConfigStoreTest {
    @TempDir
    Path plugins;
    private Path config;
    private Path backup;
    private ConfigService service;

    @BeforeEach
    void setUp() {
        // An empty subclass; init gives it plugins/Template as its data folder, which is the only
        // thing the store reads from it.
        final JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(null, null, this.plugins.resolve("Template").toFile());
        this.config = this.plugins.resolve("Template/config.yml");
        this.backup = this.plugins.resolve("Template/config.yml.bak");
        this.service = new ConfigService(new PaperYamlConfigStore(plugin));
    }

    @Test
    void missingFileIsCreatedWithDefaults() throws IOException {
        // With no file present, load returns the defaults and writes them out.
        assertEquals(TemplateSettings.defaults(), this.service.load().settings());
        assertEquals(
                Map.of("schema-version", 1, "enabled", true, "message", TemplateSettings.defaults().message()),
                new Yaml().load(Files.readString(this.config))
        );
    }

    @Test
    void versionZeroFileIsBackedUpThenMigrated() throws IOException {
        // The file has no schema-version and still uses status-message, so it is treated as the
        // old layout.
        write("enabled: false\nstatus-message: Old\n");
        assertEquals(new TemplateSettings(false, "Old"), this.service.load().settings());
        // The backup holds the original file exactly as it was before migration.
        assertEquals("enabled: false\nstatus-message: Old\n", Files.readString(this.backup));
        assertEquals(
                Map.of("schema-version", 1, "enabled", false, "message", "Old"),
                new Yaml().load(Files.readString(this.config))
        );
    }

    @Test
    void invalidFileIsRejectedUnwrittenAndFailedReloadKeepsSettings() throws IOException {
        write("schema-version: 1\nmessage: Before\n");
        this.service.load();
        // A wrong type, a blank message and an unknown schema version, each tried as a reload
        // after a good load.
        for (final String invalid : List.of("enabled: \"yes\"\n", "message: \"  \"\n", "schema-version: 2\n")) {
            write(invalid);
            assertThrows(ConfigValidationException.class, this.service::reload, invalid);
            // A rejected file is left as it was and is not rewritten with defaults.
            assertEquals(invalid, Files.readString(this.config));
            // The settings from the last good load stay current.
            assertEquals("Before", this.service.current().message());
        }
        // Even the rejected edits that lack schema-version left no backup, so a file is validated
        // before it is backed up.
        assertFalse(Files.exists(this.backup));
    }

    @Test
    void emptyFileLoadsDefaultsAndNonMappingIsRejected() throws IOException {
        write("");
        // An empty file gives an empty map, which decodes to the defaults.
        assertEquals(TemplateSettings.defaults(), this.service.load().settings());
        write("- not a mapping\n");
        // A top-level list makes the store throw IOException, and reload passes it on unchanged.
        assertThrows(IOException.class, this.service::reload);
    }

    private void write(final String yaml) throws IOException {
        Files.createDirectories(this.config.getParent());
        Files.writeString(this.config, yaml);
    }
}
