// Stands in for the Paper server that loads the plug-in (see README.md): only what its jobs need.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.Set;

import org.bukkit.entity.Entity;

/** A player: its scheduler runs tasks on the server thread until the player is removed. */
public class StandInEntity extends StandInSender implements Entity {
    private final StandInServer server;
    private volatile boolean removed;

    public StandInEntity(StandInServer server, Set<String> permissions) {
        super(permissions);
        this.server = server;
    }

    public void remove() {
        removed = true;
    }

    @Override
    public EntityScheduler getScheduler() {
        // Tasks run on the one shared server thread, not on the entity's own region thread as in
        // Folia.
        return (plugin, task, retired) -> removed ? null : server.runOnServerThread(scheduled -> {
            if (!removed) {
                task.accept(scheduled);
            } else if (retired != null) {
                retired.run();
            }
        });
    }
}
