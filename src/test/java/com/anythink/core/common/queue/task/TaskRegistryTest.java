/*
 * Shows that cancelling a task by name while it waits behind another only flags it. The task still
 * runs, sees the flag set, and is then gone from the registry.
 */
package com.anythink.core.common.queue.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class TaskRegistryTest {

    @Test
    public void cancelFlagsAWaitingTaskThatStillRunsOnThePool() throws Exception {
        TaskRegistry registry = new TaskRegistry();
        // With no permits, the first task blocks until gate.release(). That holds the second task
        // in line, so cancel reaches it before it starts.
        Semaphore gate = new Semaphore(0);
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean seenCancelled = new AtomicBoolean();
        registry.submit("first", cancelled -> gate.acquireUninterruptibly());
        registry.submit("second", cancelled -> {
            seenCancelled.set(cancelled.get());
            done.countDown();
        });

        assertTrue(registry.hasTasks());
        assertTrue(registry.cancel("second"));
        gate.release();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(seenCancelled.get());
        assertFalse(registry.hasTasks());
        // A finished task's name is no longer registered, so a second cancel returns false.
        assertFalse(registry.cancel("second"));
    }
}
