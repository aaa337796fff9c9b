/*
 * Plugin module that only writes an info line to the given logger when started and when stopped;
 * it ignores the module context.
 */
package cn.dalrenia.template.paper.module;

import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.core.lifecycle.PluginModule;

import java.util.logging.Logger;

public final class LoggingModule implements PluginModule {
    private final Logger logger;

    public LoggingModule(final Logger logger) {
        this.logger = logger;
    }

    @Override
    public void start(final ModuleContext context) {
        this.logger.info("Template module started.");
    }

    @Override
    public void stop() {
        this.logger.info("Template module stopped.");
    }
}
