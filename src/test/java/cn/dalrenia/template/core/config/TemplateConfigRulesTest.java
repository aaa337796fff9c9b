/*
 * Checks the migrator and the codec directly on plain maps, with no file involved.
 */
package cn.dalrenia.template.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateConfigRulesTest {
    @Test
    void migrationKeepsMessageOverStatusMessageAndRejectsBadVersions() {
        TemplateConfigMigrator migrator = new TemplateConfigMigrator();
        // When both keys are present, the old status-message value is dropped, message wins, and
        // schema-version 1 is added.
        assertEquals(
                Map.of("schema-version", 1, "message", "New"),
                migrator.migrate(Map.of("status-message", "Old", "message", "New"))
        );
        // A fractional version is rejected rather than rounded, and a string version rather than
        // parsed.
        assertThrows(ConfigValidationException.class, () -> migrator.migrate(Map.of("schema-version", 1.5)));
        assertThrows(ConfigValidationException.class, () -> migrator.migrate(Map.of("schema-version", "1")));
    }

    @Test
    void decodeDefaultsMissingKeysWarnsOnUnknownOnesAndLimitsLength() {
        TemplateSettingsCodec codec = new TemplateSettingsCodec();
        ConfigLoadResult result = codec.decode(Map.of("extra", 1));
        assertEquals(TemplateSettings.defaults(), result.settings());
        // An unknown key gives a warning, not an error, and everything else still falls back to
        // its default.
        assertEquals(List.of("未知配置项: extra"), result.warnings());
        // 256 characters is the longest message accepted; at 257 the codec rejects it.
        assertEquals(256, codec.decode(Map.of("message", "x".repeat(256))).settings().message().length());
        assertThrows(ConfigValidationException.class, () -> codec.decode(Map.of("message", "x".repeat(257))));
    }
}
