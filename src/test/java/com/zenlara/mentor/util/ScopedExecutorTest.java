/*
 * Drives a ScopedExecutor whose inner executor only stores tasks in a list, so the test decides
 * when each one runs.
 */
package com.zenlara.mentor.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScopedExecutorTest {

    /** Once the text recognizer is stopped, results still queued for the main thread are dropped. */
    @Test
    public void skipsTasksAfterShutdown() {
        List<Runnable> queue = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        ScopedExecutor executor = new ScopedExecutor(queue::add);

        executor.execute(() -> ran.add("before"));
        queue.remove(0).run();
        // This task is still in the list when shutdown() is called; running it afterwards must add
        // nothing, and so must the task submitted after shutdown.
        executor.execute(() -> ran.add("queued"));
        executor.shutdown();
        executor.execute(() -> ran.add("after"));
        for (Runnable r : queue) {
            r.run();
        }

        assertEquals(List.of("before"), ran);
    }
}
