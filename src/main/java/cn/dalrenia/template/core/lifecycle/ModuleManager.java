/*
 * Starts modules in list order and stops them in reverse, closing each module's resource scope
 * right after that module stops. A manager runs once, going from NEW to STARTED to STOPPED; a
 * failed start or an early stop goes straight to STOPPED, after which start throws. Cleanup keeps
 * going past failures and attaches every later one to the first as a suppressed exception.
 */
package cn.dalrenia.template.core.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ModuleManager {
    private enum State {
        NEW,
        STARTED,
        STOPPED
    }

    private record StartedModule(PluginModule module, ModuleContext context) {
    }

    private final List<PluginModule> modules;
    private final List<StartedModule> started = new ArrayList<>();
    private State state = State.NEW;

    public ModuleManager(List<? extends PluginModule> modules) {
        Objects.requireNonNull(modules, "modules");
        this.modules = List.copyOf(modules);
        this.modules.forEach(module -> Objects.requireNonNull(module, "module"));
    }

    public synchronized void start() {
        if (state != State.NEW) {
            throw new IllegalStateException("Cannot start manager in state " + state);
        }
        try {
            for (PluginModule module : modules) {
                ModuleContext context = new ModuleContext(new ResourceScope());
                // Recorded before start is called, so a module whose start throws is still stopped
                // and its scope closed during rollback.
                started.add(new StartedModule(module, context));
                module.start(context);
            }
            state = State.STARTED;
        } catch (RuntimeException | Error startupFailure) {
            Throwable failure = stopStarted(startupFailure);
            state = State.STOPPED;
            throw new ModuleLifecycleException(
                    "Module startup failed; rollback was attempted",
                    failure
            );
        }
    }

    public synchronized void stop() {
        if (state == State.STOPPED) {
            return;
        }
        // Called in NEW, this stops nothing but still moves the manager to STOPPED.
        Throwable failure = stopStarted(null);
        state = State.STOPPED;
        if (failure != null) {
            throw new ModuleLifecycleException("One or more modules failed to stop", failure);
        }
    }

    private Throwable stopStarted(Throwable primary) {
        Throwable failure = primary;
        for (int i = started.size() - 1; i >= 0; i--) {
            StartedModule item = started.get(i);
            // Stop and close are caught separately so that one failure never skips the remaining
            // cleanup.
            try {
                item.module().stop();
            } catch (RuntimeException | Error e) {
                failure = append(failure, e);
            }
            try {
                item.context().resources().close();
            } catch (RuntimeException | Error e) {
                failure = append(failure, e);
            }
        }
        started.clear();
        return failure;
    }

    /**
     * The first throwable stays primary and later ones are attached as suppressed, so a start
     * failure carries any rollback errors.
     */
    private static Throwable append(Throwable primary, Throwable next) {
        if (primary == null) {
            return next;
        }
        primary.addSuppressed(next);
        return primary;
    }
}
