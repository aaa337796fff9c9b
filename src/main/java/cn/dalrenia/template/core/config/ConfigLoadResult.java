/*
 * Pairs decoded settings with their non-fatal warnings, keeping an immutable copy of the warnings.
 */
package cn.dalrenia.template.core.config;

import java.util.List;

public record ConfigLoadResult(TemplateSettings settings, List<String> warnings) {
    public ConfigLoadResult {
        warnings = List.copyOf(warnings);
    }
}
