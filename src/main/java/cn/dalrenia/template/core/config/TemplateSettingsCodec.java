/*
 * Turns a migrated map into TemplateSettings, failing on bad types or values and only warning on
 * unknown keys.
 */
package cn.dalrenia.template.core.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TemplateSettingsCodec {
    private static final Set<String> KNOWN_KEYS = Set.of(
            "schema-version",
            "enabled",
            "message"
    );

    public ConfigLoadResult decode(Map<String, Object> values) {
        List<String> warnings = new ArrayList<>();
        // Warning order follows the map's iteration order, which is unspecified for the migrator's
        // Map.copyOf output.
        for (String key : values.keySet()) {
            if (!KNOWN_KEYS.contains(key)) {
                warnings.add("未知配置项: " + key);
            }
        }

        // Missing keys fall back to the defaults, but a present key of the wrong type throws
        // instead of defaulting.
        Object enabledValue = values.getOrDefault("enabled", true);
        if (!(enabledValue instanceof Boolean enabled)) {
            throw new ConfigValidationException("enabled", "必须是 true 或 false");
        }

        Object messageValue = values.getOrDefault(
                "message",
                TemplateSettings.defaults().message()
        );
        if (!(messageValue instanceof String message)) {
            throw new ConfigValidationException("message", "必须是字符串");
        }
        if (message.isBlank()) {
            throw new ConfigValidationException("message", "不能为空或仅包含空白字符");
        }
        // Length counts UTF-16 chars, so each character outside the basic plane uses two of the
        // 256.
        if (message.length() > 256) {
            throw new ConfigValidationException("message", "长度不能超过 256 个字符");
        }

        return new ConfigLoadResult(new TemplateSettings(enabled, message), warnings);
    }
}
