// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;

@FunctionalInterface
public interface Block {
    Location getLocation();
}
