package com.zenlara.mentor.util;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An executor over another executor that can be shut down: after {@link #shutdown()} no new task
 * is passed on, and a task already passed on but not yet started is skipped.
 */
public class ScopedExecutor implements Executor {

    private final Executor executor;
    private final AtomicBoolean shutdown = new AtomicBoolean();

    public ScopedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(final Runnable command) {
        if (shutdown.get()) {
            return;
        }
        executor.execute(() -> {
            if (shutdown.get()) {
                return;
            }
            command.run();
        });
    }

    public void shutdown() {
        shutdown.set(true);
    }
}
