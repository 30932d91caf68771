/*
 * Started service that keeps bringing one of this app's tasks to the front. Each start reads
 * task_id, creates a TaskMoverHandler on the main-thread looper and sends it one message. The
 * handler moves the matching task to the front and reposts itself every 10 ms. onDestroy clears
 * pending messages and nulls handler, and the loop checks handler before it reposts.
 */
package com.solvovo.photocolorcallerscreen.utility;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ServiceKeepInApp extends Service {

    /**
     * A value of -1 means no id yet; while it stays -1 the handler keeps reposting without
     * counting passes.
     */
    public int taskId = -1;

    TaskMoverHandler handler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so no handler starts in that case.
        if (intent == null) {
            return START_STICKY;
        }
        taskId = intent.getIntExtra("task_id", -1);
        handler = new TaskMoverHandler(this);
        handler.sendEmptyMessage(0);
        return START_STICKY;
    }

    private class TaskMoverHandler extends Handler {
        private final WeakReference serviceRef;

        private int passCount = 0;
        private Context context;

        TaskMoverHandler(ServiceKeepInApp service) {
            super();
            serviceRef = new WeakReference(service);
            context = service;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (taskId == -1 && handler != null) {
                sendEmptyMessageDelayed(0, 10);
                return;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getAppTasks lists only this app's own tasks.
            for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                try {
                    // getTaskInfo throws IllegalArgumentException for a task that went away during
                    // the loop; the catch logs it and the remaining tasks are still checked.
                    if (task.getTaskInfo().id == taskId) {
                        task.moveToFront();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // At most 5000 repeats 10 ms apart
            // gives roughly 50 s plus processing time.
            if (handler != null && passCount < 5000) {
                sendEmptyMessageDelayed(0, 10);
                passCount++;
            }
        }
    }

}
