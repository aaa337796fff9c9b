// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** A plug-in's main class; the server calls init() before onEnable(). */
public abstract class JavaPlugin {
    private final LifecycleEventManager lifecycleManager = new LifecycleEventManager();
    private Server server;
    private Logger logger;
    private File dataFolder;

    /**
     * Bukkit's init also takes the plug-in loader, description, file and class loader.
     */
    public final void init(Server server, Logger logger, File dataFolder) {
        this.server = server;
        this.logger = logger;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final Server getServer() {
        return server;
    }

    public final Logger getLogger() {
        return logger;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final LifecycleEventManager getLifecycleManager() {
        return lifecycleManager;
    }
}
