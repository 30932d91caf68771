/*
 * Reports connectivity in two ways: a static check of the active network, and a receiver that on
 * each broadcast passes the same connected-or-connecting result to the one static listener.
 */
package com.solvovo.photocolorcallerscreen.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvovo.photocolorcallerscreen.utility.MyApplication;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * There is one static listener, and each assignment replaces the previous one. InternetActivity
     * clears it when its screen stops.
     */
    public static NetworkStateListener listener;

    /**
     * Gets its context from MyApplication.getInstance, so it works only after
     * MyApplication.onCreate has run; a missing ConnectivityManager or no active network gives
     * false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn != null ? conn.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conn != null ? conn.getActiveNetworkInfo() : null;
        // A network that is still connecting already counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        // Broadcasts that arrive while no listener is set are dropped.
        if (listener != null) {
            listener.onNetworkStateChanged(isConnected);
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isConnected);
    }
}
