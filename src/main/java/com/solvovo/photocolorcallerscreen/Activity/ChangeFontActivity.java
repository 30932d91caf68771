/*
 * Lets the user pick a caller-screen font from a three-column grid and preview it in a dialog
 * before saving it. A tap on a grid cell records the position and font file name, then opens a new
 * preview dialog. The dialog's views are bound to this activity's fields and painted from the
 * stored settings plus the tapped position. A dial pad in the dialog builds up `dialedDigits` and
 * can play a tone on each press. Confirm writes the chosen file and position to `FontSettings` and
 * closes the activity; cancel only closes the dialog.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ui.adapter.FontAdapter;

import app.ads.AdsHelper;

import utils.BackgroundConfig;
import utils.FontSettings;
import utils.RecyclerItemTouchListener;

/**
 * Dialog views live in fields rather than locals so `refreshPreview`, `applyTextColors`,
 * `applyTypeface`, `updateDisplay` and `onClick` can reach them; they stay null until
 * `showFontDialog` first runs.
 */
public class ChangeFontActivity extends InternetActivity implements View.OnClickListener {
    /**
     * Starts as white and is replaced from `FontSettings` each time `refreshPreview` runs.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    FontSettings fontSettings;
    ImageView backButton;
    TextView titleText;
    /**
     * Grid position of the last tapped font; it is used both as an index into the font list and as
     * the style index saved on confirm.
     */
    int selectedIndex;
    String fontFileName;

    Dialog fontDialog;
    TextView fontSample1, fontSample2, fontSample3, fontSample4;
    TextView fontSample5, fontSample6, fontSample7, fontSample8;
    TextView fontSample9, fontSample10, fontSample11, fontSample12;
    EditText numberInput;
    ImageView cancelButton, confirmButton, previewImage, previewBackground, deleteKey;
    FrameLayout keyZero, keyOne, keyTwo, keyThree, keyFour, keyFive;
    FrameLayout keySix, keySeven, keyEight, keyNine;
    FrameLayout keyHash, keyStar, keyPadExtra2, keyPadExtra1, keyPadExtra3;
    ImageView stylePreview1, stylePreview2, stylePreview3, stylePreview4, stylePreview5, stylePreview6;
    ImageView stylePreview7, stylePreview8, stylePreview9, stylePreview10, stylePreview11, stylePreview12;
    ImageView stylePreview13, stylePreview14, stylePreview15;
    TextView extraLabel1, extraLabel2, extraLabel3, extraLabel4, extraLabel5, extraLabel6, extraLabel7, extraLabel8, extraLabel9;
    /**
     * Starts as white; `applyTextColors` and `refreshPreview` both overwrite it from the stored
     * text color.
     */
    int textColor = Color.parseColor("#ffffff");
    Bitmap previewBitmap = null;
    MediaPlayer tonePlayer = null;
    /**
     * Digits typed on the dialog's dial pad; `onClick` appends to it and `updateDisplay` copies it
     * into `numberInput`.
     */
    String dialedDigits = "";

    /**
     * Converts density-independent pixels to whole pixels with `Math.round`: 5 dp at density 2.0
     * gives 10 px, at 1.5 gives 7.5, which rounds to 8.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558430);

        ShimmerFrameLayout shimmerLayout = findViewById(R.id.shimmer_view_container);
        FrameLayout bannerContainer = findViewById(R.id.nativeAdFL);
        AdsHelper.showBannerAd(this, bannerContainer, shimmerLayout);

        fontSettings = FontSettings.getInstance(this);
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.titleText);
        titleText.setText("Select Font Style");

        backButton.setOnClickListener(v -> onBackClicked(v));

        RecyclerView fontRecyclerView = findViewById(R.id.Recycler_Grid);
        // Three columns, the same count passed to the spacing decoration on the next line, so the
        // spacing matches the grid.
        fontRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        fontRecyclerView.addItemDecoration(new ChangeBackgroundActivity.GridSpacingItemDecoration(3, dpToPx(5), true));
        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FontAdapter fontAdapter = new FontAdapter(this, BackgroundConfig.fontFiles);
        fontRecyclerView.setAdapter(fontAdapter);
        // Taps are detected by a touch listener on the grid rather than by click listeners inside
        // the adapter, and they open the preview for that cell.
        fontRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), fontRecyclerView, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // `selectedIndex` is set before the array read, so a position outside
                    // `fontFiles` leaves the new index in place, keeps the previous `fontFileName`
                    // and skips the dialog, with the exception only printed.
                    selectedIndex = position;
                    fontFileName = BackgroundConfig.fontFiles[position];
                    showFontDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Clears the whole number at once; returning true consumes the long press, so the delete key's
     * ordinary click handler does not also remove a character.
     */
    private boolean onDeleteLongClicked(View view) {
        numberInput.setText("");
        dialedDigits = "";
        return true;
    }

