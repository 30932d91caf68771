/*
 * Checks that the offline dialog follows connectivity broadcasts on a screen that watches the
 * network. It saves the default online network info, removes it and builds ContinueActivity, whose
 * dialog must then show and belong to it. It restores the network and broadcasts the change, which
 * should close the dialog. Losing the network again with two broadcasts must add only one dialog.
 */
package com.solvovo.photocolorcallerscreen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solvovo.photocolorcallerscreen.Activity.ContinueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import helpers.NetworkDialogs;

@RunWith(RobolectricTestRunner.class)
public class InternetActivityTest {

    @Test
    public void offlineDialogShowsWhileOfflineAndGoesWhenTheNetworkReturns() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow replaces the active network info, and the real manager then reports it.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the default connected info so it can be put back later; null from here on means
        // offline.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);

        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        // NetworkDialogs.dialog is static, so it holds the dialog from the latest display.
        assertTrue(NetworkDialogs.dialog.isShowing());
        assertSame(screen, NetworkDialogs.dialog.getOwnerActivity());

        network.setActiveNetworkInfo(online);
        // The broadcast tells listeners that the network changed; idle delivers it on the main
        // looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkDialogs.dialog.isShowing());

        // Losing the network twice shows one new dialog, not two.
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkDialogs.dialog.isShowing());
        // Two in total: the first offline dialog, plus one for the two repeated broadcasts.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
