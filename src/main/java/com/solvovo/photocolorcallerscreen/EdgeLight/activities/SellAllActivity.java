/*
 * Screen that shows a ThemeFragment in its content frame, under a back button and a banner ad.
 * While it is in front it broadcasts "stop" to this app's live wallpaper. When it stops it
 * broadcasts "run" unless the skipWallpaperRunKey preference is set, and then clears that
 * preference. onCreate creates progressDialog before onResume cancels it, and it measures
 * screenWidth before the first fragment is swapped in.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.theme.ThemeFragment;
import app.ads.AdsHelper;
import utils.BroadcastActions;
import utils.Prefs;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;

public class SellAllActivity extends AppCompatActivity {

    private Activity activity ;
    public FrameLayout contentFrame;

    public RelativeLayout panel ;
    public ThemeFragment currentFragment;
    ProgressDialog progressDialog ;
    /**
     * Stays "start" until initScreen's first switchFragment call has run, so that first swap uses
     * the slide-in-left animation; after that it is "theme".
     */
    public String pageState = "start";

    /**
     * Pixel width of the default display, set in initScreen; it is 0 until onCreate has run.
     */
    public int screenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sellall) ;

        activity = this ;
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> onBackButtonClick(view));

        ShimmerFrameLayout containerShimmerLayout = findViewById(R.id.shimmer_container_layout);
        FrameLayout adsLayout = findViewById(R.id.ad_layout) ;

        AdsHelper.showBannerAd(this,adsLayout,containerShimmerLayout) ;

        contentFrame=findViewById(R.id.content_frame);
        panel = findViewById(R.id.relativeLayoutBar) ;

        // Must exist before the first onResume, which calls cancel on it without a null check.
        progressDialog = new ProgressDialog(this);
        initScreen() ;



    }




    ///// stop live wallpaper on resume
    @Override
    public void onResume() {
        super.onResume();

        // Dismisses any progress dialog still showing when the user comes back to this screen.
        progressDialog.cancel() ;
        stopLiveWallpaper();
    }
    /**
     * Sends "stop" only when the current wallpaper is a live wallpaper from this app's own
     * package; with no live wallpaper (info is null) or one from another app, nothing is sent.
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

    private void onBackButtonClick(View view) {
        onBackPressed();
    }


    public void onPageChanged(String newPage){

    }
    private void initScreen(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        int navBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        getResources().getDimensionPixelSize(navBarHeightId);



        // onPageChanged has an empty body, so this call has no effect; only the fragment swap and
        // the pageState update matter.
        onPageChanged("theme");
        currentFragment = new ThemeFragment();
        switchFragment(currentFragment) ;
        pageState = "theme" ;



    }
    public void switchFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Any state other than "theme" slides the new fragment in from the left, and "theme"
        // slides it in from the right. The first call from initScreen therefore takes the left
        // branch.
        if (!pageState.equals("theme")) {
            transaction.setCustomAnimations(R.anim.com_media_picker_slide_in_left, R.anim.com_media_picker_slide_out_right);
        }else{
            transaction.setCustomAnimations(R.anim.com_media_picker_slide_in_right, R.anim.com_media_picker_slide_out_left);
        }

        // replace removes whatever fragment content_frame holds before adding the new one; commit
        // schedules the change rather than running it immediately.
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
        // The skip flag works once: when it is set, this stop sends no "run" broadcast. It is then
        // reset to false, so the next stop sends one again.
        if(!Prefs.getBoolean(Prefs.skipWallpaperRunKey,this)) {
            Intent liveWallpaper = new Intent(BroadcastActions.wallpaperAction);
            liveWallpaper.putExtra(BroadcastActions.commandExtra, "run");
            this.sendBroadcast(liveWallpaper);
        }
        Prefs.putBoolean(Prefs.skipWallpaperRunKey, false, this);


    }
}
