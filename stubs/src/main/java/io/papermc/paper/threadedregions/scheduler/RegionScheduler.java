// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

@FunctionalInterface
public interface RegionScheduler {
    /** Runs the task on the thread that owns the region of the location. */
    ScheduledTask run(JavaPlugin plugin, Location location, Consumer<ScheduledTask> task);
}
