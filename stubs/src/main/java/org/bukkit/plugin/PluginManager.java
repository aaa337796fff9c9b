// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        HandlerList.register(listener, plugin);
    }
}
