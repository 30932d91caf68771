/*
 * Exercises the ad helper under Robolectric when no ad fills. Every placement shows its shimmer
 * placeholder, and the interstitial path runs through a static cache of ATInterstitial objects.
 * ReadyAd acts as a loaded ad, so the test can see where it was shown and fire its close event by
 * hand. The cache, the loading dialog and the click counter are static, so state carries between
 * calls. idle() runs the main-looper work the helper posts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsHelperTest {

    /**
     * JUnit creates a new instance for each test method, so the activity and the finished count
     * start fresh in every test. finished counts onFinished calls, and every assertion compares
     * against it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int finished;
    private final AdsHelper.AdCallback callback = new AdsHelper.AdCallback() {
        @Override
        public void onFinished() {
            finished++;
        }
    };

    /** A cached interstitial that is ready, recording its listener and where it was shown. */
    static class ReadyAd extends ATInterstitial {
        /**
         * Captured so the test can call onInterstitialAdClose itself. It is set only once the
         * helper registers its listener.
         */
        ATInterstitialExListener listener;
        Activity shownOn;

        ReadyAd(Activity activity) {
            super(activity, "ready");
        }

        @Override
        public boolean isAdReady() {
            return true;
        }

        @Override
        public void setAdListener(ATInterstitialExListener listener) {
            this.listener = listener;
        }

        @Override
        public void show(Activity activity) {
            // Records the activity instead of displaying anything, so the test can assert that the
            // delayed show happened.
            shownOn = activity;
        }
    }

    /**
     * Runs every task already due on the paused main looper. Tasks scheduled for later stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placementsKeepTheirShimmerWhenNoAdFills() {
        FrameLayout bannerLayout = new FrameLayout(activity);
        ShimmerFrameLayout bannerShimmer = new ShimmerFrameLayout(activity);
        RelativeLayout nativeLayout = new RelativeLayout(activity);
        ShimmerFrameLayout nativeShimmer = new ShimmerFrameLayout(activity);
        // Both shimmers start hidden, so the VISIBLE assertions prove that the helper showed them.
        bannerShimmer.setVisibility(View.GONE);
        nativeShimmer.setVisibility(View.GONE);

        AdsHelper.showBannerAd(activity, bannerLayout, bannerShimmer);
        AdsHelper.loadNativeAd(activity, nativeLayout, nativeShimmer);
        // An id with no cached ad must still call back, which the finished count of 1 checks.
        AdsHelper.showInterstitialAd(activity, "splash", "", callback);
        idle();

        assertEquals(View.VISIBLE, bannerShimmer.getVisibility());
        // The banner path adds one child to its layout even without a fill, while the native
        // layout stays empty.
        assertEquals(1, bannerLayout.getChildCount());
        assertEquals(View.VISIBLE, nativeShimmer.getVisibility());
        assertEquals(0, nativeLayout.getChildCount());
        assertEquals(1, finished);
    }

    @Test
    public void showInterstitialEveryCallsBackAtOnceWithoutAReadyAd() {
        AdsHelper.interstitialCache.clear();
        // With nothing cached, even a request that would show on every click calls back at once.
        AdsHelper.showInterstitialEvery(activity, "none", "", callback, 1);
        assertEquals(1, finished);

        AdsHelper.interstitialCache.put("notReady", new ATInterstitial(activity, "notReady"));
        // A cached ad that is not ready is treated like a missing one: the callback fires at once
        // and no loading dialog appears.
        AdsHelper.showInterstitialEvery(activity, "notReady", "", callback, 1);
        assertEquals(2, finished);
        assertFalse(AdsHelper.loadingDialog.isShowing());
    }

    @Test
    public void readyAdShowsOnEveryNthClickAndCallsBackOnClose() {
        ReadyAd ad = new ReadyAd(activity);
        AdsHelper.interstitialCache.put("ready", ad);
        // The click counter is shared and never reset, so the first showing comes within 3 clicks.
        int clicks = 0;
        // Each click that does not show calls back at once, so finished keeps pace with clicks.
        // The first click that shows leaves finished one short and ends the loop. For example, if
        // the third click shows, clicks ends at 3 and finished at 2.
        while (finished == clicks && clicks < 3) {
            AdsHelper.showInterstitialEvery(activity, "ready", "", callback, 3);
            clicks++;
        }
        assertEquals(clicks - 1, finished);
        // The loading dialog appears first and the ad is shown only after a delay, so it is not
        // shown until idleFor advances 300 ms. The callback waits for the close event.
        assertTrue(AdsHelper.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(activity, ad.shownOn);
        assertEquals(clicks - 1, finished);

        // Closing the ad dismisses the dialog, fires the callback and removes the ad from the
        // cache.
        ad.listener.onInterstitialAdClose(null);
        assertFalse(AdsHelper.loadingDialog.isShowing());
        assertEquals(clicks, finished);
        assertNull(AdsHelper.getCachedInterstitial("ready"));

        // The next two clicks call back at once; the third shows again.
        AdsHelper.interstitialCache.put("ready", ad);
        AdsHelper.showInterstitialEvery(activity, "ready", "", callback, 3);
        AdsHelper.showInterstitialEvery(activity, "ready", "", callback, 3);
        assertEquals(clicks + 2, finished);
        AdsHelper.showInterstitialEvery(activity, "ready", "", callback, 3);
        assertEquals(clicks + 2, finished);
        assertTrue(AdsHelper.loadingDialog.isShowing());
    }
}
