// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/** The listeners registered on this server, each with the plug-in that registered it. */
public final class HandlerList {
    private static final Map<Listener, JavaPlugin> REGISTERED = new ConcurrentHashMap<>();

    private HandlerList() {
    }

    public static void register(Listener listener, JavaPlugin plugin) {
        REGISTERED.put(listener, plugin);
    }

    public static void unregisterAll(Listener listener) {
        REGISTERED.remove(listener);
    }

    /**
     * Bukkit's version returns RegisteredListener entries, not the listeners themselves.
     */
    public static List<Listener> getRegisteredListeners(JavaPlugin plugin) {
        return REGISTERED.entrySet().stream().filter(entry -> entry.getValue() == plugin).map(Map.Entry::getKey).toList();
    }
}
