/*
 * Registers the /template command tree through Paper's COMMANDS lifecycle event and runs
 * configuration reloads off the command thread. The root literal replies with the configured
 * message or a disabled notice. The permission-gated reload child notes where the sender lives,
 * reloads asynchronously, then sends the outcome back on the scheduler that matches the sender.
 * Every task it schedules is owned by the module context given to the constructor.
 */
package cn.dalrenia.template.paper.command;

import cn.dalrenia.template.core.config.ConfigLoadResult;
import cn.dalrenia.template.core.config.ConfigService;
import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.paper.scheduler.PaperTaskScheduler;

import com.mojang.brigadier.Command;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.io.IOException;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

public final class TemplateCommandRegistrar {
    private final JavaPlugin plugin;
    private final ConfigService config;
    private final PaperTaskScheduler scheduler;
    /**
     * Module context passed to every scheduler call, so the tasks a reload creates are registered
     * with its resources.
     */
    private final ModuleContext owner;

    public TemplateCommandRegistrar(
            final JavaPlugin plugin,
            final ConfigService config,
            final PaperTaskScheduler scheduler,
            final ModuleContext owner
    ) {
        this.plugin = plugin;
        this.config = config;
        this.scheduler = scheduler;
        this.owner = owner;
    }

    public void register() {
        // The tree is built inside the handler, so it is registered again each time a COMMANDS
        // event fires.
        this.plugin.getLifecycleManager().registerEventHandler(
                LifecycleEvents.COMMANDS,
                (ReloadableRegistrarEvent<Commands> event) -> event.registrar().register(
                        Commands.literal("template")
                                .executes(context -> {
                                    final CommandSender sender = context.getSource().getSender();
                                    if (!this.config.current().enabled()) {
                                        sender.sendMessage(Component.text("Plugin is disabled by configuration."));
                                        // Returning 0 rather than SINGLE_SUCCESS tells Brigadier
                                        // the command did nothing.
                                        return 0;
                                    }
                                    sender.sendMessage(Component.text(this.config.current().message()));
                                    return Command.SINGLE_SUCCESS;
                                })
                                .then(Commands.literal("reload")
                                        .requires(source -> source.getSender().hasPermission(PermissionNodes.CONFIG_RELOAD))
                                        .executes(context -> this.reload(context.getSource().getSender())))
                                .build()
                )
        );
    }

    private int reload(final CommandSender sender) {
        // The sender's entity scheduler and block location are read here, on the command thread,
        // so that the async task never has to touch the entity or block itself.
        final EntityScheduler entityScheduler = sender instanceof Entity entity ? entity.getScheduler() : null;
        final Location blockLocation = sender instanceof BlockCommandSender blockSender
                ? blockSender.getBlock().getLocation()
                : null;
        sender.sendMessage(Component.text("Reloading configuration..."));
        // The reload runs on the async scheduler and the command returns at once, so
        // SINGLE_SUCCESS only means the reload was queued, not that it worked.
        this.scheduler.executeAsync(this.owner, () -> {
            String response;
            try {
                final ConfigLoadResult result = this.config.reload();
                result.warnings().forEach(this.plugin.getLogger()::warning);
                response = "Configuration reloaded.";
            } catch (final IOException | RuntimeException exception) {
                this.plugin.getLogger().log(
                        Level.WARNING,
                        "Configuration reload rejected; active settings unchanged.",
                        exception
                );
                response = "Configuration reload failed; previous settings remain active.";
            }
            // response is assigned on two branches, so it is not effectively final; this copy lets
            // the lambda capture it.
            final String finalResponse = response;
            final Runnable sendResponse = () -> sender.sendMessage(Component.text(finalResponse));
            // The reply goes back through the entity's scheduler, else the command block's region,
            // else the global region. The retired callback is empty, so if the entity is gone the
            // reply is dropped.
            if (entityScheduler != null) {
                this.scheduler.executeEntity(this.owner, entityScheduler, sendResponse, () -> {
                });
            } else if (blockLocation != null) {
                this.scheduler.executeRegion(this.owner, blockLocation, sendResponse);
            } else {
                this.scheduler.executeGlobal(this.owner, sendResponse);
            }
        });
        return Command.SINGLE_SUCCESS;
    }
}
