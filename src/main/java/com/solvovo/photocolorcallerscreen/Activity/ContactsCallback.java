/*
 * Ad-flow callback that, when the interstitial flow reports it has finished, runs the base
 * handling and then opens ContactsActivity from the home screen.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;

import app.ads.AdsHelper;

class ContactsCallback extends AdsHelper.AdCallback{
    final HomeActivity homeActivity;

    ContactsCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        homeActivity.startActivity(new Intent(homeActivity.getApplicationContext(), com.solvovo.photocolorcallerscreen.Activity.ContactsActivity.class));

    }
}
