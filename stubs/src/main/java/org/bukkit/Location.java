// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit;

public final class Location {
    private final double x;
    private final double y;
    private final double z;

    /**
     * Unlike Bukkit's Location, this one takes no world and has no getters.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
