// Stand-in for the remote-config service (a server): a fetch completes successfully on the main looper
// with no remote values, so getString(key) returns "".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * Needs no setup here, while Firebase's getInstance throws IllegalStateException when the
     * default FirebaseApp is not initialized.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    // Applies the settings; a stand-in fetch has no interval to respect.
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    // Fetches the remote values and activates them; the task completes after this call returns, and
    // its result is false since no values were activated.
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> fetch = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> fetch.setResult(false));
        return fetch.getTask();
    }

    // The value stored under key; there are none, so always "".
    public String getString(String key) {
        return "";
    }
}
