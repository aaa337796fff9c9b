/*
 * Unchecked exception carrying a message and a cause for resource cleanup failures.
 */
package cn.dalrenia.template.core.lifecycle;

public final class ResourceCleanupException extends RuntimeException {
    public ResourceCleanupException(String message, Throwable cause) {
        super(message, cause);
    }
}
