// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

@FunctionalInterface
public interface EntityScheduler {
    /**
     * Runs the task on the entity's thread, or retired instead when the entity is removed first.
     * Returns null, and runs neither, when the entity has already been removed.
     */
    ScheduledTask run(JavaPlugin plugin, Consumer<ScheduledTask> task, Runnable retired);
}
