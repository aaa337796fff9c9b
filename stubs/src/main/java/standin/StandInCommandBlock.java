// Stands in for the Paper server that loads the plug-in (see README.md): only what its jobs need.
package standin;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;

/** A command block at a location; it has every permission. */
public class StandInCommandBlock extends StandInSender implements BlockCommandSender {
    private final Location location;

    public StandInCommandBlock(Location location) {
        super(null);
        this.location = location;
    }

    @Override
    public Block getBlock() {
        return () -> location;
    }
}
