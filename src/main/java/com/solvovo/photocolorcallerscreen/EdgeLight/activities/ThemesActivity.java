/*
 * Theme picker screen built on InternetActivity. It shows a ThemePickerFragment in its content
 * frame, a banner ad, and custom color, create theme and see-all buttons. The custom color and
 * create theme buttons both lead to MainSettingActivity with a default ThemeData in "create" mode,
 * and see-all opens SellAllActivity. Each button reads AdsHelper.adId: a numeric value becomes the
 * interval passed to showInterstitialEvery along with the matching callback, which navigates when
 * the ad flow ends, and an empty value navigates directly. Live wallpaper handling on resume and
 * stop matches SellAllActivity.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.theme.ThemePickerFragment;

import app.ads.AdsHelper;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

public class ThemesActivity extends InternetActivity {

    private Activity activity ;
    public FrameLayout fragmentContainer;
    public RelativeLayout bottomBar , customColorButton ;

    public ThemePickerFragment currentFragment;
    public View statusBarSpacer;
    ProgressDialog progressDialog ;
    /**
     * "start" until initScreen's first switchFragment call, so that first swap uses the
     * slide-in-left animation; "theme" afterwards.
     */
    public String pageState = "start";

    /**
     * Pixel width of the default display, set in initScreen. CreateThemeCallback and
     * CustomColorCallback read it to position the default theme.
     */
    public int screenWidth = 0;


    ///// stop live wallpaper on resume
    @Override
    public void onResume() {
        super.onResume();
        // progressDialog is built in onCreate, before any onResume, so this cancel always has an
        // object to act on.
        progressDialog.cancel() ;
        stopLiveWallpaper();
    }
    /**
     * Broadcasts "stop" only when the active wallpaper is a live wallpaper from this package; a
     * null WallpaperInfo (no live wallpaper) or another package sends nothing.
     */
    private void stopLiveWallpaper(){

        android.app.WallpaperManager wallpaperManager= android.app.WallpaperManager.getInstance(this);
        android.app.WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        if (info != null) {
            if (info.getPackageName().equals(getPackageName())) {

                Intent liveWallpaper = new Intent(BroadcastActions.wallpaperAction);
                liveWallpaper.putExtra(BroadcastActions.commandExtra, "stop");
                this.sendBroadcast(liveWallpaper);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_themes) ;


        activity = this ;

        ShimmerFrameLayout containerShimmerLayout = findViewById(R.id.shimmer_container_layout);
        FrameLayout adsLayout = findViewById(R.id.ad_layout) ;

        AdsHelper.showBannerAd(this,adsLayout,containerShimmerLayout);

        customColorButton= findViewById(R.id.relativeLayout2);

        fragmentContainer=findViewById(R.id.content_frame);
        bottomBar = findViewById(R.id.relativeLayoutBar) ;
        // statusBarSpacer has to be found before initScreen runs, because initScreen resizes it.
        statusBarSpacer = findViewById(R.id.status_bar_spacer);

        RelativeLayout sellAll=findViewById(R.id.sellAllButton);
        RelativeLayout createTheme=findViewById(R.id.CreateThemeButton);
        // Every view lookup and the dialog come before initScreen and the listener setup, because
        // both use these fields.
        progressDialog = new ProgressDialog(this);

        initScreen();
        setupCustomColorButton();

        // click listeners
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> onBackButtonClick(view));
        sellAll.setOnClickListener(view -> onSellAllClicked(view));
        createTheme.setOnClickListener(view -> onCreateThemeClicked(view));

    }
    private void setupCustomColorButton() {
        customColorButton.setOnClickListener(view -> onCustomColorClicked(view));
    }

    /**
     * With a non-empty AdsHelper.adId, CustomColorCallback builds and opens the theme after the ad
     * flow. With an empty one it is done here directly. A non-numeric id prints the stack trace
     * and runs the callback at once.
     */
    private void onCustomColorClicked(View view) {

        // Surrounding whitespace is stripped first, so " 5 " gives an interval of 5, while a value
        // made only of spaces counts as empty and takes the direct branch.
        String adsDelay = AdsHelper.adId.trim();

        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.ad_unit_id),AdsHelper.adKey, new CustomColorCallback(this),interval);

            }catch (NumberFormatException e){
                e.printStackTrace();
                new CustomColorCallback(this).onFinished();
            }

        }else {
            // Same geometry as the callbacks: a 1440-pixel screen gives x = y = 520. This branch
            // builds the same ThemeData and intent as CustomColorCallback.onFinished.
            int x = (screenWidth / 2) - 200;
            int y = x;

            ThemeData themeData = new ThemeData(0, "Custem color  ", 5, 20, 0, 0, new int[]{Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"), Color.parseColor("#EB11DA"),
                    Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), Color.parseColor("#EB1111")}, "line", 0, "#000000", "", x, y, 150, 50, 50, false, screenWidth / 2, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No");
            Intent colorChooser = new Intent(ThemesActivity.this, MainSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("theme", themeData);
            colorChooser.putExtra("bundle", bundle);
            colorChooser.putExtra("active", "create");
            ThemesActivity.this.startActivity(colorChooser);
        }

    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }
    /**
     * An empty adId opens SellAllActivity directly. Otherwise SellAllCallback opens it after the
     * ad, or at once for a non-numeric id.
     */
    private void onSellAllClicked(View view) {

        // adId is parsed the same way as in onCustomColorClicked: trimmed, then checked for
        // emptiness, then read as an integer interval.
        String adsDelay = AdsHelper.adId.trim();

        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.ad_unit_id),AdsHelper.adKey, new SellAllCallback(this),interval);

            }catch (NumberFormatException e){
                e.printStackTrace();
                new SellAllCallback(this).onFinished();
            }
        }else {
            // Builds the intent from the application context, as SellAllCallback does.
            Intent sellAll = new Intent(getApplicationContext(), SellAllActivity.class);
            startActivity(sellAll);
        }



    }
    /**
     * Uses the same three-way choice on AdsHelper.adId as the custom color button, but with
     * CreateThemeCallback. Every path ends in MainSettingActivity with the same default ThemeData
     * and the "create" flag.
     */
    private void onCreateThemeClicked(View view) {
        String adsDelay = AdsHelper.adId.trim();

        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.ad_unit_id),AdsHelper.adKey, new CreateThemeCallback(this),interval);

            }catch (NumberFormatException e){
                e.printStackTrace();
                new CreateThemeCallback(this).onFinished();
            }
        }else {
            int x = (screenWidth / 2) - 200;
            int y = x;

            ThemeData themeData = new ThemeData(0, "Custem color  ", 5, 20, 0, 0, new int[]{Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"), Color.parseColor("#EB11DA"),
                    Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), Color.parseColor("#EB1111")}, "line", 0, "#000000", "", x, y, 150, 50, 50, false, screenWidth / 2, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No");
            Intent colorChooser = new Intent(ThemesActivity.this, MainSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("theme", themeData);
            colorChooser.putExtra("bundle", bundle);
            colorChooser.putExtra("active", "create");
            ThemesActivity.this.startActivity(colorChooser);
        }


    }

    public void onPageChanged(String newPage){

    }
    private void initScreen(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int navBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        getResources().getDimensionPixelSize(navBarHeightId);

        // Gives the spacer full width and exactly the status bar's height, so the content below it
        // starts under the system status bar.
        statusBarSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));


        // onPageChanged is empty here, so the visible effect comes from the fragment swap and the
        // pageState change.
        onPageChanged("theme");
        currentFragment = new ThemePickerFragment();
        switchFragment(currentFragment) ;
        pageState = "theme" ;



    }
    public void switchFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Any state other than "theme" slides in from the left, and "theme" slides in from the
        // right; the initial call from initScreen sees "start" and goes left.
        if (!pageState.equals("theme")) {
            transaction.setCustomAnimations(R.anim.com_media_picker_slide_in_left, R.anim.com_media_picker_slide_out_right);
        }else{
            transaction.setCustomAnimations(R.anim.com_media_picker_slide_in_right, R.anim.com_media_picker_slide_out_left);
        }

        // replace drops whatever fragment content_frame holds; commit schedules the change instead
        // of running it at once.
        transaction.replace(R.id.content_frame, fragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }




    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The skip flag suppresses the "run" broadcast for just this one stop. It is reset to
        // false right after, so the next stop broadcasts again.
        if(!Prefs.getBoolean(Prefs.skipWallpaperRunKey,this)) {
            Intent liveWallpaper = new Intent(BroadcastActions.wallpaperAction);
            liveWallpaper.putExtra(BroadcastActions.commandExtra, "run");
            this.sendBroadcast(liveWallpaper);
        }
        Prefs.putBoolean(Prefs.skipWallpaperRunKey, false, this);


    }
}
