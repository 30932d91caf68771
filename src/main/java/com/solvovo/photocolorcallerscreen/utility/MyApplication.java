/*
 * Process-wide singleton that sets up analytics, push and the ad SDK at start, and shows a splash
 * ad each time the app returns to the foreground. Activity lifecycle callbacks keep
 * currentActivity updated, and the process lifecycle ON_START event calls onMoveToForeground. The
 * splash ad callbacks keep adShowing in step and reload the ad after each dismissal, so one is
 * ready for the next return. getInstance returns null until onCreate sets the instance, and
 * NetworkReceiver reads it.
 */
package com.solvovo.photocolorcallerscreen.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.Activity.SplashActivity;
import com.solvovo.photocolorcallerscreen.common.NetworkReceiver;

import push.PushCallbacks;
import push.PushSdk;
import pushdebug.PushLogLevel;
import startup.SdkInitializer;

public class MyApplication extends Application implements ATSplashExListener, Application.ActivityLifecycleCallbacks,
        LifecycleObserver {
    private static final String TAG = "ContentValues";
    private static MyApplication instance;
    String extraInfo = "";
    ATSplashAd splashAd;
    /**
     * Set by the started, resumed and destroyed callbacks; the splash ad is shown on this
     * activity.
     */
    Activity currentActivity;
    /**
     * True from onAdShow until onAdDismiss, which keeps onMoveToForeground from showing a second
     * ad on top.
     */
    private boolean adShowing = false;
    private FirebaseAnalytics analytics;

    /**
     * Null until onCreate runs, since nothing else assigns instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private static void logDeviceInfo(String deviceInfo) {
        Log.i("TAG", "deviceInfo: " + deviceInfo);
    }

    /**
     * Replaces the single static listener; passing null clears it.
     */
    public void setNetworkListener(NetworkReceiver.NetworkStateListener listener) {
        NetworkReceiver.listener = listener;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
    }

    @Override
    public void onAdLoadTimeout() {

    }

    @Override
    public void onNoAdError(AdError adError) {
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        adShowing = true;
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        adShowing = false;
        // Loads the next ad right away, so it can be ready when the app next comes to the
        // foreground.
        splashAd.loadAd();
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From P on, WebView refuses to share one data directory between processes, so any process
        // other than the main one gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Set before the SDK setup below, so code run from there that calls getInstance gets this
        // object.
        instance = this;
        SdkInitializer.initialize(MyApplication.this);
        registerActivityLifecycleCallbacks(this);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.integrationChecking(this);
        ATSDK.init(this, getString(R.string.APP_ID), getString(R.string.TOKEN));
        ATSDK.testModeDeviceInfo(this, deviceInfo -> logDeviceInfo(deviceInfo));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        splashAd = new ATSplashAd(this, getString(R.string.TEST_SPLASH), this, 5000, extraInfo);
        // Loading at start lets the ad be ready for the first return to the foreground.
        splashAd.loadAd();
        com.anythink.core.api.ATDebuggerConfig debuggerConfig = new com.anythink.core.api.ATDebuggerConfig.Builder(1).build();
        ATSDK.setDebuggerConfig(MyApplication.this, "YOUR_DEBUG_DEVICE_ID", debuggerConfig);
        analytics = FirebaseAnalytics.getInstance(this);
        PushSdk.debug().setLogLevel(PushLogLevel.VERBOSE);
        PushSdk.init(this, "YOUR_PUSH_APP_ID");
        PushSdk.notifications().requestPermission(false, PushCallbacks.empty());
    }

    /**
     * ON_START of the process lifecycle fires when the first activity starts after all of them had
     * stopped, not on each switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.e(TAG, "onMoveToForeground: ............splash");
        // For example, if the ad is ready, none is showing and the current activity is not
        // SplashActivity, the ad is shown. If it is ready but the current activity is
        // SplashActivity, nothing happens. If it is not ready or one is already showing, another
        // load starts.
        if (!adShowing && splashAd.isAdReady()) {
            Log.e(TAG, "onMoveToForeground: show splash ad");
            // The ad container comes from a new inflation of the splash layout, not from a view
            // already on screen.
            View view = LayoutInflater.from(MyApplication.this).inflate(R.layout.activity_splash, null);
            FrameLayout adContainer = view.findViewById(R.id.ad_layout);
            if (!(currentActivity instanceof SplashActivity)) {
                splashAd.show(currentActivity, adContainer);
            }
        } else {
            splashAd.loadAd();
        }
    }
}
