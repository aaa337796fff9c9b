/*
 * Plugin module that wires the command registrar to the module context it is started with, so the
 * tasks a reload creates are owned by that context. Each start builds a new registrar and
 * registers its lifecycle handler. stop does nothing, and no command teardown happens here.
 */
package cn.dalrenia.template.paper.module;

import cn.dalrenia.template.core.config.ConfigService;
import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.core.lifecycle.PluginModule;
import cn.dalrenia.template.paper.command.TemplateCommandRegistrar;
import cn.dalrenia.template.paper.scheduler.PaperTaskScheduler;

import org.bukkit.plugin.java.JavaPlugin;

public final class CommandModule implements PluginModule {
    private final JavaPlugin plugin;
    private final ConfigService config;
    private final PaperTaskScheduler scheduler;

    public CommandModule(
            final JavaPlugin plugin,
            final ConfigService config,
            final PaperTaskScheduler scheduler
    ) {
        this.plugin = plugin;
        this.config = config;
        this.scheduler = scheduler;
    }

    @Override
    public void start(final ModuleContext context) {
        new TemplateCommandRegistrar(this.plugin, this.config, this.scheduler, context).register();
    }

    @Override
    public void stop() {
    }
}
