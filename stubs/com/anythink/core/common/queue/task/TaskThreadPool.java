// Stand-in for the ad SDK's shared background executor: one real executor for the whole process.
package com.anythink.core.common.queue.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskThreadPool {
    private static final TaskThreadPool INSTANCE = new TaskThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    private TaskThreadPool() {
    }

    public static TaskThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
