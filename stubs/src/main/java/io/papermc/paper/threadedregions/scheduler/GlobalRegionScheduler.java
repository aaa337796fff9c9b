// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

@FunctionalInterface
public interface GlobalRegionScheduler {
    ScheduledTask run(JavaPlugin plugin, Consumer<ScheduledTask> task);
}
