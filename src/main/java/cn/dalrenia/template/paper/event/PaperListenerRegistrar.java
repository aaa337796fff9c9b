/*
 * Registers a listener with the server's plugin manager and records an unregister action in the
 * module context's resources. Releasing that resource removes the listener from every handler
 * list.
 */
package cn.dalrenia.template.paper.event;

import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.core.lifecycle.ResourceHandle;

import java.util.Objects;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers Bukkit listeners while tying their unregistration to a module context. */
public final class PaperListenerRegistrar {
    private final JavaPlugin plugin;

    public PaperListenerRegistrar(final JavaPlugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    public ResourceHandle register(final Listener listener, final ModuleContext context) {
        Objects.requireNonNull(listener, "listener");
        Objects.requireNonNull(context, "context");
        this.plugin.getServer().getPluginManager().registerEvents(listener, this.plugin);
        // The handle returned is the one the context holds; its action calls
        // HandlerList.unregisterAll for this listener alone.
        return context.resources().register(() -> HandlerList.unregisterAll(listener));
    }
}
