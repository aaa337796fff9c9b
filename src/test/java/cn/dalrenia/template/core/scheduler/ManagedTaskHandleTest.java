/*
 * Checks that a ManagedTaskHandle cancels at most once, never runs a cancelled action, and records
 * when its action failed.
 */
package cn.dalrenia.template.core.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ManagedTaskHandleTest {
    @Test
    void cancelBeforeAttachStillCancelsTheTaskOnceAndSkipsTheAction() {
        ManagedTaskHandle handle = new ManagedTaskHandle();
        AtomicInteger cancellations = new AtomicInteger();
        assertTrue(handle.cancel());
        // The cancellation is attached after the cancel, yet the final count shows it still ran
        // exactly once.
        handle.attachCancellation(cancellations::incrementAndGet);
        handle.run(() -> fail("a cancelled task ran"));
        // The handle is already cancelled, so a second cancel reports false.
        assertFalse(handle.cancel());
        assertEquals(1, cancellations.get());
    }

    @Test
    void failingActionIsMarkedFailedAndRethrown() {
        ManagedTaskHandle handle = new ManagedTaskHandle();
        assertThrows(IllegalStateException.class, () -> handle.run(() -> {
            throw new IllegalStateException("action");
        }));
        // The exception propagates out of run, and the handle is left FAILED.
        assertEquals(TaskState.FAILED, handle.state());
        // A handle that has failed can no longer be cancelled.
        assertFalse(handle.cancel());
    }
}
