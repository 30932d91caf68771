/*
 * Robolectric tests of MainSettingActivity, the edge-light theme editor. The editor opens from
 * ThemesActivity's create button, or with a serialized ThemeData and "active" set to "update". The
 * tests check the ThemeDatabase rows it writes, the Prefs keys its controls set, and the control
 * broadcasts it sends while the overlay service runs. They also check how it starts the
 * live-wallpaper chooser, the overlay service and the image crop. The app, idle, openThemes, item,
 * marked and lastBroadcast helpers come from ThemesActivityTest. The theme table holds 20 rows
 * before any save in these tests, so one new theme makes 21.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.app;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.idle;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.item;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.lastBroadcast;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.marked;
import static com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivityTest.openThemes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import database.ThemeDatabase;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Before
    public void loadThemesInline() {
        // AsyncTask work runs on the calling thread at once, so themes load while the activity is
        // being set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds the editor from the given intent and drains the main looper, so posted setup work has
     * run before any assertion.
     */
    private static MainSettingActivity openEditor(Intent intent) {
        MainSettingActivity e = Robolectric.buildActivity(MainSettingActivity.class, intent).setup().get();
        idle();
        return e;
    }

    /**
     * Uses the intent ThemesActivity actually started, so the editor gets exactly the extras the
     * create button sends.
     */
    private static MainSettingActivity createTheme() {
        ThemesActivity themes = openThemes();
        themes.findViewById(R.id.CreateThemeButton).performClick();
        return openEditor(shadowOf(themes).getNextStartedActivity());
    }

    /**
     * The save entry: a tap on tutorialPanel, then ok_button in tutorialDialog. For a new theme
     * this leads to themeDialog to ask for a name. For an update it writes the row directly.
     */
    private static void save(MainSettingActivity e) {
        e.tutorialPanel.performClick();
        e.tutorialDialog.findViewById(R.id.ok_button).performClick();
    }

    /**
     * Reopens the table through ThemeDatabase with the name "ThemeDataBase" and version 1, to read
     * what the editor wrote.
     */
    private static Cursor rows() {
        return new ThemeDatabase(app(), "ThemeDataBase", null, 1).getThemes();
    }

    @Test
    public void theEditorInsertsTheNewThemeRowThenUpdatesIt() {
        MainSettingActivity e = createTheme();
        assertEquals(app().getString(R.string.create_theme), e.titleText.getText().toString());
        // colorSquare6 is measured square. With no state bits set, getMeasuredHeightAndState
        // equals the measured height.
        assertEquals(e.colorSquare6.getMeasuredWidth(), e.colorSquare6.getMeasuredHeightAndState());
        e.borderSizeSeekBar.setProgress(33);
        save(e);
        e.themeNameInput.setText("Mine");
        e.themeDialog.findViewById(R.id.dialog_ok_btn).performClick();

        Cursor c = rows();
        // The new theme is the last row. Column 1 holds the name and column 3 the border size.
        assertEquals(21, c.getCount());
        c.moveToLast();
        assertEquals("Mine", c.getString(1));
        assertEquals(33, c.getInt(3));
        // Saving also opens the live-wallpaper chooser and copies the border size into
        // borderSizeSaved.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(e).getNextStartedActivity().getAction());
        assertEquals(33, Prefs.getInt(Prefs.borderSizeSaved, app()));

        // Index 20 of the reloaded list is the 21st theme, the one just inserted.
        ThemeData mine = (ThemeData) openThemes().currentFragment.themes.get(20);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", mine);
        // Update mode needs the theme serialized under "theme" inside a "bundle" extra, plus
        // "active" set to "update".
        e = openEditor(new Intent(app(), MainSettingActivity.class).putExtra("bundle", bundle).putExtra("active", "update"));
        assertEquals(app().getString(R.string.update_theme), e.titleText.getText().toString());
        assertEquals(33, e.borderSizeSeekBar.getProgress());
        e.borderSizeSeekBar.setProgress(12);
        save(e);

        // The update rewrites the existing row, keeping its id and name, instead of adding a row:
        // there are still 21 rows.
        c = rows();
        assertEquals(21, c.getCount());
        c.moveToLast();
        assertEquals(mine.getId(), c.getInt(0));
        assertEquals("Mine", c.getString(1));
        assertEquals(12, c.getInt(3));
    }

    @Test
    public void withoutTheModeExtraTheEditorCreatesATheme() {
        ThemesActivity themes = openThemes();
        themes.findViewById(R.id.CreateThemeButton).performClick();
        Intent create = shadowOf(themes).getNextStartedActivity();
        // With the "active" extra missing, the editor falls back to create mode, so saving asks
        // for a name.
        create.removeExtra("active");
        MainSettingActivity e = openEditor(create);
        assertEquals(app().getString(R.string.create_theme), e.titleText.getText().toString());
        save(e);
        assertTrue(e.themeDialog.isShowing());
    }

    @Test
    public void anEmptyNameSavesNothingAndBackAsksBeforeLeaving() {
        MainSettingActivity e = createTheme();
        save(e);
        // An empty name shows a toast and keeps the name dialog open, and no row is added.
        e.themeDialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals("Enter theme name!", ShadowToast.getTextOfLatestToast());
        assertTrue(e.themeDialog.isShowing());
        assertEquals(20, rows().getCount());

        // Back first asks for confirmation. Only the positive button finishes, and it leaves
        // keepWallpaper false.
        e.onBackPressed();
        assertFalse(e.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(e.isFinishing());
        assertFalse(e.keepWallpaper);
    }

    @Test
    public void notchHoleAndInfinityCutOutsExcludeEachOther() {
        MainSettingActivity e = createTheme();
        // Turning the notch on stores notchEnabled and shows the notch controls.
        e.notchSwitch.performClick();
        assertTrue(Prefs.getBoolean(Prefs.notchEnabled, app()));
        assertEquals(View.VISIBLE, e.notchControlsPanel.getVisibility());

        // The three cut-outs exclude each other. Hole turns the notch off and sets holeShape to
        // "circle". Infinity turns the hole off, setting holeShape to "No", and starts with
        // infilityShape "infilityU". Checking V unchecks U.
        e.holeSwitch.performClick();
        assertFalse(e.notchSwitch.isChecked());
        assertFalse(Prefs.getBoolean(Prefs.notchEnabled, app()));
        assertEquals("circle", Prefs.getString(Prefs.holeShape, app()));

        e.infilitySwitch.performClick();
        assertFalse(e.holeSwitch.isChecked());
        assertEquals("No", Prefs.getString(Prefs.holeShape, app()));
        assertEquals("infilityU", Prefs.getString(Prefs.infilityShape, app()));
        e.infilityVCheck.performClick();
        assertFalse(e.infilityUCheck.isChecked());
        assertEquals("infilityV", Prefs.getString(Prefs.infilityShape, app()));
        // Picking the V shape shows infilityRadiusBottomSeekBar.
        assertEquals(View.VISIBLE, e.infilityRadiusBottomSeekBar.getVisibility());
    }

    /**
     * Draws edgeLightView into a bitmap of its own size, so two states can be compared pixel by
     * pixel.
     */
    private static Bitmap preview(MainSettingActivity e) {
        Bitmap b = Bitmap.createBitmap(e.edgeLightView.getWidth(), e.edgeLightView.getHeight(), Bitmap.Config.ARGB_8888);
        e.edgeLightView.draw(new Canvas(b));
        return b;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoundHolesRadiusYBarRedrawsThePreview() {
        MainSettingActivity e = createTheme();
        // Speed 0 is set before any rendering. Two renders without a change must match, so a later
        // difference can only come from the radius bar.
        e.speedSeekBar.setProgress(0);
        e.holeSwitch.performClick();
        e.roundHoleRadio.performClick();
        Bitmap before = preview(e);
        assertTrue(before.sameAs(preview(e)));
        e.holeRadiusYSeekBar.setProgress(e.holeRadiusYSeekBar.getProgress() + 20);
        assertFalse(before.sameAs(preview(e)));
    }

    @Test
    public void collapsedPanelsHideTheControlsAndIgnoreTheSaveTapUntilExpanded() {
        MainSettingActivity e = createTheme();
        // The toggle collapses the panels to INVISIBLE, and while collapsed the save tap opens no
        // dialog. A second toggle restores both.
        e.panelToggleCheck.performClick();
        idle();
        assertEquals(View.INVISIBLE, e.notchPanel.getVisibility());
        e.tutorialPanel.performClick();
        assertFalse(e.tutorialDialog.isShowing());

        e.panelToggleCheck.performClick();
        idle();
        assertEquals(View.VISIBLE, e.notchPanel.getVisibility());
        e.tutorialPanel.performClick();
        assertTrue(e.tutorialDialog.isShowing());
    }

    @Test
    public void controlsWriteTheWorkingSetAndTellTheRunningOverlayWhatChanged() {
        MainSettingActivity e = createTheme();
        // Control broadcasts are sent only while serviceRunning is true, so it is set before
        // moving the bars.
        Prefs.putBoolean(Prefs.serviceRunning, true, app());
        e.speedSeekBar.setProgress(31);
        // Speed bar progress 31 is stored as 15, so the saved speed is not the raw bar value.
        assertEquals(15, Prefs.getInt(Prefs.speed, app()));
        // The "ControlWindow" extra names the part that changed: "Border" for speed and "Notch"
        // for notch height.
        assertEquals("Border", lastBroadcast(BroadcastActions.controlAction).getStringExtra("ControlWindow"));
        e.notchHeightSeekBar.setProgress(80);
        assertEquals(80, Prefs.getInt(Prefs.notchHeight, app()));
        assertEquals("Notch", lastBroadcast(BroadcastActions.controlAction).getStringExtra("ControlWindow"));

        Prefs.putBoolean(Prefs.serviceRunning, false, app());
        // Earlier broadcasts are cleared, so the null below shows the corner change sent none
        // while still writing cornerTop.
        shadowOf(app()).clearBroadcastIntents();
        e.cornerTopSeekBar.setProgress(40);
        assertEquals(40, Prefs.getInt(Prefs.cornerTop, app()));
        assertNull(lastBroadcast(BroadcastActions.controlAction));
    }

    @Test
    public void anEmojiPickSetsTheShapeAndABuiltInShapeClearsItsMark() {
        MainSettingActivity e = createTheme();
        e.openShapeSheetButton.performClick();
        RecyclerView emojis = e.shapeSheet.findViewById(R.id.recycler_view);
        // Picking emoji row 1 stores "emoji1" as shapeName and marks that row.
        item(emojis, 1).performClick();
        assertEquals("emoji1", Prefs.getString(Prefs.shapeName, app()));
        assertTrue(marked(emojis, 1));

        // A built-in shape replaces the emoji in shapeName and clears the emoji row's mark.
        e.heartShapeIcon.performClick();
        assertEquals("heart", Prefs.getString(Prefs.shapeName, app()));
        assertFalse(marked(emojis, 1));
    }

    @Test
    public void theSwitchesStartTheWallpaperChooserAndTheOverlayAfterItsPermission() {
        MainSettingActivity e = createTheme();
        e.cornerBottomSeekBar.setProgress(44);
        // The wallpaper switch copies the working values to the saved keys, such as 44 for the
        // bottom corner. It stores "line" as shapeNameSaved because no shape was picked, then
        // opens the live-wallpaper chooser.
        e.wallpaperSwitch.performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(e).getNextStartedActivity().getAction());
        assertEquals(44, Prefs.getInt(Prefs.cornerBottomSaved, app()));
        assertEquals("line", Prefs.getString(Prefs.shapeNameSaved, app()));

        // Without overlay permission, the overlay switch only asks for it, for result, and starts
        // no service.
        ShadowSettings.setCanDrawOverlays(false);
        e.liveWallpaperSwitch.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertNull(shadowOf(app()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED, yet the service starts, because only the permission is
        // checked when the result comes back. It starts with action "test.action.start",
        // serviceRunning becomes true and the wallpaper switch is unchecked.
        shadowOf(e).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(MyWallpaperWindowMService.class.getName(), start.getComponent().getClassName());
        assertEquals("test.action.start", start.getAction());
        assertTrue(Prefs.getBoolean(Prefs.serviceRunning, app()));
        assertFalse(e.wallpaperSwitch.isChecked());
    }

    @Test
    public void aPickedImageIsCroppedIntoTheBackground() {
        // With read storage already granted, bgTwoButton goes straight to the image pick, using
        // request code 1234.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainSettingActivity e = createTheme();
        e.bgTwoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(1234, pick.requestCode);

        // A picked content URI opens the crop panel. A 90 by 160 bitmap is set on the crop view
        // and posted work is run before confirming.
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(View.VISIBLE, e.cropPanel.getVisibility());
        e.cropView.setImageBitmap(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        idle();
        e.cropConfirmButton.performClick();

        // Confirming hides the panel, stores 2 as checkBackground, and saves the crop to a file
        // whose path is stored in linkBg.
        assertEquals(View.GONE, e.cropPanel.getVisibility());
        assertEquals(2, Prefs.getInt(Prefs.checkBackground, app()));
        assertTrue(new File(Prefs.getString(Prefs.linkBg, app())).exists());
    }
}
