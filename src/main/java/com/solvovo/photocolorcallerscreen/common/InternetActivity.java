package com.solvovo.photocolorcallerscreen.common;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import helpers.NetworkDialogs;

import com.solvovo.photocolorcallerscreen.utility.MyApplication;

/**
 * Base activity that shows the network dialog while offline. It takes the single static listener
 * slot on start, so callbacks go only to the most recently started instance, and frees it on stop.
 */
public class InternetActivity extends AppCompatActivity implements NetworkReceiver.NetworkStateListener {
    private NetworkReceiver networkReceiver;
    private Activity activity;

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        if (isConnected) {
            if (NetworkDialogs.dialog != null && NetworkDialogs.dialog.isShowing()) {
                NetworkDialogs.dialog.dismiss();
            }
        } else {
            NetworkDialogs.showDialog(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        networkReceiver = new NetworkReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh receiver each start pairs with the unregister in onStop.
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
        // Checked directly as well, so the dialog appears without waiting for a broadcast.
        if (!NetworkReceiver.isNetworkAvailable()) {
            NetworkDialogs.showDialog(activity);
        }
        MyApplication.getInstance().setNetworkListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkReceiver);
        // Left alone if a newer screen has taken the slot already.
        if (NetworkReceiver.listener == this) {
            MyApplication.getInstance().setNetworkListener(null);
        }
    }
}
