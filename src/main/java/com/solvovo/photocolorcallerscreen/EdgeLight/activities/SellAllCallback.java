/*
 * Ad callback that opens SellAllActivity from the host ThemesActivity once the interstitial flow
 * finishes, building the intent from the application context.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.content.Intent;

import app.ads.AdsHelper;

class SellAllCallback extends AdsHelper.AdCallback {


    final ThemesActivity themesActivity;

    SellAllCallback(ThemesActivity activity){
        themesActivity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();




        Intent sellAll = new Intent(themesActivity.getApplicationContext(), SellAllActivity.class);
        themesActivity.startActivity(sellAll);

    }
}
