/*
 * Reads the stored configuration, upgrades it through the migrator, validates it with the codec,
 * writes back any change and then publishes the settings for lock-free reads through current().
 * Load and reload share one path under the instance lock. The store is written only after decoding
 * succeeds, so an invalid configuration leaves both the store and the published settings
 * unchanged.
 */
package cn.dalrenia.template.core.config;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ConfigService {
    private final ConfigStore store;
    private final TemplateConfigMigrator migrator;
    private final TemplateSettingsCodec codec;

    /**
     * Null until the first successful read; written only under the lock and read without it.
     */
    private final AtomicReference<TemplateSettings> active = new AtomicReference<>();

    public ConfigService(ConfigStore store) {
        this(store, new TemplateConfigMigrator(), new TemplateSettingsCodec());
    }

    ConfigService(
            ConfigStore store,
            TemplateConfigMigrator migrator,
            TemplateSettingsCodec codec
    ) {
        this.store = Objects.requireNonNull(store);
        this.migrator = Objects.requireNonNull(migrator);
        this.codec = Objects.requireNonNull(codec);
    }

    public synchronized ConfigLoadResult load() throws IOException {
        // load and reload hand off to each other only in the state they do not handle, so the
        // recursion stops after one hop and both end in readAndPublish.
        if (active.get() != null) {
            return reload();
        }
        return readAndPublish();
    }

    public synchronized ConfigLoadResult reload() throws IOException {
        if (active.get() == null) {
            return load();
        }
        return readAndPublish();
    }

    public TemplateSettings current() {
        TemplateSettings settings = active.get();
        if (settings == null) {
            throw new IllegalStateException("配置尚未加载");
        }
        return settings;
    }

    private ConfigLoadResult readAndPublish() throws IOException {
        boolean existed = store.exists();
        Map<String, Object> original;
        if (existed) {
            original = new LinkedHashMap<>(store.load());
        } else {
            TemplateSettings defaults = TemplateSettings.defaults();
            original = Map.of(
                    "schema-version", TemplateConfigMigrator.CURRENT_SCHEMA,
                    "enabled", defaults.enabled(),
                    "message", defaults.message()
            );
        }

        Map<String, Object> migrated = migrator.migrate(original);
        ConfigLoadResult candidate = codec.decode(migrated);
        // A changed map, such as a version-0 map with status-message, is saved after the old copy
        // is backed up; a missing store is saved with the defaults.
        if (!migrated.equals(original)) {
            if (existed) {
                store.backup();
            }
            store.save(migrated);
        } else if (!existed) {
            store.save(migrated);
        }
        active.set(candidate.settings());
        return candidate;
    }
}
