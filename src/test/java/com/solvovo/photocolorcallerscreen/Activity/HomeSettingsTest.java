/*
 * Robolectric tests of HomeActivity and SettingActivity. The home buttons must open their screens
 * under several ad ids, and the shortcut button pins a dial pad shortcut only after its dialog is
 * confirmed. The settings controls write to FontSettings, and the caller ID preview dialog shows
 * the stored look with a keypad that works. The tests share one FontSettings instance and store
 * values before building an activity that must read them at creation. The static AdsHelper.adId is
 * reset in tearDown so that one test's ad id never reaches another.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.ads.AdsHelper;
import colorwheel.ColorWheelView;
import utils.BackgroundConfig;
import utils.FontSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
    Application app;
    FontSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = FontSettings.getInstance(app);
        // A 100 ms duration with no preparation delay for any media source, including the
        // touch-sound player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        AdsHelper.adId = "";
    }

    /**
     * Consumes the next started intent, so each call reads one launch; it throws
     * NullPointerException if nothing was started.
     */
    static String opened(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static int resId(ImageView view) {
        // Returns the resource id the image's drawable was created from, for comparing against
        // BackgroundConfig's image tables.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static View find(ViewGroup group, Class<?> type) {
        // Searches depth-first in child order, checking each child itself before looking inside
        // it. It returns the first match, or null when the tree holds none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }

    @Test
    public void eachHomeButtonOpensItsScreenWithOrWithoutTheAdGate() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.dialpad_button, R.id.contacts_button, R.id.background_button, R.id.theme_button,
                R.id.font_button, R.id.setting_button};
        Class<?>[] screens = {DialpadActivity.class, ContactsActivity.class, ChangeBackgroundActivity.class,
                ChangeThemeActivity.class, ChangeFontActivity.class, SettingActivity.class};
        // The whole button loop runs once for each ad id. Every button must open its own screen
        // under each id, and because opened() consumes one intent per click, a missed launch can't
        // be covered by an earlier one.
        for (String adId : new String[]{"", "1", "2.5"}) {
            AdsHelper.adId = adId;
            for (int i = 0; i < buttons.length; i++) {
                home.findViewById(buttons[i]).performClick();
                assertEquals(screens[i].getName(), opened(home));
            }
        }
    }

    @Test
    public void shortcutButtonPinsTheDialPadShortcutOnceItsDialogIsConfirmed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        // With pinning unsupported, the button only shows a toast and never opens a dialog.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        home.findViewById(R.id.add_short_cut_button).performClick();
        assertEquals("launcher does not support short cut icon", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        home.findViewById(R.id.add_short_cut_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pinning happens only on the dialog's ok click. The result is one shortcut, id "#1",
        // labelled "DialPad", launching DialpadActivity, and the dialog then closes.
        dialog.findViewById(R.id.ok).performClick();
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("#1", pinned.get(0).getId());
        assertEquals("DialPad", pinned.get(0).getShortLabel().toString());
        assertEquals(DialpadActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void settingsSaveTheLookAndTheRowsOpenThePickers() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekBarTransparency)).setProgress(7);
        // Seek progress 7 is stored as the string "7" and maps to an alpha of 0.7; the value label
        // shows 7.
        assertEquals("7", settings.getAlphaProgress());
        assertEquals(0.7f, Float.parseFloat(settings.getAlpha()), 0.001f);
        assertEquals("7", ((TextView) screen.findViewById(R.id.opacityValue)).getText().toString());

        ((Switch) screen.findViewById(R.id.touchSoundSwitch)).setChecked(true);
        assertTrue(settings.isTouchSound());

        screen.findViewById(R.id.transparencPickerBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Advances the main looper by a second so that delayed work from showing the picker has
        // run before the wheel is found and touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View wheel = find((ViewGroup) picker.getWindow().getDecorView(), ColorWheelView.class);
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP at the wheel's right edge, vertically centred, is the point that gives
        // Color.RED once the positive button confirms it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wheel.getWidth() - 1,
                wheel.getHeight() / 2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, settings.getTransparencyColor());
        // After confirming, the latest dialog is one that holds the preview keypad's btnNumRing0.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnNumRing0) != null);

        screen.findViewById(R.id.backgroundRow).performClick();
        // Each row opens its picker screen; opened() consumes one launch per click.
        assertEquals(ChangeBackgroundActivity.class.getName(), opened(screen));
        screen.findViewById(R.id.themeRow).performClick();
        assertEquals(ChangeThemeActivity.class.getName(), opened(screen));
        screen.findViewById(R.id.fontRow).performClick();
        assertEquals(ChangeFontActivity.class.getName(), opened(screen));
    }

    @Test
    public void previewDialogShowsTheStoredLookWithAWorkingKeypad() {
        // Index 4 selects entry 4 of BackgroundConfig's keypad and call-button image tables, which
        // are checked below.
        settings.saveSelectedIndex(4);
        settings.setTransparencyColor(Color.BLUE);
        settings.setAlpha("0.5");
        settings.setFontColor(Color.YELLOW);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.openCallerIDBtn).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();

        ImageView overlay = preview.findViewById(R.id.colorPreview);
        assertEquals(Color.BLUE, ((ColorDrawable) overlay.getBackground()).getColor());
        // The stored transparency colour fills the overlay, and the alpha string "0.5" becomes its
        // alpha.
        assertEquals(0.5f, overlay.getAlpha(), 0.001f);
        assertEquals(BackgroundConfig.keypadImages[4], resId(preview.findViewById(R.id.btnCallPreviewA)));
        assertEquals(BackgroundConfig.callButtonImages[4], resId(preview.findViewById(R.id.btnMessagePreviewImageId)));
        assertEquals(Color.YELLOW, ((TextView) preview.findViewById(R.id.preview_text1)).getCurrentTextColor());
        // Index 4 shows the key letter labels; index 2, checked at the end, hides them.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.key_label0).getVisibility());

        preview.findViewById(R.id.btnNumRing1).performClick();
        preview.findViewById(R.id.btnNumRing0).performClick();
        preview.findViewById(R.id.btnStar).performClick();
        EditText number = preview.findViewById(R.id.editTextNumPreview);
        // Keys 1, 0 and star give "10*". A click on clear then removes one character, and a long
        // click empties the field.
        assertEquals("10*", number.getText().toString());
        preview.findViewById(R.id.imgClrNum).performClick();
        assertEquals("10", number.getText().toString());
        preview.findViewById(R.id.imgClrNum).performLongClick();
        assertEquals("", number.getText().toString());
        // Taken before closing, because closing the dialog must release this player, leaving it in
        // END.
        MediaPlayer tone = screen.touchSoundPlayer;
        preview.findViewById(R.id.dialogCloseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());

        settings.saveSelectedIndex(2);
        screen.findViewById(R.id.openCallerIDBtn).performClick();
        // Changing the stored index and reopening the preview in the same activity hides the
        // letter labels.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.key_label0).getVisibility());
    }
}
