/*
 * Tests ServiceKeepInApp, which moves one app task to the front and keeps rescheduling work on the
 * main looper. task builds fake tasks with chosen ids, start runs the service's start command, and
 * polling reports whether any main-looper task is still queued. With a task id the work stops
 * between 45 and 60 simulated seconds. Without one it runs until the service is destroyed.
 */
package com.solvovo.photocolorcallerscreen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceKeepInAppTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an AppTask whose info carries the given id, so the service can match tasks by id.
     */
    static ActivityManager.AppTask task(int id) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.id = id;
        shadowOf(task).setTaskInfo(info);
        return task;
    }

    ServiceController<ServiceKeepInApp> start(Intent intent) {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(ServiceKeepInApp.class, intent).create().startCommand(0, 1);
    }

    boolean polling() {
        // A next-task time of Duration.ZERO means nothing is scheduled, so any other value means
        // the service is still polling.
        return !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO);
    }

    @Test
    public void movesTheGivenTaskToTheFrontForAbout50Seconds() {
        ActivityManager.AppTask other = task(8);
        ActivityManager.AppTask mine = task(7);
        // The matching task is listed second, so moving only the first task would fail.
        shadowOf(context.getSystemService(ActivityManager.class)).setAppTasks(List.of(other, mine));
        start(new Intent(context, ServiceKeepInApp.class).putExtra("task_id", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mine).hasMovedToFront());
        assertFalse(shadowOf(other).hasMovedToFront());
        // After 45 s work is still scheduled; after 15 more, 60 s in total, none is, so the run
        // ends between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(polling());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(polling());
    }

    @Test
    public void withoutTaskIdPollsUntilDestroyed() {
        ServiceController<ServiceKeepInApp> service = start(new Intent(context, ServiceKeepInApp.class));
        // With no "task_id" extra the field is -1.
        assertEquals(-1, service.get().taskId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(polling());
        // Destroying the service removes its scheduled work; idle runs whatever else was posted
        // before the check.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(polling());
    }
}
