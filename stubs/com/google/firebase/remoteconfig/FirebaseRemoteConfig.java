// Stand-in for the remote-config service (a server): a fetch completes successfully on the main looper
// with no remote values, so k(key) returns "".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import config.RemoteSettings;
import tasks.PendingTask;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig i() {
        return INSTANCE;
    }

    // Applies the settings; a stand-in fetch has no interval to respect.
    public void r(RemoteSettings settings) {
    }

    // Fetches the remote values; the task completes after this call returns.
    public PendingTask h() {
        PendingTask task = new PendingTask();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(true));
        return task;
    }

    // The value stored under key; there are none, so always "".
    public String k(String key) {
        return "";
    }
}
