/*
 * Validated plugin settings; defaults() gives enabled true and the stock message.
 */
package cn.dalrenia.template.core.config;

public record TemplateSettings(boolean enabled, String message) {
    public static TemplateSettings defaults() {
        return new TemplateSettings(true, "DalreNia PluginTemplate is running.");
    }
}
