/*
 * Reports a rejected config value as an unchecked exception whose message is the key, a colon,
 * then the reason.
 */
package cn.dalrenia.template.core.config;

/**
 * Unchecked exception for a config value that is rejected; its message names the key.
 */
public final class ConfigValidationException extends RuntimeException {
    public ConfigValidationException(String key, String message) {
        super(key + ": " + message);
    }
}
