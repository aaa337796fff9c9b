/*
 * Unit managed by ModuleManager, started with its own context and stopped in reverse order.
 */
package cn.dalrenia.template.core.lifecycle;

public interface PluginModule {
    void start(ModuleContext context);

    void stop();
}
