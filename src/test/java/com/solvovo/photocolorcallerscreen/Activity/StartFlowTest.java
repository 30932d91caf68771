/*
 * Robolectric tests of the start-up path. SplashActivity sends the first run to IntroActivity and
 * later runs to ContinueActivity. IntroActivity's pager pages forward by itself and its button
 * leads to ContinueActivity. ContinueActivity links to a privacy page and opens MainActivity.
 * LandingActivity's category icons open GalleryActivity. The first-run flag lives in the
 * "PREFERENCE" shared preferences, which these tests read through the same file. AdsHelper.adId is
 * a static read by these screens. Each test starts with it empty, and some tests set other values
 * to show the screens still move on.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.solvovo.photocolorcallerscreen.MainActivity;
import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the splash uses for "isFirstRun", so the tests can preset it and
     * read it back.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

    @Before
    public void noAdInterval() {
        // The field is static and would otherwise keep a value set by an earlier test.
        AdsHelper.adId = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the next launched activity, or null if there is none. Each call
     * takes that intent off Robolectric's queue, so a second call sees the next launch.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensIntroOnTheFirstRunAndClearsTheFlag() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks the splash posted to the main looper before checking where it went.
        idle();
        assertEquals(IntroActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // After routing to the intro, the first-run flag is stored as false.
        assertFalse(prefs.getBoolean("isFirstRun", true));
    }

    @Test
    public void splashOpensContinueOnLaterRuns() {
        // commit writes synchronously, so the flag is on disk before the splash reads it.
        prefs.edit().putBoolean("isFirstRun", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(ContinueActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutNetworkOnlyWarns() {
        // With no active network, the splash only shows a toast: it starts nothing and leaves the
        // first-run flag untouched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(next(splash));
        assertEquals("Internet Connection Is Required", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isFirstRun", true));
    }

    @Test
    public void introPagerShowsTheImagesAndAdvancesAndGetStartedOpensContinue() throws InterruptedException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.photoPager);
        idle();
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem with a throwaway container yields the page view directly. Page index 2
        // must show onboard3.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(new FrameLayout(intro), 2);
        assertEquals(R.drawable.onboard3, shadowOf(page.getDrawable()).getCreatedFromResId());
        // The pager's timer runs on its own thread every 1.5 s.
        int shown = pager.getCurrentItem();
        // Robolectric's clock does not drive that thread, so the loop waits in real time. It polls
        // every 100 ms and idles the main looper so a page change posted by the timer is applied,
        // giving up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (pager.getCurrentItem() == shown && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        // Any change of page passes, whichever page comes next.
        assertNotEquals(shown, pager.getCurrentItem());

        intro.findViewById(R.id.get_started_button).performClick();
        assertEquals(ContinueActivity.class.getName(), next(intro));
    }

    @Test
    public void continueLinksToPrivacyAndOpensMain() {
        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        // The privacy button opens a fixed web address with ACTION_VIEW.
        screen.findViewById(R.id.btnPrivacy).performClick();
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/home", privacy.getDataString());

        screen.findViewById(R.id.btnDelay).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
    }

    @Test
    public void continueAdGateOpensMainWhenNoAdIsReady() {
        // With adId " 2 " (padded with spaces), both the first and the second tap are expected to
        // open MainActivity while no ad is ready.
        AdsHelper.adId = " 2 ";
        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        screen.findViewById(R.id.btnDelay).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
        screen.findViewById(R.id.btnDelay).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
    }

    @Test
    public void continueOpensMainWhenTheAdIntervalIsNoWholeNumber() {
        // A value of "2.5" must not stop the button from opening MainActivity.
        AdsHelper.adId = "2.5";
        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        screen.findViewById(R.id.btnDelay).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
    }

    @Test
    public void landingIconsOpenTheGalleryWithTheirCategory() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // icons and names are parallel arrays, and each icon's CATEGORY_ID must equal its index,
        // so the order has to match the screen's numbering.
        int[] icons = {R.id.premium_icon, R.id.abstract_glow_icon, R.id.funny_icon, R.id.love_icon, R.id.vans_icon,
                R.id.psychedelic_icon, R.id.animated_live_icon, R.id.live_wallpapers_icon, R.id.amoled_wallpapers_icon,
                R.id.hd_live_icon, R.id.minimal_live_icon, R.id.image_screen_icon, R.id.video_screen_icon};
        String[] names = {"Premium Color Screen", "Abstract & Glow Color Screen", "Funny Color Screen",
                "Love Color Screen", "Vans Color Screen", "Psychedelic Color Screen", "Animated Live Color Screen",
                "Live Wallpapers Color Screen", "Amoled Live Wallpapers Color Screen", "HD Live Color Screen",
                "Minimal Live Color Screen", "Image Screen", "Video Screen"};
        for (int i = 0; i < icons.length; i++) {
            landing.findViewById(icons[i]).performClick();
            Intent intent = shadowOf(landing).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("CATEGORY_ID", -1));
            assertEquals(names[i], intent.getStringExtra("CATEGORY_NAME"));
        }
        // With adId "2.5", love_icon still opens the gallery with category 3.
        AdsHelper.adId = "2.5";
        landing.findViewById(R.id.love_icon).performClick();
        assertEquals(3, shadowOf(landing).getNextStartedActivity().getIntExtra("CATEGORY_ID", -1));
        // The landing window runs with FLAG_FULLSCREEN set.
        assertTrue((landing.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        landing.findViewById(R.id.btnBack).performClick();
        assertTrue(landing.isFinishing());
    }
}
