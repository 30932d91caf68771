/*
 * Robolectric tests for the themes screen, plus the static helpers that SellAllActivityTest
 * imports. The helpers open a screen and let its delayed work run, fake the running overlay
 * service or the app's own live wallpaper, fetch a bound list row, read whether a row is marked,
 * format colours the way Prefs stores them and find the newest broadcast of an action. The tests
 * cover seeding the list once, what a tap writes and starts, marking with the overlay running,
 * leaving during a load, clearing only the app's own wallpaper, and the buttons behind the ad
 * gate. Static fields in AdsHelper and CountingWallpaperManager are reset so tests do not leak
 * into each other.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper.MyWallpaperService;
import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.solvovo.photocolorcallerscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AdsHelper;
import app.theme.ThemePickerFragment;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void loadThemesInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * adId is static and the ad-gate test changes it, so it is put back after every test.
     */
    @After
    public void noAdGate() {
        AdsHelper.adId = "";
    }

    static void idle() {
        // Moves the paused main looper one second ahead and runs everything that falls due in that
        // time, including callbacks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ThemesActivity openThemes() {
        ThemesActivity a = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        idle();
        return a;
    }

    static void overlayRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), MyWallpaperWindowMService.class);
        // Replaces the list of running services with only the window service, so any
        // running-service check reports the overlay as on.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    static void ownWallpaperActive() throws Exception {
        // setWallpaperComponent requires SET_WALLPAPER_COMPONENT, so the permission is granted
        // first.
        shadowOf(app()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app()).setWallpaperComponent(new ComponentName(app(), MyWallpaperService.class));
    }

    static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and idle must come before it.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean marked(RecyclerView list, int position) {
        // Expects the row background to be a ColorDrawable, and a marked row is one painted
        // R.color.edge_selected.
        return ((ColorDrawable) item(list, position).getBackground()).getColor() == app().getColor(R.color.edge_selected);
    }

    static String hex(int color) {
        // Masking with 0xFFFFFF drops alpha and %06X pads to six digits, so 0xFF00000A becomes
        // "#00000A" and Color.RED becomes "#FF0000".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Walks the broadcasts from newest to oldest so the latest one with the action wins.
        // Returns null when none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void theListIsSeededOnceAndATapWritesTheLiveSetAndOpensTheChooser() {
        ThemePickerFragment f = openThemes().currentFragment;
        assertEquals(20, f.themes.size());
        // The list starts at sample 10, so position 4 is sample 14.
        assertEquals("Color sample 10", ((TextView) item(f.recyclerView, 0).findViewById(R.id.theme_title)).getText().toString());

        item(f.recyclerView, 4).performClick();
        ThemeData theme = (ThemeData) f.themes.get(4);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser asks for this app's own MyWallpaperService.
        assertEquals(new ComponentName(app(), MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // One tap writes both the LIVE keys and the WINDOW keys from the same theme.
        assertEquals(hex(theme.getColors()[0]), Prefs.getString(Prefs.LIVE_COLOR_1, app()));
        assertEquals(theme.getSize(), Prefs.getInt(Prefs.LIVE_SIZE, app()));
        assertEquals(hex(theme.getColors()[2]), Prefs.getString(Prefs.WINDOW_COLOR_3, app()));
        // sample 14's fifth and sixth colours differ
        assertEquals("#F324DA", Prefs.getString(Prefs.WINDOW_COLOR_5, app()));
        assertEquals("#FFFFFF", Prefs.getString(Prefs.WINDOW_COLOR_6, app()));
        View background = item(f.recyclerView, 4).findViewById(R.id.theme_background);
        // Equal values mean the measured width carries no state bits such as
        // MEASURED_STATE_TOO_SMALL.
        assertEquals(background.getMeasuredWidth(), background.getMeasuredWidthAndState());

        // Reopening still gives 20 themes, so seeding does not add a second copy.
        assertEquals(20, openThemes().currentFragment.themes.size());
    }

    @Test
    public void withTheOverlayRunningTheLastMatchIsMarkedATapBroadcastsAllAndTheSwitchStopsIt() {
        // samples 12 and 13 (positions 2 and 3) have the same colours and shape
        ThemePickerFragment f = openThemes().currentFragment;
        item(f.recyclerView, 2).performClick();
        // Drops the chooser start from the tap above so the null check further down only sees the
        // second tap.
        shadowOf(app()).clearNextStartedActivities();
        overlayRunning();

        f = openThemes().currentFragment;
        assertTrue(f.themeSwitch.isChecked());
        assertTrue(marked(f.recyclerView, 3));
        assertFalse(marked(f.recyclerView, 2));

        String liveColor = Prefs.getString(Prefs.LIVE_COLOR_1, app());
        // With the overlay on, position 5 rewrites only the WINDOW keys, leaving the LIVE colour
        // as it was.
        item(f.recyclerView, 5).performClick();
        assertEquals("All", lastBroadcast(BroadcastActions.ACTION_CONTROL_WINDOW).getStringExtra("ControlWindow"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(hex(((ThemeData) f.themes.get(5)).getColors()[0]), Prefs.getString(Prefs.WINDOW_COLOR_1, app()));
        assertEquals(liveColor, Prefs.getString(Prefs.LIVE_COLOR_1, app()));
        assertTrue(marked(f.recyclerView, 5));

        Prefs.putBoolean(Prefs.WINDOW_SERVICE_ON, true, app());
        // Unchecking stops MyWallpaperWindowMService and clears WINDOW_SERVICE_ON.
        f.themeSwitch.performClick();
        assertFalse(f.themeSwitch.isChecked());
        Intent stop = shadowOf(app()).getNextStoppedService();
        assertEquals(MyWallpaperWindowMService.class.getName(), stop.getComponent().getClassName());
        assertFalse(Prefs.getBoolean(Prefs.WINDOW_SERVICE_ON, app()));
    }

    @Test
    public void leavingWhileTheThemesLoadDoesNotCrash() {
        List<Runnable> queries = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        ActivityController<ThemesActivity> loading = Robolectric.buildActivity(ThemesActivity.class).setup();
        idle();
        // The screen is destroyed with its load still queued. Running the load afterwards must not
        // throw.
        loading.pause().stop().destroy();
        queries.forEach(Runnable::run);
        idle();

        // left before the delayed load starts: it never runs
        Robolectric.buildActivity(ThemesActivity.class).create().start().resume().pause().stop().destroy();
        idle();
        // The second screen is left without idling, so its delayed load is never queued.
        assertEquals(1, queries.size());
    }

    /**
     * A shadow whose clear() only counts, so no wallpaper is really cleared. The static count is
     * shared with SellAllActivityTest.
     */
    @Implements(WallpaperManager.class)
    public static class CountingWallpaperManager extends ShadowWallpaperManager {
        static int clears;

        @Implementation
        protected void clear() {
            clears++;
        }
    }

    @Test
    @Config(shadows = CountingWallpaperManager.class)
    public void theSwitchClearsOnlyThisAppsOwnWallpaper() throws Exception {
        CountingWallpaperManager.clears = 0;
        ThemePickerFragment f = openThemes().currentFragment;
        // Nothing of this app is set as the wallpaper, so no clear is expected.
        f.themeSwitch.performClick();
        assertEquals(0, CountingWallpaperManager.clears);

        ownWallpaperActive();
        f = openThemes().currentFragment;
        // The switch reflects the app's own wallpaper being active.
        assertTrue(f.themeSwitch.isChecked());
        f.themeSwitch.performClick();
        assertEquals(1, CountingWallpaperManager.clears);
    }

    @Test
    public void theFirstThemeIsMarkedWhenItIsTheOneRunning() {
        // Checks that row 0 can be found as the running theme and marked.
        item(openThemes().currentFragment.recyclerView, 0).performClick();
        overlayRunning();
        assertTrue(marked(openThemes().currentFragment.recyclerView, 0));
    }

    @Test
    public void theButtonsOpenTheirScreensThroughTheAdGate() {
        ThemesActivity a = openThemes();
        a.findViewById(R.id.CreateThemeButton).performClick();
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), create.getComponent().getClassName());
        // The create button sends "create" in the "active" extra along with a serialised
        // ThemeData.
        assertEquals("create", create.getStringExtra("active"));
        ThemeData theme = (ThemeData) create.getBundleExtra("bundle").getSerializable("theme");
        // The notch top comes from the activity's screen width. A width of 1080 gives 1080 / 2 -
        // 200 = 340.
        assertEquals(a.screenWidth / 2 - 200, theme.getNotchTop());

        // With adId set to "2", and below to "x", both buttons still start their screens straight
        // away.
        AdsHelper.adId = "2";
        a.findViewById(R.id.sellAllButton).performClick();
        assertEquals(SellAllActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.relativeLayout2).performClick();
        assertEquals(MainSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AdsHelper.adId = "x";
        a.findViewById(R.id.sellAllButton).performClick();
        assertEquals(SellAllActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
