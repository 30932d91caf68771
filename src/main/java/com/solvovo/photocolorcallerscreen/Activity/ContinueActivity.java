/*
 * Shows the screen that leads on to MainActivity, with a preloaded interstitial, a native ad slot,
 * a privacy-policy link and a button to continue. When AdsHelper.adId holds a whole number, the
 * button goes through AdsHelper.showInterstitialEvery with a MainRedirect, and MainRedirect starts
 * MainActivity once the ad flow reports it has finished. A blank or non-numeric value skips the ad
 * and starts MainActivity directly.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.MainActivity;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;

public class ContinueActivity extends InternetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue);

        ImageView delayButton = findViewById(R.id.btnDelay);
        TextView privacyLink = findViewById(R.id.btnPrivacy);

        // Preload interstitials
        AdsHelper.preloadInterstitial(this, getString(R.string.adsInterstitialId));

        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmerContainerNative);
        RelativeLayout nativeAdContainer = findViewById(R.id.native_ad_view_container);

        // Load native ad
        AdsHelper.loadNativeAd(this, nativeAdContainer, shimmerFrameLayout);

        privacyLink.setOnClickListener(this::openPrivacyPolicy);
        delayButton.setOnClickListener(this::onDelayClicked);
    }

    private void openPrivacyPolicy(View v) {
        // Hands the page URI to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://privacy.example/home"));
        startActivity(intent);
    }

    private void onDelayClicked(View v) {
        // AdsHelper.adId is trimmed and parsed as the whole-number interval passed to
        // showInterstitialEvery, for example "3". Any other value goes straight on, as an empty one.
        String adsDelay = AdsHelper.adId.trim();
        if (adsDelay.isEmpty()) {
            // If no ads delay set, just go to MainActivity
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            return;
        }
        try {
            // Integer.parseInt also accepts a leading sign, so "-2" parses and is passed on
            // unchanged, while "3.5" or "abc" throws and goes to the catch.
            int interval = Integer.parseInt(adsDelay);
            // MainActivity is started only from MainRedirect.onFinished on this path, so the move
            // on waits for the ad helper to call back.
            AdsHelper.showInterstitialEvery(this, getString(R.string.adsInterstitialId), AdsHelper.adKey, new MainRedirect(this), interval);
        } catch (NumberFormatException e) {
            // A value that does not parse still lets the user continue: the trace is printed and
            // MainActivity starts with no ad shown.
            e.printStackTrace();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }
}
