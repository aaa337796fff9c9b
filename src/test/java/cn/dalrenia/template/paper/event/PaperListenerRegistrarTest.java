/*
 * Checks that a listener registered through PaperListenerRegistrar belongs to the module that
 * registered it.
 */
package cn.dalrenia.template.paper.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.core.lifecycle.ModuleLifecycleException;
import cn.dalrenia.template.core.lifecycle.ModuleManager;
import cn.dalrenia.template.core.lifecycle.PluginModule;

import java.util.List;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class PaperListenerRegistrarTest {
    @Test
    void listenerIsUnregisteredWhenItsModuleStopsEvenIfStopThrows() {
        final JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(new StandInServer(), null, null);
        final PaperListenerRegistrar listeners = new PaperListenerRegistrar(plugin);
        final Listener listener = new Listener() {
        };
        final ModuleManager modules = new ModuleManager(List.of(new PluginModule() {
            @Override
            public void start(final ModuleContext context) {
                // Registered with this module's context, so removing the listener is tied to this
                // module.
                listeners.register(listener, context);
            }

            @Override
            public void stop() {
                throw new IllegalStateException("stop failed");
            }
        }));
        modules.start();
        assertEquals(List.of(listener), HandlerList.getRegisteredListeners(plugin));
        // The module's stop throws; the manager wraps the failure but still releases the module's
        // resources.
        assertThrows(ModuleLifecycleException.class, modules::stop);
        // The listener is gone even though the module's own stop failed.
        assertEquals(List.of(), HandlerList.getRegisteredListeners(plugin));
    }
}
