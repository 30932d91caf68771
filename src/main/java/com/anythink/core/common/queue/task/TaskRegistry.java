package com.anythink.core.common.queue.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class TaskRegistry {
    final Map<String, Task> tasks = Collections.synchronizedMap(new HashMap<>());

    private Task createTask(String key, Callback callback) {
        return new Task(key, callback) {
            @Override
            public void run() {
                // Removed before the callback runs, so once it starts, cancel() returns false and
                // can no longer flag it. Only this task's entry goes, not a later one's under the
                // same key.
                tasks.values().remove(this);
                callback.execute(cancelled);
            }
        };
    }

    final boolean hasTasks() {
        return !tasks.isEmpty();
    }

    // Only flags the task; the running callback is expected to check the flag.
    final boolean cancel(String key) {
        Task task = tasks.get(key);
        boolean cancelled = task != null;
        if (cancelled) {
            task.cancelled.set(true);
        }
        return cancelled;
    }

    final void submit(String key, Callback callback) {
        Task task = createTask(key, callback);
        // Stored before execute so it can be cancelled at once; a repeated key replaces the map
        // entry, but the earlier task still runs.
        tasks.put(key, task);
        TaskThreadPool.getInstance().execute(task);
    }

    interface Callback {
        void execute(AtomicBoolean cancelled);
    }

    abstract static class Task implements Runnable {
        AtomicBoolean cancelled = new AtomicBoolean();
        final String key;
        final Callback callback;

        Task(String key, Callback callback) {
            this.key = key;
            this.callback = callback;
        }
    }
}
