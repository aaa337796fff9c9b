/*
 * Collects the handles one module owns so they can all be released together, newest first. A lock
 * on the scope guards the list and the closed flag. Handles are always closed outside that lock,
 * so a slow close never holds up a register call on another thread.
 */
package cn.dalrenia.template.core.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Resources owned by one module. Closing releases them last first; a handle registered after
 * close is closed at once. register and close may be called from different threads.
 */
public final class ResourceScope {
    /**
     * Kept in registration order, and close walks it backwards.
     */
    private final List<ResourceHandle> handles = new ArrayList<>();
    private boolean closed;

    /**
     * Returns the same handle it was given, so a call can be chained; a null handle fails at once
     * with "handle" in the message.
     */
    public <T extends ResourceHandle> T register(T handle) {
        Objects.requireNonNull(handle, "handle");
        synchronized (this) {
            if (!closed) {
                handles.add(handle);
                return handle;
            }
        }
        // The scope is already closed, so the handle is closed right here on the caller's thread,
        // and any exception from it reaches the caller of register.
        handle.close();
        return handle;
    }

    /**
     * A failing handle never skips the rest. The first failure is the cause of the thrown
     * ResourceCleanupException, and later ones are suppressed on it. A second close does nothing.
     */
    public void close() {
        List<ResourceHandle> toClose;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            // Copied and cleared under the lock, so the loop below runs without holding it and no
            // handle can be closed twice.
            toClose = new ArrayList<>(handles);
            handles.clear();
        }
        ResourceCleanupException failure = null;
        for (int i = toClose.size() - 1; i >= 0; i--) {
            try {
                toClose.get(i).close();
            } catch (RuntimeException | Error e) {
                if (failure == null) {
                    failure = new ResourceCleanupException("Failed to close one or more resources", e);
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
