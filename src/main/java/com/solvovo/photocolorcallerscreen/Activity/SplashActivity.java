/*
 * Runs the launch screen. With a network, it fetches Firebase Remote Config, stores the ad id it
 * gets, and shows an interstitial whose finish callback opens either the intro on first run or the
 * continue screen, then closes itself. Without a network it only shows a toast. A NetworkReceiver
 * is registered for connectivity changes between onStart and onStop.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.NetworkReceiver;

import app.ads.AdsHelper;

public class SplashActivity extends AppCompatActivity {
    private NetworkReceiver connectivityReceiver;
    private Activity hostActivity;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
    /**
     * A minimum fetch interval of 5 seconds lets nearly every launch fetch fresh values instead of
     * using cached ones.
     */
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfigInstance = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(5L)
                .build();
        remoteConfigInstance.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfigInstance.fetchAndActivate().addOnCompleteListener(task -> onConfigFetched(remoteConfigInstance, task));
    }

    /**
     * A failed fetch moves past the splash screen too, keeping the ad id it had. After a
     * successful one the remote ad id is stored in AdsHelper before the interstitial is requested.
     */
    private void onConfigFetched(FirebaseRemoteConfig config, Task<Boolean> task) {
        if (task.isSuccessful()) {
            config.fetchAndActivate();
            String remoteAdId = config.getString("multipleClickAd");
            AdsHelper.adId = remoteAdId;
            showInterstitialThenContinue();
        } else {
            showInterstitialThenContinue();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_screen);
        connectivityReceiver = new NetworkReceiver();
        hostActivity = this;



        // Without a connection, only a toast is shown and the splash screen stays open.
        if (hasInternet()) {
            fetchRemoteConfig();
        } else {
            Toast.makeText(this, "Internet Connection Is Required", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Returns false when there is no active network, and true only when the active one reports
     * connected.
     */
    private boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Navigation happens only in the ad's onFinished callback, so the next screen opens once that
     * callback fires.
     */
    public void showInterstitialThenContinue() {
        AdsHelper.showInterstitialAd(
                hostActivity,
                getString(R.string.interstialAdId),
                AdsHelper.adKey,
                new AdsHelper.AdCallback() {
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        boolean isFirstRun = SplashActivity.this.getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
                        if (isFirstRun) {
                            SplashActivity.this.startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                            SplashActivity.this.finish();
                            // The flag is cleared after the intro starts, so every later launch
                            // goes to ContinueActivity.
                            SplashActivity.this.getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
                        } else {
                            SplashActivity.this.startActivity(new Intent(SplashActivity.this, ContinueActivity.class));
                            SplashActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A fresh receiver is stored in the field, so onStop unregisters the same instance
        // registered here.
        this.connectivityReceiver = new NetworkReceiver();
        registerReceiver(this.connectivityReceiver, filter);
    }

    protected void onStop() {
        super.onStop();
        unregisterReceiver(this.connectivityReceiver);
    }
}
