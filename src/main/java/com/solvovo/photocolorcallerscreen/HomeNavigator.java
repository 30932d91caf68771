/*
 * Starts HomeActivity from the held MainActivity once the ad flow calls onFinished, after the base
 * AdCallback's own onFinished has run.
 */
package com.solvovo.photocolorcallerscreen;

import android.content.Intent;

import com.solvovo.photocolorcallerscreen.Activity.HomeActivity;

import app.ads.AdsHelper;

class HomeNavigator extends AdsHelper.AdCallback {

    final MainActivity activity;

    HomeNavigator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity.class));
    }
}
