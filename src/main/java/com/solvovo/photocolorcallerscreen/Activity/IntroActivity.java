/*
 * Onboarding screen: a ViewPager shows three onboarding images and moves on by itself every 1.5
 * seconds, wrapping back to the first. The get-started button opens ContinueActivity. The back
 * button does nothing here, and the timer is cancelled in onDestroy.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends InternetActivity {
    /**
     * Static so that the static advancePage can reach it. It holds the pager of the IntroActivity
     * created most recently.
     */
    private static ViewPager viewPager;
    private static int currentPage;
    ImageView getStartedButton;
    private static final Integer[] pageImages={R.drawable.onboard,R.drawable.onboard2,R.drawable.onboard3};
    private static int pageCount;
    private final ArrayList pageList=new ArrayList();
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        getStartedButton=findViewById(R.id.get_started_button);
        getStartedButton.setOnClickListener(this::onContinueClicked);

        setupPager();

    }

    /**
     * Left empty, so the back button does not leave the intro.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Shows currentPage, then increments it. With 3 pages the sequence is 0, 1, 2; currentPage
     * then reaches 3, is reset to 0, and page 0 is shown again.
     */
    private static void advancePage() {
        if (currentPage == pageCount) {
            currentPage = 0;
        }
        viewPager.setCurrentItem(currentPage++, true);
    }

    private void onContinueClicked(View v) {
        Intent intent=new Intent(IntroActivity.this,ContinueActivity.class);
        startActivity(intent);
    }

    private void setupPager() {
        Collections.addAll(pageList, pageImages);
        viewPager = findViewById(R.id.photoPager);
        viewPager.setAdapter(new ImagePagerAdapter(this,pageList));
        IntroActivity.pageCount = pageImages.length;
        Handler handler = new Handler();
        Runnable runnable = IntroActivity::advancePage;
        // Cancelled in onDestroy.
        timer = new Timer();
        // The TimerTask runs on the timer's own thread, so it posts to the Handler, which was
        // created on the main thread, before touching the pager. The first tick comes after 1500
        // ms and then every 1500 ms.
        timer.schedule(new TimerTask() {
            public void run(){
                handler.post(runnable);

            }
        }, 1500, 1500);
    }
}
