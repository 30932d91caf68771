/*
 * Lets the user choose a caller-screen background, either from a two-column grid of bundled images
 * or from the gallery, then crop it, preview it on a mock dialer keypad, and save it to
 * FontSettings. A grid tap or a gallery result first puts a bitmap into the shared
 * BackgroundConfig.image and then starts CropActivity. A successful crop or request 201 opens
 * showBackgroundDialog. That method rebinds every keypad view field to a new dialog and calls
 * bindSettings to apply the stored colours, alpha, font and keypad images. Keypad taps go through
 * onClick into enteredDigits. Confirm writes the encoded CropActivity.croppedBitmap, plus the grid
 * id for type 1, and finishes the activity.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;
import app.ui.adapter.ImageListAdapter;
import listener.OnBackgroundSelectListener;
import model.BackgroundItem;
import utils.BackgroundConfig;
import utils.FontSettings;

import java.io.IOException;

public class ChangeBackgroundActivity extends InternetActivity implements OnBackgroundSelectListener , View.OnClickListener {


    /**
     * Hint labels in the preview keypad, shown only for background types 1, 4 and 9 and restyled
     * by applyFont. They stay null until showBackgroundDialog binds them.
     */
    TextView hintLabel1, hintLabel2, hintLabel3, hintLabel4, hintLabel5,
            hintLabel6, hintLabel7, hintLabel8, hintLabel9;
    /**
     * Keypad images in the preview dialog. bindSettings fills most of them from previewResIds and
     * dialogImage13 from thumbResIds, each array indexed by the stored background type.
     */
    ImageView dialogImage0, dialogImage1, dialogImage2, dialogImage3, dialogImage4, dialogImage5,
            dialogImage6, dialogImage7, dialogImage8, dialogImage9,
            dialogImage13,   dialogImage12,    dialogImage10, dialogImage14, dialogImage11;
    /**
     * Keypad cells of the preview dialog; the digit, hash and star cells send their taps to
     * onClick.
     */
    FrameLayout keypadButton0, keypadButton1, keypadButton2, keypadButton3, keypadButton4,
            keypadButton5, keypadButton6, keypadButton7, keypadButton8, keypadButton9,
            keypadHashButton, keypadStarButton,  keypadSlotF, keypadSlotE, keypadSlotH;
    /**
     * Text views of the preview keypad that take the stored text colour from applyTextColor and
     * the stored font from applyFont.
     */
    TextView sampleText1, sampleText2, sampleText3, sampleText4, sampleText5,
            sampleText6, sampleText7, sampleText8, sampleText9, sampleText10, sampleText11 ,  sampleText12;
 /**
  * Settings store; bindSettings and the apply methods read from it, and onConfirmClick is the only
  * place that writes to it.
  */
 FontSettings prefs;
    ImageView previewImage  , previewBackground;
    /**
     * Replaced on each showBackgroundDialog call, so the dismiss, close and confirm handlers
     * always act on the newest dialog.
     */
    Dialog dialog;
    /**
     * The colours start as white in onCreate and are replaced with stored values in bindSettings.
     */
    int backgroundColor  , pendingPickMode ;
    int textColor;
    private ImageListAdapter backgroundAdapter;
    private RecyclerView  backgroundList;
    EditText inputField;

    /**
     * The source of truth for the number shown in inputField. Keypad taps append to it and
     * updateInputDisplay copies it into the field. It is reset to empty in onCreate, for each new
     * dialog, and on a long press of the delete button.
     */
    String  enteredDigits ;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_change);

        ShimmerFrameLayout parentContainer = findViewById(2131362629);
        FrameLayout bannerContainer  = findViewById(2131361899);
        AdsHelper.showBannerAd(this, bannerContainer , parentContainer);

        enteredDigits = "";
          prefs = FontSettings.getInstance(this);
          backgroundColor =   Color.parseColor("#ffffff");
          textColor =   Color.parseColor("#ffffff");
        backButton = findViewById( R.id.backBtn);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText("Select Background");
        backButton.setOnClickListener(this::onBackClick);
        backgroundList = findViewById( R.id.backgroundList);
        setupGrid();
        // The adapter receives this activity as its listener, so a tap on a grid cell calls
        // onBackgroundSelected with that cell's position.
        backgroundAdapter = new ImageListAdapter(this, BackgroundConfig.getItems(), this);
        backgroundList.setAdapter(backgroundAdapter);

    }

    private void setupGrid() {
        // The span count of 2 must match the spanCount passed to GridSpacingItemDecoration; if the
        // two differ, the column arithmetic there gives uneven gaps.
        backgroundList.setLayoutManager(new GridLayoutManager(this, 2));

        // A 5 dp gap with includeEdge set to true, so the outer edges get the full gap as well as
        // the space between columns.
        backgroundList.addItemDecoration(
                new GridSpacingItemDecoration(2, dpToPx(5), true)
        );

        backgroundList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    }


    /**
     * Splits a fixed gap across the columns of a grid so that every cell has the same total
     * horizontal padding and the gaps between columns match the outer margins (or there are no
     * outer margins when includeEdge is false).
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {

            // The adapter position gives the column. For example, with spanCount 2, position 5 is
            // in column 1, and positions 0 and 1 form the first row.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Example with spacing 10 and spanCount 2. Column 0 gets left 10 and right 5;
                // column 1 gets left 5 and right 10. Each outer edge is 10, and the middle gap is
                // 5 + 5 = 10.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, while every cell gets bottom spacing, so
                // each vertical gap between rows is counted once.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Same example without edges. Column 0 gets left 0 and right 5; column 1 gets left
                // 5 and right 0. The grid sits flush with the sides and keeps a 10-pixel middle
                // gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get top spacing, so the first row touches the top.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels and rounds the result; for example, 5 dp on a
     * screen with density 2.0 gives 10 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A long press on the delete button clears the whole entry. Returning true consumes the event,
     * so the single-character delete in onClick does not also run.
     */
    private boolean onInputLongClick(View view) {
        inputField.setText("");
        enteredDigits = "";
        return true;
    }

    /**
     * Closes the preview without saving anything; the activity stays open on the grid.
     */
    private void onDialogCloseClick(View view) {
        dialog.dismiss();
    }


    /**
     * Type 1 comes from the crop result and also stores BackgroundConfig.selectedId, the grid
     * position that onBackgroundSelected recorded (0 for a gallery photo). Both types store the
     * encoded cropped bitmap. The dialog is dismissed before finish() so its window is not leaked
     * with the activity.
     */
    private void onConfirmClick(int type, View view) {
        dialog.dismiss();

        if (type == 1) {
            prefs.setBackgroundId(BackgroundConfig.selectedId+"");
            prefs.setBackgroundImage(BackgroundConfig.encodeBitmap(CropActivity.croppedBitmap));
        } else {
            prefs.setBackgroundImage(BackgroundConfig.encodeBitmap(CropActivity.croppedBitmap));
        }

        finish();
    }

    /**
     * GONE takes the labels out of the layout rather than only hiding them, so the keypad cells
     * are measured without space for them.
     */
    public void setExtraLabelsVisible(boolean visible) {
        if (visible) {
            hintLabel1.setVisibility(View.VISIBLE);
            hintLabel2.setVisibility(View.VISIBLE);
            hintLabel3.setVisibility(View.VISIBLE);
            hintLabel4.setVisibility(View.VISIBLE);
            hintLabel5.setVisibility(View.VISIBLE);
            hintLabel6.setVisibility(View.VISIBLE);
            hintLabel7.setVisibility(View.VISIBLE);
            hintLabel8.setVisibility(View.VISIBLE);
            hintLabel9.setVisibility(View.VISIBLE);
        } else {
            hintLabel1.setVisibility(View.GONE);
            hintLabel2.setVisibility(View.GONE);
            hintLabel3.setVisibility(View.GONE);
            hintLabel4.setVisibility(View.GONE);
            hintLabel5.setVisibility(View.GONE);
            hintLabel6.setVisibility(View.GONE);
            hintLabel7.setVisibility(View.GONE);
            hintLabel8.setVisibility(View.GONE);
            hintLabel9.setVisibility(View.GONE);
        }
    }

    public void pickImageFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is handled in onActivityResult, which decodes the chosen photo and
        // sends it to cropping.
        startActivityForResult(pickIntent, 100);
    }

    public void applyTextColor() {
        // If any setter throws, the exception is only logged, and the text views after it in the
        // list keep their previous colour.
        try {
            textColor = prefs.getTextColor();
            sampleText1.setTextColor(textColor);
            sampleText2.setTextColor(textColor);
            sampleText3.setTextColor(textColor);
             sampleText4.setTextColor(textColor);
            sampleText5.setTextColor(textColor);
             sampleText6.setTextColor(textColor);
             sampleText7.setTextColor(textColor);
                 sampleText8.setTextColor(textColor);
            sampleText9.setTextColor(textColor);
            sampleText10.setTextColor(textColor);
             sampleText11.setTextColor(textColor);
            sampleText12.setTextColor(textColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String  fontName;

    /**
     * Applies the stored font file to every keypad text and hint label. A null or empty name
     * leaves the current typefaces unchanged.
     */
    public void applyFont() {
        try {
            if (prefs.getFontName() == null) {
                return;
            }

            if (!prefs.getFontName().isEmpty()) {
                fontName = prefs.getFontName();
                // The name is resolved under the assets folder "fonts/", so "x.ttf" loads
                // "fonts/x.ttf". A missing asset throws before any setTypeface call, and the catch
                // below leaves all views unchanged.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                sampleText1.setTypeface(typeface);
                sampleText2.setTypeface(typeface);
                sampleText3.setTypeface(typeface);
                 sampleText4.setTypeface(typeface);
                sampleText5.setTypeface(typeface);
                 sampleText6.setTypeface(typeface);
                 sampleText7.setTypeface(typeface);
                 sampleText8.setTypeface(typeface);
                sampleText9.setTypeface(typeface);
                sampleText10.setTypeface(typeface);
                 sampleText11.setTypeface(typeface);
                sampleText12.setTypeface(typeface);
                 hintLabel1.setTypeface(typeface);
                hintLabel2.setTypeface(typeface);
                hintLabel3.setTypeface(typeface);
                hintLabel4.setTypeface(typeface);
                hintLabel5.setTypeface(typeface);
                hintLabel6.setTypeface(typeface);
                hintLabel7.setTypeface(typeface);
                hintLabel8.setTypeface(typeface);
                hintLabel9.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap currently shown in the preview; bindSettings sets it.
     */
    Bitmap selectedBitmap = null;

    public void bindSettings() {
        // The cropped bitmap goes through the same encoding that onConfirmClick stores and is then
        // decoded again, so the preview shows what will be saved.
        selectedBitmap = BackgroundConfig.decodeBitmap(BackgroundConfig.encodeBitmap(CropActivity.croppedBitmap));
        previewImage.setImageBitmap(selectedBitmap);
        backgroundColor = prefs.getBackgroundColor();
        textColor = prefs.getTextColor();

        fontName = prefs.getFontName();
        previewBackground.setBackgroundColor(backgroundColor);
        // The alpha is stored as a string, for example "0.5" for half opacity over the preview
        // image. A non-numeric value throws NumberFormatException from this line.
        previewBackground.setAlpha(Float.parseFloat(prefs.getBackgroundAlpha()));
        // The stored background type is used directly as an array index, so it must be within the
        // length of previewResIds and thumbResIds.
        dialogImage0.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage1.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage2.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage3.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage4.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage5.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage6.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage7.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage8.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage9.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);


        dialogImage11.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);
        dialogImage10.setImageResource(BackgroundConfig.previewResIds[prefs.getBackgroundType()]);

        dialogImage13.setImageResource(BackgroundConfig.thumbResIds[prefs.getBackgroundType()]);
        applyTextColor();
        applyFont();

        int currentType = prefs.getBackgroundType();
        // For example, type 4 shows the hint labels and type 2 hides them.
        boolean showExtras = (currentType == 1 || currentType == 4 || currentType == 9);

        setExtraLabelsVisible(showExtras);
    }


    MediaPlayer tonePlayer = null;
    /**
     * Moves the caret to the end so the field shows the newest character. It plays tonePlayer only
     * when sound is enabled, which relies on showBackgroundDialog having created that player.
     */
    public void updateInputDisplay() {
        inputField.setText(enteredDigits);
        inputField.setSelection(inputField.length());
        if (prefs.isSoundEnabled()) tonePlayer.start();
        else Log.i("media player", "nothing to do");
    }

    /**
     * Builds a new preview dialog each time it is called. The type value is passed only to
     * onConfirmClick, where 1 also saves the grid id.
     */
    public void showBackgroundDialog(int type) {
        dialog = new Dialog(this, R.style.Theme_AppCompat_DialogWhenLarge);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_background_number);
        dialog.setCancelable(true);

        // Every view field below is rebound to this dialog's views. bindSettings, the apply
        // methods and onClick use these fields, so this block must run before bindSettings.
        closeDialogButton = dialog.findViewById(R.id.btnClose);
        confirmButton = dialog.findViewById(R.id.btn_confirm);
        previewImage = dialog.findViewById(R.id.img_thumbnail);
        previewBackground = dialog.findViewById(R.id.img_bg);
        inputField = dialog.findViewById(R.id.input_display);
        deleteButton = dialog.findViewById(R.id.decreaseButton);
        sampleText1 = dialog.findViewById(R.id.char_1);
        sampleText2 = dialog.findViewById(R.id.char_2);
        sampleText3 = dialog.findViewById(R.id.char_3);
        sampleText4 = dialog.findViewById(R.id.char_4);
        sampleText5 = dialog.findViewById(R.id.char_5);
        sampleText6 = dialog.findViewById(R.id.char_6);
        sampleText7 = dialog.findViewById(R.id.char_7);
        sampleText8 = dialog.findViewById(R.id.char_8);
        sampleText9 = dialog.findViewById(R.id.char_9);
        sampleText10 = dialog.findViewById(R.id.char_0);
        sampleText11 = dialog.findViewById(R.id.hash_star);
        sampleText12 = dialog.findViewById(2131363063);
        hintLabel1 = dialog.findViewById(R.id.hint_1);
        hintLabel2 = dialog.findViewById(R.id.hint_2);
        hintLabel3 = dialog.findViewById(R.id.hint_3);
        hintLabel4 = dialog.findViewById(R.id.hint_4);
        hintLabel5 = dialog.findViewById(R.id.hint_5);
        hintLabel6 = dialog.findViewById(R.id.hint_6);
        hintLabel7 = dialog.findViewById(R.id.hint_7);
        hintLabel8 = dialog.findViewById(R.id.hint_8);
        hintLabel9 = dialog.findViewById(R.id.hint_9);
        dialogImage0 = dialog.findViewById(R.id.image_0);
        dialogImage1 = dialog.findViewById(R.id.image_1);
        dialogImage2 = dialog.findViewById(R.id.image_2);
        dialogImage3 = dialog.findViewById(R.id.image_3);
        dialogImage4 = dialog.findViewById(R.id.image_4);
        dialogImage5 = dialog.findViewById(R.id.image_5);
        dialogImage6 = dialog.findViewById(R.id.image_6);
        dialogImage7 = dialog.findViewById(R.id.image_7);
        dialogImage8 = dialog.findViewById(R.id.image_8);
        dialogImage9 = dialog.findViewById(R.id.image_9);
        dialogImage10 = dialog.findViewById(R.id.img_star);
        dialogImage11 = dialog.findViewById(R.id.img_hash);
        dialogImage12 = dialog.findViewById(R.id.img_R);
        dialogImage13 = dialog.findViewById(R.id.img_M);
        dialogImage14 = dialog.findViewById(R.id.img_call);
        keypadButton0 = dialog.findViewById(R.id.btn_0);
        keypadButton1 = dialog.findViewById(R.id.btn_1);
        keypadButton2 = dialog.findViewById(R.id.btn_2);
        keypadButton3 = dialog.findViewById(R.id.btn_3);
        keypadButton4 = dialog.findViewById(R.id.btn_4);
        keypadButton5 = dialog.findViewById(R.id.btn_5);
        keypadButton6 = dialog.findViewById(R.id.btn_6);
        keypadButton7 = dialog.findViewById(R.id.btn_7);
        keypadButton8 = dialog.findViewById(R.id.btn_8);
        keypadButton9 = dialog.findViewById(R.id.btn_9);
        keypadHashButton = dialog.findViewById(R.id.btn_hash);
        keypadStarButton = dialog.findViewById(R.id.btn_star);
        keypadSlotF = dialog.findViewById(R.id.btn_df);
        keypadSlotE = dialog.findViewById(R.id.slot_e);
        keypadSlotH = dialog.findViewById(R.id.btn_cff);
        // All these views send taps to onClick, which dispatches on the view id.
        inputField.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        keypadButton0.setOnClickListener(this);
        keypadButton1.setOnClickListener(this);
        keypadButton2.setOnClickListener(this);
        keypadButton3.setOnClickListener(this);
        keypadButton4.setOnClickListener(this);
        keypadButton5.setOnClickListener(this);
        keypadButton6.setOnClickListener(this);
        keypadButton7.setOnClickListener(this);
        keypadButton8.setOnClickListener(this);
        keypadButton9.setOnClickListener(this);
        keypadHashButton.setOnClickListener(this);
        keypadStarButton.setOnClickListener(this);

        dialogImage12.setOnClickListener(this);
        dialogImage13.setOnClickListener(this);
        dialogImage14.setOnClickListener(this);


        // Without focus, the field cannot receive typed input, so digits can come only from the
        // keypad.
        inputField.setFocusable(false);
        inputField.setFocusableInTouchMode(false);
        enteredDigits = "";
        // Each dialog releases its own player when it closes.
        tonePlayer = MediaPlayer.create(this, 2131886080);
        // The field is overwritten by the next showBackgroundDialog call, so the dismiss lambda
        // keeps this dialog's own player in a local variable.
        MediaPlayer dialogPlayer = tonePlayer;
        dialog.setOnDismissListener(d -> dialogPlayer.release());

        // Must come after view binding and after the player is created, because it fills the bound
        // views.
        bindSettings();

        deleteButton.setOnLongClickListener(this::onInputLongClick);
        closeDialogButton.setOnClickListener(this::onDialogCloseClick);
        // The lambda captures type, so the confirm button saves according to the path that opened
        // this dialog.
        confirmButton.setOnClickListener(view -> onConfirmClick(type, view));
        dialog.show();
    }


    /**
     * Flow: gallery (100) leads to crop (222), which leads to preview type 1; request 201 leads to
     * preview type 2. A cancelled crop clears the grid selection. A gallery photo that cannot be
     * read goes no further than a toast. A failure while building the preview after a crop is
     * ignored rather than crashing the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 222 is the crop result. An exception while building the preview stops only the
        // dialog, and the activity stays on the grid.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                try {
                    showBackgroundDialog(1);
                } catch (Exception e) {
                    // the preview dialog could not be shown; ignore
                }
            } else if (resultCode == RESULT_CANCELED) {
                backgroundAdapter.clearSelection();
            }
        }

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // Loads the selected image into the shared static, which is done before
                    // cropping starts. The early return stops the crop from starting when reading
                    // fails.
                    BackgroundConfig.image = MediaStore.Images.Media
                            .getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Photo select failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent cropIntent = new Intent(this, CropActivity.class);
                startActivityForResult(cropIntent, 222);
            } else {
                Toast.makeText(this, "Photo select failed.", Toast.LENGTH_SHORT).show();
            }
        }

        // Request 201 goes straight to preview type 2 without cropping here. Its confirm saves the
        // bitmap but not the grid id.
        if (requestCode == 201) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Background photo set failed.", Toast.LENGTH_SHORT).show();
            } else {
                showBackgroundDialog(2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    ImageView closeDialogButton,    confirmButton;
    TextView titleText;
    ImageView deleteButton, backButton;

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Star and hash append without animation, and each digit key
        // plays the click animation before appending.
        int viewId = v.getId();

        if ( viewId == R.id.btn_star) {
            enteredDigits = enteredDigits + "*";
            updateInputDisplay();
        } else if (viewId == R.id.btn_hash) {
            enteredDigits = enteredDigits + "#";
            updateInputDisplay();
        } else if (viewId == R.id.btn_0) {
            // The animation is loaded again on every tap, so taps in quick succession each restart
            // it.
            keypadButton0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "0";
            updateInputDisplay();
        } else if (viewId == R.id.btn_1) {
            keypadButton1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "1";
            updateInputDisplay();
        } else if (viewId == R.id.btn_2) {
            keypadButton2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "2";
            updateInputDisplay();
        } else if (viewId == R.id.btn_3) {
            keypadButton3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "3";
            updateInputDisplay();
        } else if (viewId == R.id.btn_4) {
            keypadButton4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "4";
            updateInputDisplay();
        } else if (viewId == R.id.btn_5) {
            keypadButton5.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "5";
            updateInputDisplay();
        } else if (viewId == R.id.btn_6) {
            keypadButton6.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "6";
            updateInputDisplay();
        } else if (viewId == R.id.btn_7) {
            keypadButton7.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "7";
            updateInputDisplay();
        } else if (viewId == R.id.btn_8) {
            keypadButton8.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "8";
            updateInputDisplay();
        } else if (viewId == R.id.btn_9) {
            keypadButton9.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_clk_anim));
            enteredDigits = enteredDigits + "9";
            updateInputDisplay();
        } else if (viewId == R.id.decreaseButton) {
            // Removes the last character from the field and then copies the result back into
            // enteredDigits; for example, "123" becomes "12".
            String inputText = inputField.getText().toString();
            if (inputText.length() > 0) {
                String trimmed = inputText.substring(0, inputText.length() - 1);
                inputField.setText(trimmed);
                enteredDigits = trimmed;
                inputField.setSelection(inputField.length());
            } else {
                // When the field is already empty, this only shows the empty entry again and plays
                // the tone if sound is enabled.
                updateInputDisplay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Position 0 is the gallery entry; it records 0 as the id. Other positions decode the item's
     * bundled drawable into BackgroundConfig.image, record the position as a string id, and send
     * the image to crop under request 222.
     */
    @Override
    public void onBackgroundSelected(int pos) {
        // The gallery entry starts the photo picker; cropping begins only when that result arrives
        // as request 100.
        if (pos == 0) {
            pendingPickMode = 1;
            BackgroundConfig.selectedId = "" + pos;
            pickImageFromGallery();
            return;
        }
        // Decodes the item's bundled drawable at full size into the shared static before cropping
        // starts. The list item must be a BackgroundItem, or the cast throws.
        BackgroundConfig.image = BitmapFactory.decodeResource(getResources(), ((BackgroundItem) BackgroundConfig.getItems().get(pos)).getResId());
        // The position is kept as a string so that onConfirmClick can store it as the background
        // id after a type 1 preview.
        BackgroundConfig.selectedId = "" + pos;
        Intent intent = new Intent(this, CropActivity.class);
        startActivityForResult(intent, 222);
    }
}
