/*
 * A full-screen preview of a colour screen. The string passed under ImageFragment.ARG_IMAGE_ID
 * becomes a video URL through ImageUrls.imgurVideoUrl and plays on a loop, with a banner ad shown
 * by AdsHelper. Tapping the set button shows loadingOverlay and runs ColorApplyTask on a
 * ScreenItem built from the same string. The task's listener moves the progress bar, then hides
 * the overlay and finishes the activity when done.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;
import app.ads.ImageUrls;
import model.ScreenItem;
import task.ColorApplyTask;

public class DisplayScreenActivity extends InternetActivity {
    private String screenUrl;
    private VideoView videoView;
    public LinearLayout loadingOverlay;
    public TextView statusText;
    public ScreenItem screenItem;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Set before setContentView, so the window is already full-screen at the first layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_screen);

        ShimmerFrameLayout container = findViewById(R.id.containerShimmer);
        FrameLayout adContainer = findViewById(R.id.banner_frame);

        AdsHelper.showBannerAd(this, adContainer, container);

        videoView = findViewById(R.id.preview_video);
        screenUrl = getIntent().getStringExtra(DisplayScreenPagerActivity.ImageFragment.ARG_IMAGE_ID);
        // The same string feeds both the preview video and the ScreenItem. The item's other two
        // fields are left empty.
        screenItem = new ScreenItem(screenUrl, "", "");
        String imgurVideoUrl = ImageUrls.imgurVideoUrl(screenUrl);
        playVideo(Uri.parse(imgurVideoUrl));

        ImageView setScreenButton = findViewById(R.id.btn_set_screen);
        loadingOverlay = findViewById(R.id.llLodingBg);
        statusText = findViewById(R.id.txt_loading);
        ProgressBar progressBar = findViewById(R.id.determinateBar);
        progressBar.setProgress(0);

        // Created once and shared by every tap on the set button.
        ColorApplyTask.ColorApplyListener listener = new ColorApplyTask.ColorApplyListener() {

            @Override
            public void onProgress(Integer progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                loadingOverlay.setVisibility(View.GONE);
                finish();
            }
        };


        setScreenButton.setOnClickListener(v -> {
            startColorApply(listener, v);
        });

        findViewById(R.id.imgBgMain).startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click_anim)
        );

    }

    /**
     * Each tap starts a new ColorApplyTask with fixed "image", "answer" and "decline" arguments.
     */
    private void startColorApply(ColorApplyTask.ColorApplyListener listener, android.view.View v) {
        statusText.setText("Applying Color Screen");
        loadingOverlay.setVisibility(View.VISIBLE);

        new ColorApplyTask(this, listener, "image", "answer", "decline").execute(screenItem);
    }

    /**
     * VideoView.start called before preparation only records the request. The prepared callback
     * starts playback and turns on looping.
     */
    private void playVideo(Uri videoUri) {
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(mediaPlayer -> startVideoLoop(mediaPlayer));
        videoView.start();
    }

    private void startVideoLoop(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> onVideoSizeChanged(mp, width, height));
    }

    /**
     * The first size report also hides loadingOverlay, the same view that startColorApply shows
     * during applying.
     */
    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        loadingOverlay.setVisibility(View.GONE);
        mp.start();
    }

}
