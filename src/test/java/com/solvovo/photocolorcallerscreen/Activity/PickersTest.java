/*
 * Robolectric tests of the three pickers: button style in ChangeThemeActivity, background image in
 * ChangeBackgroundActivity with CropActivity, and font in ChangeFontActivity. Each test taps a
 * grid row and checks the preview dialog, including that its keypad types. It then confirms or
 * cancels and reads back what FontSettings stored. Helpers build and settle an activity, send a
 * tap, read which resource a drawable came from, and type on a dialog keypad. Pictures pass
 * between the background screen and the crop screen through statics: BackgroundConfig.image,
 * CropActivity.croppedBitmap and CropActivity.cropView. The tests read these directly.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import utils.BackgroundConfig;
import utils.FontSettings;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    Application app;
    /**
     * The settings object every picker saves into. Assertions compare against its getters.
     */
    FontSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = FontSettings.getInstance(app);
        // Any MediaPlayer a picker creates reports 100 ms of media and no preparation delay, so it
        // can prepare without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Advances the main looper clock by one second, so work a screen posts with a delay has run
     * before the test looks at it.
     */
    static <T extends Activity> T shown(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A finger tap on a grid row, as the grid's touch listener sees it. */
    static void tap(RecyclerView grid, int position) {
        // findViewByPosition returns null for a row that is not laid out, so only rows visible
        // after shown() can be tapped.
        View row = grid.getLayoutManager().findViewByPosition(position);
        // Row bounds are relative to the grid, which is also the frame dispatchTouchEvent uses, so
        // this is the row's centre in grid coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point: a short press with no movement.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Robolectric records the resource id a drawable was inflated from. This returns that id for
     * the ImageView with the given id.
     */
    static int resId(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the key views in the order given, then returns the whole text of the field, so one
     * call checks the accumulated input.
     */
    static String typed(Dialog dialog, int field, int... keys) {
        for (int key : keys) {
            dialog.findViewById(key).performClick();
        }
        return ((EditText) dialog.findViewById(field)).getText().toString();
    }

    @Test
    public void tappedButtonStyleIsPreviewedOnAWorkingKeypadAndSavedOnConfirm() {
        // Starts from style 0, so a cancelled preview can be shown to leave the saved index
        // unchanged.
        settings.saveSelectedIndex(0);
        ChangeThemeActivity screen = shown(ChangeThemeActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // The grid has one row per entry in BackgroundConfig.thumbnailIds.
        assertEquals(BackgroundConfig.thumbnailIds.length, grid.getAdapter().getItemCount());

        tap(grid, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        // Row 1 previews its own entries from themeResIds and themeAltResIds, so the swatches
        // follow the tapped position.
        assertEquals(BackgroundConfig.themeResIds[1], resId(preview, R.id.themeSwatch1));
        assertEquals(BackgroundConfig.themeAltResIds[1], resId(preview, R.id.themeSwatch11));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.themeLabel1).getVisibility());
        // Keys 1, 0 and # give "10#". The clear button then removes only the last character,
        // leaving "10".
        assertEquals("10#", typed(preview, R.id.inputNumber, R.id.keypadOne, R.id.keypadZero, R.id.keypadHash));
        assertEquals("10", typed(preview, R.id.inputNumber, R.id.clearButton));

        // Cancel keeps the stored style at 0 and leaves the picker open.
        preview.findViewById(R.id.cancelDialog).performClick();
        assertEquals(0, settings.getStyleIndex());
        assertFalse(screen.isFinishing());

        tap(grid, 3);
        preview = ShadowDialog.getLatestDialog();
        // themeLabel1 is visible for row 1 and GONE for row 3, so the label depends on the tapped
        // position.
        assertEquals(View.GONE, preview.findViewById(R.id.themeLabel1).getVisibility());
        // Confirming stores the tapped position, 3, and closes the picker.
        preview.findViewById(R.id.confirmDialog).performClick();
        assertEquals(3, settings.getStyleIndex());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedBackgroundIsCroppedPreviewedAndSavedWithItsGridPosition() {
        ChangeBackgroundActivity screen = shown(ChangeBackgroundActivity.class);
        RecyclerView grid = screen.findViewById(R.id.backgroundList);
        // Tapping the picture in row 3 starts CropActivity for result with request code 222. The
        // picked picture is left in BackgroundConfig.image for the crop screen to read.
        grid.getLayoutManager().findViewByPosition(3).findViewById(R.id.item_image).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(222, toCrop.requestCode);
        assertNotNull(BackgroundConfig.image);

        // The crop screen is built from the very intent the picker started, then given a second
        // for its posted work.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A rotate followed by save still returns RESULT_OK, finishes the crop screen, and leaves
        // the result in the static croppedBitmap.
        crop.findViewById(R.id.btnRightRotate).performClick();
        crop.findViewById(R.id.btnSaveCrop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap cropped = CropActivity.croppedBitmap;

        // Feeding the result back under the crop intent makes the picker show a preview whose
        // bitmap has the cropped width.
        shadowOf(screen).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent());
        Dialog preview = ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_thumbnail)).getDrawable()).getBitmap();
        assertEquals(cropped.getWidth(), shown.getWidth());
        assertEquals("1*", typed(preview, R.id.input_display, R.id.btn_1, R.id.btn_star));
        preview.findViewById(R.id.btn_confirm).performClick();
        // The grid position is stored as the string "3", and the image as
        // BackgroundConfig.encodeBitmap of the cropped bitmap.
        assertEquals("3", settings.getBackgroundPosition());
        assertEquals(BackgroundConfig.encodeBitmap(cropped), settings.getBackgroundImage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledCropOrPhotoPickShowsNoPreview() {
        ChangeBackgroundActivity screen = shown(ChangeBackgroundActivity.class);
        RecyclerView grid = screen.findViewById(R.id.backgroundList);
        // Row 2 also goes to the crop screen. A cancelled crop result must open no dialog;
        // getLatestDialog stays null because none was shown in this test.
        grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_image).performClick();
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());

        // Row 0 opens the gallery instead: ACTION_PICK with request code 100. A cancelled pick
        // shows the "Photo select failed." toast, and the picker stays open with no preview.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_image).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        assertEquals(100, toGallery.requestCode);
        shadowOf(screen).receiveResult(toGallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo select failed.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void largePickIsScaledToFitTheCropViewAndCroppedSquare() {
        // A 3000 by 2000 pick is scaled to a width of 1280 with the aspect ratio kept. The height
        // is 2000 × 1280 / 3000 = 853.3, shown as 853.
        BackgroundConfig.image = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = ((BitmapDrawable) ((ImageView) CropActivity.cropView.findViewById(R.id.ImageView_image))
                .getDrawable()).getBitmap();
        assertEquals(1280, shown.getWidth());
        assertEquals(853, shown.getHeight());

        crop.findViewById(R.id.btnSaveCrop).performClick();
        // Saving without any rotation yields a square crop from this wide picture.
        assertEquals(CropActivity.croppedBitmap.getWidth(), CropActivity.croppedBitmap.getHeight());
    }

    @Test
    public void tappedFontIsPreviewedAndSavedWithItsPositionAsStyleIndex() {
        ChangeFontActivity screen = shown(ChangeFontActivity.class);
        RecyclerView grid = screen.findViewById(R.id.Recycler_Grid);
        // The grid has one row per file in BackgroundConfig.fontFiles.
        assertEquals(BackgroundConfig.fontFiles.length, grid.getAdapter().getItemCount());

        tap(grid, 2);
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview's number1 text must use the typeface built from "fonts/" plus fontFiles[2]
        // in the app assets.
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/" + BackgroundConfig.fontFiles[2]),
                ((TextView) preview.findViewById(R.id.number1)).getTypeface());
        assertEquals("10*", typed(preview, R.id.number, R.id.btn_two, R.id.btn_one, R.id.btn_thirteen));
        preview.findViewById(R.id.btncallerSet_yes).performClick();
        assertEquals(BackgroundConfig.fontFiles[2], settings.getFontFileName());
        // Saving a font also writes its grid position, 2, as the style index, replacing any style
        // index stored before.
        assertEquals(2, settings.getStyleIndex());
        assertTrue(screen.isFinishing());
    }
}
