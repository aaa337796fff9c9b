/*
 * Plugin entry point that loads the configuration, logs its warnings, then starts the logging and
 * command modules and stops them on disable. A configuration failure is logged and rethrown before
 * any module exists, so onDisable then has nothing to stop.
 */
package cn.dalrenia.template.paper;

import cn.dalrenia.template.core.config.ConfigLoadResult;
import cn.dalrenia.template.core.config.ConfigService;
import cn.dalrenia.template.core.lifecycle.ModuleManager;
import cn.dalrenia.template.paper.config.PaperYamlConfigStore;
import cn.dalrenia.template.paper.module.CommandModule;
import cn.dalrenia.template.paper.module.LoggingModule;
import cn.dalrenia.template.paper.scheduler.PaperTaskScheduler;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public final class TemplatePlugin extends JavaPlugin {
    private ModuleManager modules;

    @Override
    public void onEnable() {
        ConfigService configService;
        try {
            configService = new ConfigService(new PaperYamlConfigStore(this));
            ConfigLoadResult loaded = configService.load();
            loaded.warnings().forEach(warning -> getLogger().warning(warning));
        } catch (IOException | RuntimeException exception) {
            getLogger().log(
                    Level.SEVERE,
                    "Unable to load plugin configuration; disabling plugin.",
                    exception
            );
            // Rethrowing also keeps configService definitely assigned for the code below.
            throw new IllegalStateException("Plugin configuration could not be loaded.", exception);
        }

        PaperTaskScheduler scheduler = new PaperTaskScheduler(this);
        // Order matters: modules stop in reverse, so the command module stops before the logging
        // module.
        modules = new ModuleManager(List.of(
                new LoggingModule(getLogger()),
                new CommandModule(this, configService, scheduler)
        ));
        modules.start();
        getLogger().info("Plugin enabled.");
    }

    @Override
    public void onDisable() {
        // Null when configuration loading failed in onEnable.
        if (modules == null) {
            return;
        }
        try {
            // After a failed start the manager is already STOPPED, so this returns at once; module
            // errors are logged, not rethrown.
            modules.stop();
        } catch (RuntimeException exception) {
            getLogger().log(
                    Level.SEVERE,
                    "Plugin shutdown completed with module errors.",
                    exception
            );
        }
    }
}
