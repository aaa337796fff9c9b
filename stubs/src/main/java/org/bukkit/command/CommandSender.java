// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);

    boolean hasPermission(String name);
}