    /**
     * Dismissing fires the dialog's dismiss listener, which releases that dialog's player; nothing
     * is saved.
     */
    private void onCancelClicked(View view) {
        fontDialog.dismiss();
    }

    /**
     * Dismiss comes first so the player is released before `finish` ends the activity. The saved
     * file is read again from `fontFiles` by index, so it is the same entry the tap stored in
     * `fontFileName`.
     */
    private void onConfirmClicked(View view) {
        fontDialog.dismiss();
        fontSettings.setFontFileName(BackgroundConfig.fontFiles[selectedIndex]);
        fontSettings.setStyleIndex(selectedIndex);
        finish();
    }

    /**
     * Sets all nine extra labels to one state; GONE rather than INVISIBLE, so hidden labels take
     * no layout space.
     */
    public void setExtraLabelsVisible(boolean visible) {
        if (visible) {
            extraLabel1.setVisibility(View.VISIBLE);
            extraLabel2.setVisibility(View.VISIBLE);
            extraLabel3.setVisibility(View.VISIBLE);
            extraLabel4.setVisibility(View.VISIBLE);
            extraLabel5.setVisibility(View.VISIBLE);
            extraLabel6.setVisibility(View.VISIBLE);
            extraLabel7.setVisibility(View.VISIBLE);
            extraLabel8.setVisibility(View.VISIBLE);
            extraLabel9.setVisibility(View.VISIBLE);
            return;
        }
        extraLabel1.setVisibility(View.GONE);
        extraLabel2.setVisibility(View.GONE);
        extraLabel3.setVisibility(View.GONE);
        extraLabel4.setVisibility(View.GONE);
        extraLabel5.setVisibility(View.GONE);
        extraLabel6.setVisibility(View.GONE);
        extraLabel7.setVisibility(View.GONE);
        extraLabel8.setVisibility(View.GONE);
        extraLabel9.setVisibility(View.GONE);
    }

