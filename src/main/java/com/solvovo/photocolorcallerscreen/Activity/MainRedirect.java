/*
 * Ad callback for ContinueActivity: when the ad flow calls onFinished, it runs the base onFinished
 * and then starts MainActivity from the held activity.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;

import com.solvovo.photocolorcallerscreen.MainActivity;

import app.ads.AdsHelper;

class MainRedirect extends AdsHelper.AdCallback {

    final ContinueActivity activity;
    MainRedirect(ContinueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
    }
}
