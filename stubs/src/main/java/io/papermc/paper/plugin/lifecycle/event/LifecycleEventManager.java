// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plug-in's lifecycle handlers; the server fires each event type through fire(). */
public final class LifecycleEventManager {
    private final Map<LifecycleEventType<?>, List<LifecycleEventHandler<?>>> handlers = new ConcurrentHashMap<>();

    public <E> void registerEventHandler(LifecycleEventType<E> eventType, LifecycleEventHandler<E> handler) {
        handlers.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(LifecycleEventType<E> eventType, E event) {
        handlers.getOrDefault(eventType, List.of()).forEach(handler -> ((LifecycleEventHandler<E>) handler).run(event));
    }
}
