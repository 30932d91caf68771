/*
 * Robolectric tests for the see-all themes screen, built on the static helpers of
 * ThemesActivityTest. openSeeAll taps the see-all button on a freshly opened themes screen, builds
 * SellAllActivity from the intent that tap started, idles the main looper and returns the
 * activity's ThemeFragment. Each test then taps list items, the switch or lifecycle steps and
 * checks the Prefs values, broadcasts, started or stopped services and wallpaper clears that
 * follow. State carries between steps through Prefs and the Robolectric application, so opening
 * the screen a second time sees what the first opening wrote.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.app;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.hex;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.idle;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.item;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.lastBroadcast;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.marked;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.openThemes;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.overlayRunning;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.ownWallpaperActive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeFragment;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SellAllActivityTest {

    /**
     * Runs each AsyncTask body on the calling thread at execute time, so the theme list is filled
     * before any assertion. The loading test swaps this for a queue.
     */
    @Before
    public void loadThemesInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ThemeFragment openSeeAll() {
        ThemesActivity themes = openThemes();
        themes.findViewById(R.id.sellAllButton).performClick();
        // getNextStartedActivity removes the intent from the queue, so building from it hands the
        // activity whatever extras the themes screen put there.
        Intent seeAll = shadowOf(themes).getNextStartedActivity();
        SellAllActivity a = Robolectric.buildActivity(SellAllActivity.class, seeAll).setup().get();
        // Covers work posted with a delay of up to one second of looper time, such as a delayed
        // load.
        idle();
        return a.currentFragment;
    }

    @Test
    public void seeAllShowsTheSeededThemesInTwoColumnsAndATapAppliesOne() {
        ThemeFragment f = openSeeAll();
        // The see-all list holds the same 20 seeded themes as the themes screen.
        assertEquals(20, f.themes.size());
        assertEquals(2, ((GridLayoutManager) f.recyclerView.getLayoutManager()).getSpanCount());

        // item scrolls first, so position 6 has a bound view holder before it is clicked.
        item(f.recyclerView, 6).performClick();
        ThemeData theme = (ThemeData) f.themes.get(6);
        // The chooser is started from the application context, not the activity, so it is read
        // from the application's shadow.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // hex keeps six uppercase digits and drops alpha, so a stored colour of 0xFF123456
        // compares as "#123456".
        assertEquals(hex(theme.getColors()[1]), Prefs.getString(Prefs.FIRST_COLOR_2, app()));
        assertEquals(theme.getShape(), Prefs.getString(Prefs.SECOND_SHAPE, app()));
    }

    @Test
    public void leavingWhileTheThemesLoadDoesNotCrash() {
        // Opened while the inline executor is still installed, so the themes screen's own load has
        // already run before the queue takes over.
        openThemes();
        List<Runnable> queries = new ArrayList<>();
        // From here on, query bodies are only collected and nothing runs until the test calls
        // them.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        ActivityController<SellAllActivity> loading = Robolectric.buildActivity(SellAllActivity.class).setup();
        idle();
        // The activity is destroyed while its load is still waiting in the queue.
        loading.pause().stop().destroy();
        // The queued load finishes after destruction. The test passes as long as this and the idle
        // that follows throw nothing.
        queries.forEach(Runnable::run);
        idle();

        // left before the delayed load starts: it never runs
        Robolectric.buildActivity(SellAllActivity.class).create().start().resume().pause().stop().destroy();
        idle();
        // Only the first activity queued a load. The second was destroyed without idling, so its
        // delayed start never posted one.
        assertEquals(1, queries.size());
    }

    @Test
    @Config(shadows = ThemesActivityTest.CountingWallpaperManager.class)
    public void theSwitchClearsOnlyThisAppsOwnWallpaper() throws Exception {
        // The counter is static and shared with ThemesActivityTest, so it is reset before
        // counting.
        ThemesActivityTest.CountingWallpaperManager.clears = 0;
        ThemeFragment f = openSeeAll();
        // No wallpaper of this app is set yet, so the switch tap must not clear anything.
        f.themeSwitch.performClick();
        assertEquals(0, ThemesActivityTest.CountingWallpaperManager.clears);

        // Makes MyWallpaperService the active wallpaper component.
        ownWallpaperActive();
        f = openSeeAll();
        // The switch opens checked because the app's own wallpaper is active.
        assertTrue(f.themeSwitch.isChecked());
        f.themeSwitch.performClick();
        // Exactly one clear happens when the app's own wallpaper is on.
        assertEquals(1, ThemesActivityTest.CountingWallpaperManager.clears);
    }

    @Test
    public void withTheOverlayRunningTheLastMatchIsMarkedATapBroadcastsAllAndTheSwitchStopsIt() {
        ThemeFragment f = openSeeAll();
        // The tap saves position 2's set. Its chooser start is discarded next, so the later null
        // check only sees what the tap at position 7 started.
        item(f.recyclerView, 2).performClick();
        shadowOf(app()).clearNextStartedActivities();
        // Reports the window service as running, the state the list reads when it opens.
        overlayRunning();

        f = openSeeAll();
        assertTrue(f.themeSwitch.isChecked());
        // Positions 2 and 3 share colours and shape, and the later match is the one marked, even
        // though 2 was tapped.
        assertTrue(marked(f.recyclerView, 3));
        assertFalse(marked(f.recyclerView, 2));

        String savedColor = Prefs.getString(Prefs.FIRST_COLOR_1, app());
        // With the overlay running, a tap broadcasts a reload instead of opening the chooser.
        item(f.recyclerView, 7).performClick();
        assertEquals("All", lastBroadcast(BroadcastActions.ACTION_CONTROL_WINDOW).getStringExtra("ControlWindow"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(hex(((ThemeData) f.themes.get(7)).getColors()[0]), Prefs.getString(Prefs.SECOND_COLOR_1, app()));
        // Only the SECOND set is rewritten. The FIRST colour saved before the tap survives.
        assertEquals(savedColor, Prefs.getString(Prefs.FIRST_COLOR_1, app()));
        assertTrue(marked(f.recyclerView, 7));

        // Marks the service as on so the switch takes its stopping path, which must turn the flag
        // back off.
        Prefs.putBoolean(Prefs.WINDOW_SERVICE_ON, true, app());
        f.themeSwitch.performClick();
        assertFalse(f.themeSwitch.isChecked());
        assertEquals(MyWallpaperWindowMService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Prefs.getBoolean(Prefs.WINDOW_SERVICE_ON, app()));
    }

    @Test
    public void theFirstThemeIsMarkedWhenItIsTheOneRunning() {
        // Checks that index 0, the boundary case, can be matched and marked.
        item(openSeeAll().recyclerView, 0).performClick();
        overlayRunning();
        assertTrue(marked(openSeeAll().recyclerView, 0));
    }

    @Test
    public void withTheWallpaperPickedBeforeAnyThemeBothListsOpenAndMarkNothing() throws Exception {
        // The wallpaper is active but no tap ever saved a set. Both screens must open without
        // failing and mark nothing.
        ownWallpaperActive();
        assertFalse(marked(openThemes().currentFragment.recyclerView, 0));
        assertFalse(marked(openSeeAll().recyclerView, 0));
    }

    @Test
    public void theOwnLiveWallpaperPausesWhileTheScreenShowsAndRunsAgainUnlessSkippedOnce() throws Exception {
        // Saves a set first so the wallpaper has something to draw.
        item(openSeeAll().recyclerView, 0).performClick();
        ownWallpaperActive();
        // Showing the screen while the app's wallpaper is active sends "stop".
        ActivityController<SellAllActivity> c = Robolectric.buildActivity(SellAllActivity.class).setup();
        assertEquals("stop", lastBroadcast(BroadcastActions.wallpaperAction).getStringExtra(BroadcastActions.commandExtra));

        // Leaving the screen sends "run" again.
        c.pause().stop();
        assertEquals("run", lastBroadcast(BroadcastActions.wallpaperAction).getStringExtra(BroadcastActions.commandExtra));

        Prefs.putBoolean(Prefs.skipWallpaperRunKey, true, app());
        // With the skip flag set, leaving sends no "run", so the "stop" from restarting stays the
        // last broadcast. The flag is also consumed on the way.
        c.restart().resume().pause().stop();
        assertEquals("stop", lastBroadcast(BroadcastActions.wallpaperAction).getStringExtra(BroadcastActions.commandExtra));
        assertFalse(Prefs.getBoolean(Prefs.skipWallpaperRunKey, app()));
    }
}
