// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event.handler;

@FunctionalInterface
public interface LifecycleEventHandler<E> {
    void run(E event);
}
