/*
 * Submits actions to Paper's global-region, region, entity and async schedulers, tying each task
 * to a module context. Each call first registers a ManagedTaskHandle with the owner's resources.
 * It then submits a Paper task whose body calls handle.run with the action, and attaches that
 * task's cancel to the handle. If submission throws, the handle is cancelled and the failure
 * rethrown, so no registered handle is left without a task.
 */
package cn.dalrenia.template.paper.scheduler;

import cn.dalrenia.template.core.lifecycle.ModuleContext;
import cn.dalrenia.template.core.scheduler.ManagedTaskHandle;
import cn.dalrenia.template.core.scheduler.TaskHandle;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Objects;
import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

/** Maps portable scheduler requests to Paper's Folia-compatible scheduler families. */
public final class PaperTaskScheduler {
    private final JavaPlugin plugin;

    public PaperTaskScheduler(final JavaPlugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    public TaskHandle executeGlobal(final ModuleContext owner, final Runnable action) {
        Objects.requireNonNull(action, "action");
        return schedule(owner, handle -> this.plugin.getServer()
                .getGlobalRegionScheduler()
                .run(this.plugin, ignored -> handle.run(action)));
    }

    public TaskHandle executeRegion(final ModuleContext owner, final Location location, final Runnable action) {
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(action, "action");
        return schedule(owner, handle -> this.plugin.getServer()
                .getRegionScheduler()
                .run(this.plugin, location, ignored -> handle.run(action)));
    }

    public TaskHandle executeEntity(
            final ModuleContext owner,
            final Entity entity,
            final Runnable action,
            final Runnable retired
    ) {
        Objects.requireNonNull(entity, "entity");
        // Resolves the entity's scheduler on the caller's thread and delegates, so the overload
        // below never touches the entity itself.
        return executeEntity(owner, entity.getScheduler(), action, retired);
    }

    /** Uses a captured entity scheduler to avoid touching an entity on a remote thread. */
    public TaskHandle executeEntity(
            final ModuleContext owner,
            final EntityScheduler entityScheduler,
            final Runnable action,
            final Runnable retired
    ) {
        Objects.requireNonNull(entityScheduler, "entityScheduler");
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(retired, "retired");

        final ManagedTaskHandle handle = register(owner);
        try {
            // The retired callback cancels the handle first so it is not left pending, then runs
            // the caller's hook.
            final ScheduledTask task = entityScheduler.run(this.plugin, ignored -> handle.run(action), () -> {
                handle.cancel();
                retired.run();
            });
            // Paper returns null when the entity has already been removed and nothing was
            // scheduled, so the handle is cancelled at once instead of waiting for a task that
            // never runs.
            if (task == null) {
                handle.cancel();
            } else {
                handle.attachCancellation(task::cancel);
            }
            return handle;
        } catch (final RuntimeException | Error failure) {
            handle.cancel();
            throw failure;
        }
    }

    public TaskHandle executeAsync(final ModuleContext owner, final Runnable action) {
        Objects.requireNonNull(action, "action");
        // runNow starts the action on an async worker without delay, away from the server's tick
        // threads.
        return schedule(owner, handle -> this.plugin.getServer()
                .getAsyncScheduler()
                .runNow(this.plugin, ignored -> handle.run(action)));
    }

    private TaskHandle schedule(
            final ModuleContext owner,
            final Function<ManagedTaskHandle, ScheduledTask> submit
    ) {
        // The handle must exist before submission, because the submitted lambda captures it and an
        // async task may start before apply returns.
        final ManagedTaskHandle handle = register(owner);
        try {
            final ScheduledTask task = submit.apply(handle);
            handle.attachCancellation(task::cancel);
            return handle;
        } catch (final RuntimeException | Error failure) {
            handle.cancel();
            throw failure;
        }
    }

    private ManagedTaskHandle register(final ModuleContext owner) {
        Objects.requireNonNull(owner, "owner");
        // Registering the handle with the owner's resources lets that registry track it alongside
        // the context's other resources.
        return owner.resources().register(new ManagedTaskHandle());
    }
}
