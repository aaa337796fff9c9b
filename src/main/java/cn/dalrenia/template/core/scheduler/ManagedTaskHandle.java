/*
 * Tracks one scheduled task through atomic transitions, so run and cancel can each win only from
 * SCHEDULED and never both. A cancellation action can be attached before or after cancel and runs
 * at most once.
 */
package cn.dalrenia.template.core.scheduler;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ManagedTaskHandle implements TaskHandle {
    private final AtomicReference<TaskState> state =
            new AtomicReference<>(TaskState.SCHEDULED);
    private final AtomicReference<Runnable> cancellation = new AtomicReference<>();
    private final AtomicBoolean cancellationInvoked = new AtomicBoolean();

    public void attachCancellation(Runnable action) {
        cancellation.set(Objects.requireNonNull(action, "action"));
        // Covers a cancel that arrives before the action is attached; the flag stops a racing
        // cancel from running it twice, and a replacement attached after it ran is never run.
        if (state.get() == TaskState.CANCELLED) {
            invokeCancellation();
        }
    }

    public void run(Runnable action) {
        Objects.requireNonNull(action, "action");
        if (!state.compareAndSet(TaskState.SCHEDULED, TaskState.RUNNING)) {
            return;
        }
        try {
            action.run();
            state.compareAndSet(TaskState.RUNNING, TaskState.COMPLETED);
        } catch (RuntimeException | Error e) {
            state.compareAndSet(TaskState.RUNNING, TaskState.FAILED);
            throw e;
        }
    }

    @Override
    public boolean cancel() {
        // Once the task is RUNNING or finished, cancel returns false and leaves it alone.
        if (!state.compareAndSet(TaskState.SCHEDULED, TaskState.CANCELLED)) {
            return false;
        }
        invokeCancellation();
        return true;
    }

    private void invokeCancellation() {
        Runnable action = cancellation.get();
        if (action != null && cancellationInvoked.compareAndSet(false, true)) {
            action.run();
        }
    }

    @Override
    public TaskState state() {
        return state.get();
    }

    @Override
    public void close() {
        cancel();
    }
}
