// Stands in for the Paper server that loads the plug-in (see README.md): only what its jobs need.
package standin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;

/** Prints what it is sent as plain text and keeps it in messages. */
public class StandInSender implements CommandSender {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final Set<String> permissions;

    /** A null set grants every permission. */
    public StandInSender(Set<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println(text);
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions == null || permissions.contains(name);
    }
}