    /**
     * Reads the stored text color afresh and applies it to the twelve sample digits. Before any
     * dialog exists the fields are null, and the resulting exception is printed rather than
     * thrown.
     */
    public void applyTextColors() {
        try {
            textColor = fontSettings.getTextColor();
            fontSample1.setTextColor(textColor);
            fontSample2.setTextColor(textColor);
            fontSample3.setTextColor(textColor);
            fontSample4.setTextColor(textColor);
            fontSample5.setTextColor(textColor);
            fontSample6.setTextColor(textColor);
            fontSample7.setTextColor(textColor);
            fontSample8.setTextColor(textColor);
            fontSample9.setTextColor(textColor);
            fontSample10.setTextColor(textColor);
            fontSample11.setTextColor(textColor);
            fontSample12.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name returns early and leaves whatever typeface the views already had. A
     * name such as `Bold.ttf` is loaded from `fonts/Bold.ttf` in the app assets; a missing asset
     * throws, and that exception is caught and printed.
     */
    public void applyTypeface() {
        try {
            if (fontFileName == null) return;
            if (fontFileName.isEmpty()) return;
            // The face is built from the tapped file, the one that confirm saves.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileName);
            fontSample1.setTypeface(typeface);
            fontSample2.setTypeface(typeface);
            fontSample3.setTypeface(typeface);
            fontSample4.setTypeface(typeface);
            fontSample5.setTypeface(typeface);
            fontSample6.setTypeface(typeface);
            fontSample7.setTypeface(typeface);
            fontSample8.setTypeface(typeface);
            fontSample9.setTypeface(typeface);
            fontSample10.setTypeface(typeface);
            fontSample11.setTypeface(typeface);
            fontSample12.setTypeface(typeface);
            extraLabel1.setTypeface(typeface);
            extraLabel2.setTypeface(typeface);
            extraLabel3.setTypeface(typeface);
            extraLabel4.setTypeface(typeface);
            extraLabel5.setTypeface(typeface);
            extraLabel6.setTypeface(typeface);
            extraLabel7.setTypeface(typeface);
            extraLabel8.setTypeface(typeface);
            extraLabel9.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the dialog preview in a fixed order: background image, tint color and alpha, style
     * images, then text color, typeface and label visibility. The stored background path is used
     * when it is non-null and non-empty, otherwise a bundled drawable.
     */
    public void refreshPreview() {
        if (fontSettings.getBackgroundPath() != null && !fontSettings.getBackgroundPath().isEmpty()) {
            previewBitmap = BackgroundConfig.loadBitmap(fontSettings.getBackgroundPath());
            previewImage.setImageBitmap(previewBitmap);
        } else {
            previewBitmap = BitmapFactory.decodeResource(getResources(), 2131231305);
            previewImage.setImageBitmap(previewBitmap);
        }

        backgroundColor = fontSettings.getBackgroundColor();
        textColor = fontSettings.getTextColor();

        previewBackground.setBackgroundColor(backgroundColor);
        // The alpha is stored as text and parsed here; a non-numeric string throws
        // `NumberFormatException` and a null one throws `NullPointerException`. Neither is caught
        // in this method, so it would escape from `showFontDialog` before the dialog is shown.
        previewBackground.setAlpha(Float.parseFloat(fontSettings.getBackgroundAlpha()));
        // The tapped position, which confirm saves as the style index, must be a valid index into
        // both styleImageIds and styleIconIds.
        stylePreview1.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview2.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview3.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview4.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview5.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview6.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview7.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview8.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview9.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview10.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview15.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        stylePreview13.setImageResource(BackgroundConfig.styleImageIds[selectedIndex]);
        // This view takes its image from `styleIconIds`, while the others above take theirs from
        // `styleImageIds`, both at the same index.
        stylePreview11.setImageResource(BackgroundConfig.styleIconIds[selectedIndex]);

        applyTextColors();
        applyTypeface();
        // Extra labels are shown only for styles 1, 4 and 9
        int styleIndex = selectedIndex;
        setExtraLabelsVisible(styleIndex == 1 || styleIndex == 4 || styleIndex == 9);
    }

    /**
     * Rewrites the whole input from `dialedDigits` and moves the cursor to the end; the tone plays
     * only when the sound setting is on at the time of the press.
     */
    public void updateDisplay() {
        numberInput.setText(dialedDigits);
        numberInput.setSelection(numberInput.length());
        if (fontSettings.isSoundEnabled()) {
            tonePlayer.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    /**
     * Every call builds a new dialog and rebinds all view fields to it, so the helpers that touch
     * those fields only work after this has run at least once. dialedDigits starts empty with each
     * dialog, like its field.
     */
    public void showFontDialog() {
        // A fresh dialog each time, so the views bound below belong to this dialog alone. Being
        // cancelable, back or an outside tap also dismisses it and so releases its player.
        fontDialog = new Dialog(this, 2132017483);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.setContentView(2131558643);
        fontDialog.setCancelable(true);

        cancelButton = fontDialog.findViewById(R.id.img_change_button_no);
        confirmButton = fontDialog.findViewById(R.id.btncallerSet_yes);
        previewImage = fontDialog.findViewById(R.id.previewImage);
        previewBackground = fontDialog.findViewById(R.id.previewBackground);
        numberInput = fontDialog.findViewById(R.id.number);
        deleteKey = fontDialog.findViewById(R.id.img_Delete);

        fontSample1 = fontDialog.findViewById(R.id.number1);
        fontSample2 = fontDialog.findViewById(R.id.number2);
        fontSample3 = fontDialog.findViewById(R.id.number3);
        fontSample4 = fontDialog.findViewById(R.id.number4);
        fontSample5 = fontDialog.findViewById(R.id.number5);
        fontSample6 = fontDialog.findViewById(R.id.number6);
        fontSample7 = fontDialog.findViewById(R.id.number7);
        fontSample8 = fontDialog.findViewById(R.id.number8);
        fontSample9 = fontDialog.findViewById(R.id.number9);
        fontSample10 = fontDialog.findViewById(R.id.number10);
        fontSample11 = fontDialog.findViewById(R.id.number11);
        fontSample12 = fontDialog.findViewById(R.id.number13);

        extraLabel1 = fontDialog.findViewById(R.id.tx_extra1);
        extraLabel2 = fontDialog.findViewById(R.id.tx_extra2);
        extraLabel3 = fontDialog.findViewById(R.id.tx_extra3);
        extraLabel4 = fontDialog.findViewById(R.id.tx_extra4);
        extraLabel5 = fontDialog.findViewById(R.id.tx_extra5);
        extraLabel6 = fontDialog.findViewById(R.id.tx_extra6);
        extraLabel7 = fontDialog.findViewById(R.id.tx_extra7);
        extraLabel8 = fontDialog.findViewById(R.id.tx_extra8);
        extraLabel9 = fontDialog.findViewById(R.id.tx_extra9);

        stylePreview1 = fontDialog.findViewById(R.id.img_c1);
        stylePreview2 = fontDialog.findViewById(R.id.img_c2);
        stylePreview3 = fontDialog.findViewById(R.id.img_c3);
        stylePreview4 = fontDialog.findViewById(R.id.img_c4);
        stylePreview5 = fontDialog.findViewById(R.id.img_c5);
        stylePreview6 = fontDialog.findViewById(R.id.img_c6);
        stylePreview7 = fontDialog.findViewById(R.id.img_c7);
        stylePreview8 = fontDialog.findViewById(R.id.img_c8);
        stylePreview9 = fontDialog.findViewById(R.id.img_c9);
        stylePreview10 = fontDialog.findViewById(R.id.img_c10);
        stylePreview13 = fontDialog.findViewById(R.id.img_c13);
        stylePreview15 = fontDialog.findViewById(R.id.img_c15);
        stylePreview12 = fontDialog.findViewById(R.id.img_c12);
        stylePreview11 = fontDialog.findViewById(R.id.img_c11);
        stylePreview14 = fontDialog.findViewById(R.id.img_c14);

        // Keys are bound one id behind their digit: `btn_one` goes to `keyZero` and `onClick`
        // appends "0" for it, `btn_two` appends "1", and so on up to `btn_ten`, which appends "9".
        keyZero = fontDialog.findViewById(R.id.btn_one);
        keyOne = fontDialog.findViewById(R.id.btn_two);
        keyTwo = fontDialog.findViewById(R.id.btn_three);
        keyThree = fontDialog.findViewById(R.id.btn_four);
        keyFour = fontDialog.findViewById(R.id.btn_five);
        keyFive = fontDialog.findViewById(R.id.btn_six);
        keySix = fontDialog.findViewById(R.id.btn_seven);
        keySeven = fontDialog.findViewById(R.id.btn_eight);
        keyEight = fontDialog.findViewById(R.id.btn_nine);
        keyNine = fontDialog.findViewById(R.id.btn_ten);
        keyHash = fontDialog.findViewById(R.id.btn_eleven);
        keyStar = fontDialog.findViewById(R.id.btn_thirteen);
        keyPadExtra2 = fontDialog.findViewById(R.id.btn_twelve);
        keyPadExtra1 = fontDialog.findViewById(R.id.btn_eight1);
        keyPadExtra3 = fontDialog.findViewById(R.id.btn_ten1);

        // This activity itself handles every one of these clicks, dispatching on the view id in
        // `onClick`.
        numberInput.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        keyHash.setOnClickListener(this);
        keyStar.setOnClickListener(this);
        stylePreview12.setOnClickListener(this);
        stylePreview11.setOnClickListener(this);
        stylePreview14.setOnClickListener(this);
        // With focus turned off the system keyboard cannot edit the field, so its text changes
        // only through `dialedDigits` and the delete key.
        numberInput.setFocusable(false);
        numberInput.setFocusableInTouchMode(false);
        dialedDigits = "";

        // Each dialog releases its own player when it closes.
        tonePlayer = MediaPlayer.create(this, 2131886080);
        // The lambda captures this local rather than the field. A later `showFontDialog` reassigns
        // `tonePlayer`, and reading the field at dismiss time would release the newer dialog's
        // player instead of this one's.
        MediaPlayer dialogPlayer = tonePlayer;
        fontDialog.setOnDismissListener(d -> dialogPlayer.release());

        // This must run after the views above are bound and after a tap has set `selectedIndex`
        // and `fontFileName`, because it reads all of them.
        refreshPreview();

        deleteKey.setOnLongClickListener(v -> onDeleteLongClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        // Shown only after the preview is painted and every listener is attached.
        fontDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids with no branch here, such as the input field and the three style images given this
        // listener, fall through and do nothing.
        int id = v.getId();
        if (id == R.id.btn_eleven) {
            // Hash and star append their symbol without the press animation the digit keys run.
            dialedDigits = dialedDigits + "#";
            updateDisplay();
        } else if (id == R.id.btn_thirteen) {
            dialedDigits = dialedDigits + "*";
            updateDisplay();
        } else if (id == R.id.img_Delete) {
            // The text is read from the view and `dialedDigits` is then synced to it, e.g. "12#"
            // becomes "12". A trim plays no tone; on empty input `updateDisplay` rewrites the
            // empty text and may play one.
            String currentText = numberInput.getText().toString();
            if (currentText.length() > 0) {
                String trimmed = currentText.substring(0, currentText.length() - 1);
                numberInput.setText(trimmed);
                dialedDigits = trimmed;
                numberInput.setSelection(numberInput.length());
            } else {
                updateDisplay();
            }
        } else if (id == R.id.btn_one) {
            // Each digit branch animates its own key, appends one digit and refreshes the display,
            // e.g. pressing `btn_one` turns "12" into "120".
            keyZero.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "0";
            updateDisplay();
        } else if (id == R.id.btn_two) {
            keyOne.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "1";
            updateDisplay();
        } else if (id == R.id.btn_three) {
            keyTwo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "2";
            updateDisplay();
        } else if (id == R.id.btn_four) {
            keyThree.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "3";
            updateDisplay();
        } else if (id == R.id.btn_five) {
            keyFour.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "4";
            updateDisplay();
        } else if (id == R.id.btn_six) {
            keyFive.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "5";
            updateDisplay();
        } else if (id == R.id.btn_seven) {
            keySix.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "6";
            updateDisplay();
        } else if (id == R.id.btn_eight) {
            keySeven.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "7";
            updateDisplay();
        } else if (id == R.id.btn_nine) {
            keyEight.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "8";
            updateDisplay();
        } else if (id == R.id.btn_ten) {
            // The last digit branch: `btn_ten` animates `keyNine` and appends "9", so "120"
            // becomes "1209".
            keyNine.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            dialedDigits = dialedDigits + "9";
            updateDisplay();
        }
    }
}
