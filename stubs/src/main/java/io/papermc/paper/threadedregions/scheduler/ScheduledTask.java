// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

/**
 * cancel returns nothing here, while Paper's ScheduledTask.cancel reports the outcome as a
 * CancelledState.
 */
@FunctionalInterface
public interface ScheduledTask {
    /** Stops the task if it has not run yet. */
    void cancel();
}
