/*
 * Checks the order in which ResourceScope closes handles, how it reports failures, and that a
 * handle registered after close is released at once.
 */
package cn.dalrenia.template.core.lifecycle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.dalrenia.template.core.scheduler.ManagedTaskHandle;
import cn.dalrenia.template.core.scheduler.TaskState;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResourceScopeTest {
    @Test
    void closeRunsLastFirstPastFailuresAndOnlyOnce() {
        ResourceScope scope = new ResourceScope();
        List<String> closed = new ArrayList<>();
        // Each exception is named after the handle that throws it. Handle c closes first, so its
        // exception becomes the cause.
        RuntimeException first = new RuntimeException("c");
        RuntimeException later = new RuntimeException("b");
        scope.register(() -> closed.add("a"));
        scope.register(() -> {
            closed.add("b");
            throw later;
        });
        scope.register(() -> {
            closed.add("c");
            throw first;
        });
        ResourceCleanupException failure = assertThrows(ResourceCleanupException.class, scope::close);
        assertEquals(List.of("c", "b", "a"), closed);
        assertSame(first, failure.getCause());
        // Only b's later failure is suppressed on the cause. Handle a throws nothing, yet it is
        // still closed after both failures.
        assertArrayEquals(new Throwable[] {later}, failure.getSuppressed());
        // A second close must not close any handle again, so the list stays at three entries.
        scope.close();
        assertEquals(3, closed.size());
    }

    @Test
    void handleRegisteredAfterCloseIsClosedAtOnce() {
        ResourceScope scope = new ResourceScope();
        scope.close();
        ManagedTaskHandle handle = scope.register(new ManagedTaskHandle());
        // Closing a ManagedTaskHandle that never ran leaves it CANCELLED.
        assertEquals(TaskState.CANCELLED, handle.state());
    }
}
