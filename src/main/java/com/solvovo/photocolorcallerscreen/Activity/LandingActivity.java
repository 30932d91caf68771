/*
 * Shows the landing screen's category icons and opens GalleryActivity for the tapped category,
 * passing its number and display name as extras. onCreate inflates the layout, initViews binds the
 * icons and makes this activity their one click listener, and onClick maps each icon id to a
 * category number from 0 to 12. openGallery either starts the gallery directly or defers the start
 * to an AdsHelper interstitial callback, depending on the configured AdsHelper.adId. The banner
 * container is kept in a static field so hideAdContainer can reach it without an instance.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;
import util.ActivityHelper;

public class LandingActivity extends InternetActivity implements View.OnClickListener{
    ImageView premiumIcon;
    ImageView abstractGlowIcon;
    ImageView funnyIcon;
    ImageView loveIcon;
    ImageView vansIcon;
    ImageView psychedelicIcon;
    ImageView animatedLiveIcon;
    ImageView liveWallpapersIcon;
    ImageView amoledWallpapersIcon;
    ImageView hdLiveIcon;
    ImageView minimalLiveIcon;
    ImageView imageScreenIcon;
    ImageView videoScreenIcon;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * also overwrites the static adContainer, so the static hideAdContainer acts on the container
     * of whichever instance ran this most recently.
     */
    private void initViews(){
        adContainer = findViewById(R.id.banner_container_two);
        ActivityHelper.setUp(this);


        // Find ImageView icons by ID
        premiumIcon = findViewById(R.id.premium_icon);
        abstractGlowIcon = findViewById(R.id.abstract_glow_icon);
        funnyIcon = findViewById(R.id.funny_icon);
        loveIcon = findViewById(R.id.love_icon);
        vansIcon = findViewById(R.id.vans_icon);
        psychedelicIcon = findViewById(R.id.psychedelic_icon);
        animatedLiveIcon = findViewById(R.id.animated_live_icon);
        liveWallpapersIcon = findViewById(R.id.live_wallpapers_icon);
        amoledWallpapersIcon = findViewById(R.id.amoled_wallpapers_icon);
        hdLiveIcon = findViewById(R.id.hd_live_icon);
        minimalLiveIcon = findViewById(R.id.minimal_live_icon);
        imageScreenIcon = findViewById(R.id.image_screen_icon);
        videoScreenIcon = findViewById(R.id.video_screen_icon);

        // Set OnClickListener for each ImageView
        premiumIcon.setOnClickListener(this);
        abstractGlowIcon.setOnClickListener(this);
        funnyIcon.setOnClickListener(this);
        loveIcon.setOnClickListener(this);
        vansIcon.setOnClickListener(this);
        psychedelicIcon.setOnClickListener(this);
        animatedLiveIcon.setOnClickListener(this);
        liveWallpapersIcon.setOnClickListener(this);
        amoledWallpapersIcon.setOnClickListener(this);
        hdLiveIcon.setOnClickListener(this);
        minimalLiveIcon.setOnClickListener(this);
        imageScreenIcon.setOnClickListener(this);
        videoScreenIcon.setOnClickListener(this);

    }

    /**
     * Static, so it is shared by every instance and stays null until some instance has run
     * initViews.
     */
    static LinearLayout adContainer;
    /**
     * Does nothing while adContainer is still null, for example before any landing screen has been
     * created.
     */
    public static void hideAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View so that it matches View.OnClickListener and can serve as the back button's
     * method reference. The view itself is ignored.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * The gallery opens straight away when no interstitial id is configured, or one that is not
     * numeric. Otherwise it opens only from the ad callback, after the interstitial step finishes.
     */
    public void openGallery(Context context,int categoryID,String categoryName) {
        // Trimming lets a value such as " 3 " parse as 3, and an id made only of spaces takes the
        // direct branch below.
        String adsDelay = AdsHelper.adId.trim();
        if (!adsDelay.isEmpty()) {
            try {

                // The configured id must be numeric. The parsed number goes in as the last
                // argument, and a parse failure prints the stack trace and opens the gallery.
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.interstitial_ad_id), AdsHelper.adKey,
                        new AdsHelper.AdCallback() {
                            @Override
                            public void onFinished() {
                                // The gallery starts only after the superclass callback has run.
                                // Its extras use the same two keys as the other two branches, so
                                // GalleryActivity reads them the same way on every path.
                                super.onFinished();
                                Intent intent = new Intent(context, GalleryActivity.class);
                                intent.putExtra("CATEGORY_ID",categoryID);
                                intent.putExtra("CATEGORY_NAME",categoryName);
                                // Inside the anonymous callback, a bare this would be the callback
                                // object, so the activity is named explicitly.
                                LandingActivity.this.startActivity(intent);
                            }
                        }, interval);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                // Same launch as the empty-id branch, built with chained putExtra calls.
                startActivity(new Intent(context, GalleryActivity.class).putExtra("CATEGORY_ID",categoryID)
                        .putExtra("CATEGORY_NAME",categoryName));
            }
        }
        else {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("CATEGORY_ID",categoryID);
            intent.putExtra("CATEGORY_NAME",categoryName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Category numbers run 0 to 12 in icon order, and each is paired with the name shown in
        // the gallery. An id that matches no case falls through and opens nothing.
        switch (view.getId()) {
            case R.id.premium_icon:
                // Open respective activity
                openGallery(this,0,"Premium Color Screen");
                break;
            case R.id.abstract_glow_icon:
                openGallery(this,1,"Abstract & Glow Color Screen");
                break;
            case R.id.funny_icon:
                openGallery(this,2,"Funny Color Screen");
                break;
            case R.id.love_icon:
                openGallery(this,3,"Love Color Screen");
                break;
            case R.id.vans_icon:
                openGallery(this,4,"Vans Color Screen");
                break;
            case R.id.psychedelic_icon:
                openGallery(this,5,"Psychedelic Color Screen");
                break;
            case R.id.animated_live_icon:
                openGallery(this,6,"Animated Live Color Screen");
                break;
            case R.id.live_wallpapers_icon:
                openGallery(this,7,"Live Wallpapers Color Screen");
                break;
            case R.id.amoled_wallpapers_icon:
                openGallery(this,8,"Amoled Live Wallpapers Color Screen");
                break;
            case R.id.hd_live_icon:
                // Open respective activity
                openGallery(this,9,"HD Live Color Screen");
                break;
            case R.id.minimal_live_icon:
                // Open respective activity
                openGallery(this,10,"Minimal Live Color Screen");
                break;
            case R.id.image_screen_icon:
                // Open respective activity
                openGallery(this,11,"Image Screen");
                break;
            case R.id.video_screen_icon:
                // Open respective activity
                openGallery(this,12,"Video Screen");
                break;
        }
    }
    private Activity hostActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required by initViews, which follows.
        setContentView(R.layout.activity_landing);
        initViews();
        hostActivity = this;

        // Load native ad
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        RelativeLayout nativeAdCont = findViewById(R.id.native_ad_container);
        // The native ad container and its shimmer placeholder are looked up here rather than in
        // initViews and handed to AdsHelper together.
        AdsHelper.loadNativeAd(this, nativeAdCont, shimmerFrameLayout);

        ImageView btnBack = findViewById(R.id.btnBack);
        // The method reference routes the back button to goBack, so it does not go through the
        // shared onClick switch.
        btnBack.setOnClickListener(this:: goBack);
    }


}
