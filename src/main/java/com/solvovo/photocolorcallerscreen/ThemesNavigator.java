/*
 * Callback that, when AdsHelper calls onFinished, runs the base AdCallback handling and then
 * starts ThemesActivity from the held MainActivity's application context.
 */
package com.solvovo.photocolorcallerscreen;

import android.content.Intent;

import com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivity;

import app.ads.AdsHelper;

class ThemesNavigator extends AdsHelper.AdCallback {

    final MainActivity activity;

    ThemesNavigator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.startActivity(new Intent(activity.getApplicationContext(), ThemesActivity.class));
    }
}
