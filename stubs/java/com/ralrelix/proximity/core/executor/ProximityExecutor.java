/* Stand-in for the proximity SDK's worker: runs its tasks in order on one background thread. */
package com.ralrelix.proximity.core.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProximityExecutor implements Executor {
    private static final ProximityExecutor INSTANCE = new ProximityExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "proximity");
        thread.setDaemon(true);
        return thread;
    });

    public static ProximityExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
