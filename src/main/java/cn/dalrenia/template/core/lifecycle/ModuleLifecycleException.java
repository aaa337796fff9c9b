/*
 * Thrown by ModuleManager when starting or stopping modules fails, wrapping the first failure.
 */
package cn.dalrenia.template.core.lifecycle;

public final class ModuleLifecycleException extends RuntimeException {
    public ModuleLifecycleException(String message, Throwable cause) {
        super(message, cause);
    }
}
