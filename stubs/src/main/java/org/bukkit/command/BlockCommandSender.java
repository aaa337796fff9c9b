// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.command;

import org.bukkit.block.Block;

/** A command block. */
public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}
