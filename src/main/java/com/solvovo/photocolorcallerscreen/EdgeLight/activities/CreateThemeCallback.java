/*
 * Ad callback that, once the interstitial flow finishes, builds a default seven-color ThemeData
 * sized from the host ThemesActivity's screen width and opens MainSettingActivity with it in
 * create mode.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import model.ThemeData;

import app.ads.AdsHelper;

class CreateThemeCallback extends AdsHelper.AdCallback {

    final ThemesActivity themesActivity;

    CreateThemeCallback(ThemesActivity activity){
        themesActivity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();

        // Both coordinates are half the screen width minus 200; a 1080-pixel screen gives x = y =
        // 340. screenWidth is filled in by ThemesActivity.initScreen during onCreate.
        int x = (themesActivity.screenWidth / 2) - 200 ;
        int y = x ;
        ThemeData themeData = new ThemeData(0,"Custem color  ",5,20, 0, 0, new int[]{Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"), Color.parseColor("#EB11DA"),
                Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"),Color.parseColor("#EB1111")} ,"line",0,"#000000","",x,y,150,50,50,false,themesActivity.screenWidth / 2,100,60,60,50,"No",100,50,30,30,"No");
        Intent colorChooser = new Intent(themesActivity,MainSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme",themeData);
        colorChooser.putExtra("bundle",bundle);
        // MainSettingActivity gets the theme inside the "bundle" extra along with this "create"
        // flag.
        colorChooser.putExtra("active","create");
        themesActivity.startActivity(colorChooser);
    }
}
