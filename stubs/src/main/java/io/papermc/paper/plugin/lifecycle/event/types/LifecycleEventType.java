// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event.types;

/** Identifies a lifecycle event whose handlers receive an E. */
public final class LifecycleEventType<E> {
    LifecycleEventType() {
    }
}
