// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import org.bukkit.command.CommandSender;

/** An entity, such as a player, that can also send commands. */
public interface Entity extends CommandSender {
    EntityScheduler getScheduler();
}
