/*
 * Ad-flow callback that, when the interstitial flow reports it has finished, runs the base
 * handling and then opens ChangeBackgroundActivity from the home screen.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;

import app.ads.AdsHelper;

class BackgroundCallback extends AdsHelper.AdCallback{
    final HomeActivity homeActivity;

    BackgroundCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        homeActivity.startActivity(new Intent(homeActivity.getApplicationContext(), com.solvovo.photocolorcallerscreen.Activity.ChangeBackgroundActivity.class));

    }
}
