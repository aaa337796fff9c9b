/*
 * Upgrades a raw configuration map to schema 1 and rejects newer or malformed versions.
 */
package cn.dalrenia.template.core.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TemplateConfigMigrator {
    public static final int CURRENT_SCHEMA = 1;

    public Map<String, Object> migrate(Map<String, Object> source) {
        Map<String, Object> values = new LinkedHashMap<>(source);
        int version = schemaVersion(values);
        if (version > CURRENT_SCHEMA) {
            throw new ConfigValidationException(
                    "schema-version",
                    "配置版本 " + version + " 高于当前支持版本 " + CURRENT_SCHEMA
            );
        }
        // Version 0 renames status-message to message, keeps an existing message over the old key,
        // and stamps the current version.
        if (version == 0) {
            Object oldMessage = values.remove("status-message");
            if (oldMessage != null && !values.containsKey("message")) {
                values.put("message", oldMessage);
            }
            values.put("schema-version", CURRENT_SCHEMA);
        }
        // The result is unmodifiable, and Map.copyOf also rejects null values.
        return Map.copyOf(values);
    }

    public int schemaVersion(Map<String, Object> values) {
        Object value = values.get("schema-version");
        if (value == null) {
            return 0;
        }
        if (value instanceof Number number) {
            int version = number.intValue();
            // Accepts only whole, non-negative numbers: 1.5 gives intValue 1, which differs from
            // 1.5, and 4294967296L truncates to 0, so both throw.
            if (number.doubleValue() != version || version < 0) {
                throw new ConfigValidationException("schema-version", "必须是非负整数");
            }
            return version;
        }
        throw new ConfigValidationException("schema-version", "必须是整数");
    }
}
