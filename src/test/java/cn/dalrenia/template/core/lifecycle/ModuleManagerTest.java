/*
 * Checks how ModuleManager unwinds a start that fails partway through the module list.
 */
package cn.dalrenia.template.core.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModuleManagerTest {
    @Test
    void failedStartStopsStartedModulesInReverseAndNeverRestarts() {
        List<String> events = new ArrayList<>();
        // The second module registers its resource and only then throws, so it has something to
        // clean up.
        ModuleManager manager = new ModuleManager(List.of(module("first", events, false), module("second", events, true)));
        ModuleLifecycleException failure = assertThrows(ModuleLifecycleException.class, manager::start);
        assertInstanceOf(IllegalStateException.class, failure.getCause());
        // The module that failed is stopped as well. Each module's stop comes before its resources
        // are closed, going from the last module started back to the first.
        assertEquals(
                List.of("start first", "start second", "stop second", "close second", "stop first", "close first"),
                events
        );
        // Once a start has failed, the manager refuses any further start.
        assertThrows(IllegalStateException.class, manager::start);
    }

    private static PluginModule module(String name, List<String> events, boolean failStart) {
        return new PluginModule() {
            @Override
            public void start(ModuleContext context) {
                events.add("start " + name);
                // The close hook records in events the moment the module's scope is closed.
                context.resources().register(() -> events.add("close " + name));
                if (failStart) {
                    throw new IllegalStateException(name);
                }
            }

            @Override
            public void stop() {
                events.add("stop " + name);
            }
        };
    }
}
