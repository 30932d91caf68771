/*
 * Runs the settings screen for the dialer's look. It reads the stored opacity, overlay color, font
 * color and touch-sound flag from the FontSettings instance, shows them, and writes each change
 * back through that same object. The background, theme and font rows open other activities. The
 * color swatches and the opacity slider save a value and then open a preview dialog, which
 * showSettingsDialog builds anew each time, rebinding every preview field and painting it through
 * refreshPreview. Taps on the preview keypad flow through onClick into dialedNumber and
 * updateInputDisplay.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;

import colorpicker.ColorDialogBuilder;

import colorwheel.ColorWheelView;

import utils.BackgroundConfig;

import utils.FontSettings;

public class SettingActivity extends InternetActivity implements View.OnClickListener  {

    ImageView backgroundColorPreview;
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    ImageView backButton;
    TextView opacityValueText;
    SeekBar opacitySeekBar;
    TextView titleView;
    Bitmap backgroundBitmap = null;
    ImageView previewImage;
    /**
     * Replaced by each call to showSettingsDialog, so the close and cancel handlers dismiss
     * whichever dialog was built last.
     */
    Dialog settingsDialog;
    /**
     * These preview views, like the keypad frames and text views on the next lines, are bound from
     * the dialog layout in showSettingsDialog; they stay null until the first dialog opens and are
     * rebound for each new dialog.
     */
    ImageView dialogCloseButton, openDialogButton, dialogCancelButton, fontColorSwatch, transparencySwatch, contactsIcon,previewIcon1, previewIcon2, previewIcon9, previewIcon10, previewIcon3, previewIcon4, previewIcon5, previewIcon6,previewIcon7,previewIcon8,previewIcon12,previewIcon11,callButtonPreview,clearButton;
    FrameLayout key0Button,contactsFrame,callFrame,smsFrame,key1Button, key3Button, key5Button, key7Button, key9Button, key2Button,key4Button,key6Button,key8Button, hashButton, starButton;
    EditText inputField;
    TextView previewText1,previewText2,previewText3,previewText4,previewText5,previewText6,previewText7,previewText8,previewText9,previewText10,previewText11,previewText12;
    TextView keyLabel0,keyLabel1,keyLabel2,keyLabel3,keyLabel4,keyLabel5,keyLabel6,keyLabel7,keyLabel8;
    ImageView clearIcon;
    Switch touchSoundSwitch;
    LinearLayout changeBackgroundRow, optionRow, changeThemeRow, tertiaryRow, changeFontRow, fontColorRow, secondaryRow, soundRow;
    /**
     * Starts white, but onCreate replaces it with the stored transparency color, and it seeds the
     * transparency picker's initial color.
     */
    int transparencyColor = Color.parseColor("#ffffff");
    /**
     * Starts white, but onCreate replaces it with the stored font color, and it seeds the font
     * color picker.
     */
    int fontColor = Color.parseColor("#ffffff");
    /**
     * Created per dialog in showSettingsDialog and started by updateInputDisplay on each key press
     * while touch sound is on.
     */
    MediaPlayer touchSoundPlayer = null;
    /**
     * Digits typed on the preview keypad: showSettingsDialog resets it to empty, onClick appends
     * one character per key, and the clear button trims or empties it.
     */
    String dialedNumber = "";
    FontSettings preferences;
    /**
     * File name of a font under the assets fonts folder, as read from preferences.
     */
    String fontFileName;

    /**
     * Live color changes while the wheel moves are ignored, so only the OK button saves a color.
     */
    private static void ignoreColorChange(int selectedColor) {
    }

    /**
     * OK handler of the transparency picker: it saves the color, tints the swatch by multiplying
     * its pixels with that color, and opens a fresh preview dialog so the choice shows at once.
     */
    private void onTransparencyPicked(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
        transparencyColor = selectedColor;
        preferences.setTransparencyColor(selectedColor);
        transparencySwatch.setColorFilter(transparencyColor, PorterDuff.Mode.MULTIPLY);
        showSettingsDialog();
    }

    /**
     * Cancel leaves both the stored color and the swatch as they were.
     */
    private static void ignoreCancel(DialogInterface d, int which) {
    }

    private static void ignoreFontColorChange(int selectedColor) {
    }

    /**
     * OK handler of the font color picker; it follows the same save, tint and preview steps as the
     * transparency handler.
     */
    private void onFontColorPicked(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
        fontColor = selectedColor;
        preferences.setFontColor(selectedColor);
        fontColorSwatch.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
        showSettingsDialog();
    }

    private static void ignoreFontCancel(DialogInterface d, int which) {
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onOpenDialogClicked(View view) {
        showSettingsDialog();
    }

    /**
     * The flag is saved at once, and updateInputDisplay checks it on every key press. Because
     * onCreate attaches this listener only after restoring the switch, it runs only for later
     * toggles.
     */
    private void onTouchSoundToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            preferences.setTouchSound(true);
            Toast.makeText(this, "Touch Sound On", Toast.LENGTH_SHORT).show();
        } else {
            preferences.setTouchSound(false);
            Toast.makeText(this, "Touch Sound Off", Toast.LENGTH_SHORT).show();
        }
    }

    private void onDialogClose(View view) {
        settingsDialog.dismiss();
    }

    private void onDialogCancel(View view) {
        settingsDialog.dismiss();
    }

    /**
     * A long press empties both the field and dialedNumber. Returning true consumes the event, so
     * no ordinary click on the clear button follows.
     */
    private boolean onClearLongClick(View view) {
        inputField.setText("");
        dialedNumber = "";
        return true;
    }

    // Shows or hides the labels on the keypad preview
    public void setLabelsVisible(boolean isVisible) {
        // Only the nine labels keyLabel0 to keyLabel8 are toggled. GONE also removes their space
        // from the layout, unlike INVISIBLE.
        if (isVisible) {
            keyLabel0.setVisibility(View.VISIBLE);
            keyLabel1.setVisibility(View.VISIBLE);
            keyLabel2.setVisibility(View.VISIBLE);
            keyLabel3.setVisibility(View.VISIBLE);
            keyLabel4.setVisibility(View.VISIBLE);
            keyLabel5.setVisibility(View.VISIBLE);
            keyLabel6.setVisibility(View.VISIBLE);
            keyLabel7.setVisibility(View.VISIBLE);
            keyLabel8.setVisibility(View.VISIBLE);
        } else {
            keyLabel0.setVisibility(View.GONE);
            keyLabel1.setVisibility(View.GONE);
            keyLabel2.setVisibility(View.GONE);
            keyLabel3.setVisibility(View.GONE);
            keyLabel4.setVisibility(View.GONE);
            keyLabel5.setVisibility(View.GONE);
            keyLabel6.setVisibility(View.GONE);
            keyLabel7.setVisibility(View.GONE);
            keyLabel8.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the slider's steps 0 to 10 onto alpha 0.0 to 1.0; for example, progress 7 gives 7 × 0.1
     * = 0.7.
     */
    public float progressToAlpha(int progress) {
        float scale = 0.1f;
        return (float)progress * scale;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }



    /**
     * Dispatches by view id for both the settings rows and the dialog's keypad, since both
     * register this activity as their listener. Ids with no branch, such as the sound and option
     * rows, fall into the empty else.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNumRing0) {
            // Digit keys play the zoom-out animation before appending their digit; the hash and
            // star keys append without it.
            key0Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "0";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing1) {
            key1Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "1";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing2) {
            key2Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "2";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing3) {
            key3Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "3";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing4) {
            key4Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "4";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing5) {
            key5Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "5";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing6) {
            key6Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "6";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing7) {
            key7Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "7";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing8) {
            key8Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "8";
            updateInputDisplay();
        } else if (id == R.id.btnNumRing9) {
            key9Button.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout));
            dialedNumber += "9";
            updateInputDisplay();
        } else if (id == R.id.btnHash) {
            dialedNumber += "#";
            updateInputDisplay();
        } else if (id == R.id.btnStar) {
            dialedNumber += "*";
            updateInputDisplay();
        } else if (id == R.id.imgClrNum) {
            // Works from the field's current text rather than dialedNumber: "123" becomes "12",
            // both are updated to that, and the caret moves to the end. On an empty field it goes
            // to updateInputDisplay, which rewrites the empty text and may play the click.
            String inputText = inputField.getText().toString();
            if (inputText.length() > 0) {
                String trimmed = inputText.substring(0, inputText.length() - 1);
                inputField.setText(trimmed);
                dialedNumber = trimmed;
                inputField.setSelection(inputField.length());
            } else {
                updateInputDisplay();
            }
        } else if (id == R.id.transparencPickerBtn) {
            // The wheel opens on the current transparencyColor, so a cancelled pick leaves nothing
            // changed.
            ColorDialogBuilder.with(this)
                    .setTitle("Choose Transparency color")
                    .initialColor(transparencyColor)
                    .wheelType(ColorWheelView.WheelType.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(color -> ignoreColorChange(color))
                    .setPositiveButton("ok", (dialog, selectedColor, allColors) -> onTransparencyPicked(dialog, selectedColor, allColors))
                    .setNegativeButton("cancel", (d, which) -> ignoreCancel(d, which))
                    .build().show();
        } else if (id == R.id.backgroundRow) {
            startActivity(new Intent(this, ChangeBackgroundActivity.class));
        } else if (id == R.id.themeRow) {
            startActivity(new Intent(this, ChangeThemeActivity.class));
            return;
        }else if (id == R.id.fontColorRow || id == R.id.fontColorPickerBtn) {
            ColorDialogBuilder.with(this)
                    .setTitle("Choose Font color")
                    .initialColor(fontColor)
                    .wheelType(ColorWheelView.WheelType.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(color -> ignoreFontColorChange(color))
                    .setPositiveButton("ok", (dialog, selectedColor, allColors) -> onFontColorPicked(dialog, selectedColor, allColors))
                    .setNegativeButton("cancel", (d, which) -> ignoreFontCancel(d, which))
                    .build().show();
        } else if (id == R.id.fontRow) {
            startActivity(new Intent(this, ChangeFontActivity.class));

        } else {
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must be set before any other step, because every setting shown below is read through it.
        preferences = FontSettings.getInstance(this);
        backButton = findViewById(R.id.backBtn);
        openDialogButton = findViewById(R.id.openCallerIDBtn);
        titleView = findViewById(R.id.tvTitleBar);
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmerBannerAd);
        FrameLayout bannerContainer = findViewById(R.id.bannerAd);
        AdsHelper.showBannerAd(this, bannerContainer, shimmerFrameLayout);
        titleView.setText("Setting");
        backButton.setOnClickListener(v -> onBackClicked(v));
        openDialogButton.setOnClickListener(v -> onOpenDialogClicked(v));
        changeBackgroundRow = findViewById(R.id.backgroundRow);
        changeThemeRow = findViewById(R.id.themeRow);
        tertiaryRow = findViewById(R.id.tertiaryRow);
        changeFontRow = findViewById(R.id.fontRow);
        fontColorRow = findViewById(R.id.fontColorRow);
        secondaryRow = findViewById(R.id.secondaryRow);
        soundRow = findViewById(R.id.soundRow);
        optionRow = findViewById(R.id.optionRow);
        opacityValueText = this.findViewById(R.id.opacityValue);
        opacitySeekBar = this.findViewById(R.id.seekBarTransparency);
        transparencySwatch = this.findViewById(R.id.transparencPickerBtn);
        fontColorSwatch = this.findViewById(R.id.fontColorPickerBtn);
        touchSoundSwitch = this.findViewById(R.id.touchSoundSwitch);

        // The slider range of 0 to 10 matches progressToAlpha's tenths.
        opacitySeekBar.setMax(10);
        // The progress is stored as text, so Integer.parseInt throws NumberFormatException if the
        // saved value is not an integer string.
        int savedAlphaInt = Integer.parseInt(preferences.getAlphaProgress());
        // The change listener is attached only later, so restoring the saved position here does
        // not write it back to preferences.
        opacitySeekBar.setProgress(savedAlphaInt);
        opacityValueText.setText(""+savedAlphaInt);

        transparencyColor = preferences.getTransparencyColor();
        transparencySwatch.setColorFilter(transparencyColor, PorterDuff.Mode.MULTIPLY);

        fontColor = preferences.getFontColor();
        fontColorSwatch.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);


        float savedAlpha = Float.parseFloat(preferences.getAlpha());


        // Each step saves both the progress text and its derived alpha text; for example, progress
        // 4 saves "4" and "0.4", the value refreshPreview later parses for the overlay.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                preferences.setAlphaProgress(""+progress);
                preferences.setAlpha(""+progressToAlpha(progress));
               opacityValueText.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider opens a preview dialog with the new opacity.
                showSettingsDialog();
            }
        });

        // The switch is restored before its listener is set, so opening the screen shows no toast.
        touchSoundSwitch.setChecked(preferences.isTouchSound());
        touchSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTouchSoundToggled(buttonView, isChecked));

        // The rows and swatches below all route through onClick, where their view ids choose the
        // action.
        changeBackgroundRow.setOnClickListener(this);
        changeThemeRow.setOnClickListener(this);
        transparencySwatch.setOnClickListener(this);
        changeFontRow.setOnClickListener(this);
        fontColorSwatch.setOnClickListener(this);
        soundRow.setOnClickListener(this);
        optionRow.setOnClickListener(this);
        fontColorRow.setOnClickListener(this);


}
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the font color afresh and applies it to the twelve preview digit texts. Any exception
     * is printed and ignored, so a failure part-way leaves the remaining texts unchanged.
     */
    public void applyTextColors(){
        //-------------------Numbers text color------------------

        try{
            textColor = preferences.getFontColor();
            previewText1.setTextColor(textColor);
            previewText2.setTextColor(textColor);
            previewText3.setTextColor(textColor);
            previewText4.setTextColor(textColor);
            previewText5.setTextColor(textColor);
            previewText6.setTextColor(textColor);
            previewText7.setTextColor(textColor);
            previewText8.setTextColor(textColor);
            previewText9.setTextColor(textColor);
            previewText10.setTextColor(textColor);
            previewText11.setTextColor(textColor);
            previewText12.setTextColor(textColor);

        }catch(Exception e){
            e.printStackTrace();
        }


    }
    /**
     * A null or empty font name keeps the default typeface. Otherwise the font loads from assets
     * as "fonts/" plus the name, so "x.ttf" becomes "fonts/x.ttf", and it is applied to the twelve
     * digit texts and nine labels. A load failure is caught and printed.
     */
    public void applyTypeface(){
        //-------------------Numbers typeface------------------
        try{
            if (preferences.getFontName() == null){
                return;
            }
            if(!preferences.getFontName().isEmpty()){
                fontFileName = preferences.getFontName();
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+fontFileName);

                previewText1.setTypeface(tf);
                previewText2.setTypeface(tf);
                previewText3.setTypeface(tf);
                previewText4.setTypeface(tf);
                previewText5.setTypeface(tf);
                previewText6.setTypeface(tf);
                previewText7.setTypeface(tf);
                previewText8.setTypeface(tf);
                previewText9.setTypeface(tf);
                previewText10.setTypeface(tf);
                previewText11.setTypeface(tf);
                previewText12.setTypeface(tf);

                keyLabel0.setTypeface(tf);
                keyLabel1.setTypeface(tf);
                keyLabel2.setTypeface(tf);
                keyLabel3.setTypeface(tf);
                keyLabel4.setTypeface(tf);
                keyLabel5.setTypeface(tf);
                keyLabel6.setTypeface(tf);
                keyLabel7.setTypeface(tf);
                keyLabel8.setTypeface(tf);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void refreshPreview(){

        // A stored, non-empty background image is decoded by BackgroundConfig.decodeBitmap;
        // otherwise the bundled default background is shown.
        if(preferences.getBackgroundImage() != null && !preferences.getBackgroundImage().isEmpty()){
            backgroundBitmap = BackgroundConfig.decodeBitmap(preferences.getBackgroundImage());
            previewImage.setImageBitmap(backgroundBitmap);
        }else{
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_bg);
            previewImage.setImageBitmap(backgroundBitmap);
        }
        backgroundColor = preferences.getTransparencyColor();
        textColor = preferences.getFontColor();
        fontFileName = preferences.getFontName();

        backgroundColorPreview.setBackgroundColor(backgroundColor);
        // Alpha comes from the slider's saved text; for example, "0.4" makes the color overlay 40%
        // opaque. Float.parseFloat throws if the text is not a number.
        backgroundColorPreview.setAlpha(Float.parseFloat(preferences.getAlpha()));

        // The saved theme index selects one key image for all twelve keys and a matching call
        // button image, so it must lie within both arrays or an ArrayIndexOutOfBoundsException
        // follows.
        previewIcon1.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon2.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon3.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon4.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon5.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon6.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon7.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon8.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon9.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon10.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon12.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        previewIcon11.setImageResource(BackgroundConfig.keypadImages[preferences.getThemeIndex()]);
        callButtonPreview.setImageResource(BackgroundConfig.callButtonImages[preferences.getThemeIndex()]);


        // Text color and typeface are applied after the images, both read from the current
        // preferences.
        applyTextColors();
        applyTypeface();

        int theme = preferences.getThemeIndex();
        // Only themes 1, 4 and 9 show the key labels; every other index hides them.
        if(theme == 1 || theme == 4 || theme == 9){
            setLabelsVisible(true);
        }else{
            setLabelsVisible(false);
        }

    }

    /**
     * The field mirrors dialedNumber, and the caret moves to the end so the newest digit stays in
     * view.
     */
    public void updateInputDisplay(){
        inputField.setText(dialedNumber);
        inputField.setSelection(inputField.length());
        if (preferences.isTouchSound()) {
            touchSoundPlayer.start();
        } else {

            Log.i("media player","nothing to do");
        }


    }

    public void showSettingsDialog(){
        // A new Dialog with the DialogTheme style and no title bar is built on every call, rather
        // than an earlier one being reused.
        settingsDialog = new Dialog(SettingActivity.this, R.style.DialogTheme);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_settings);
        // Being cancelable, the dialog also closes on back or an outside tap, which runs the same
        // dismiss listener as the close button.
        settingsDialog.setCancelable(true);
        dialogCloseButton = settingsDialog.findViewById(R.id.dialogCloseBtn);
        dialogCancelButton = settingsDialog.findViewById(R.id.dialogCancelButton);
        previewImage = settingsDialog.findViewById(R.id.backgroundImgPreview);
        backgroundColorPreview = settingsDialog.findViewById(R.id.colorPreview);
        inputField = settingsDialog.findViewById(R.id.editTextNumPreview);
        clearButton = settingsDialog.findViewById(R.id.imgClrNum);
        // The cancel button is hidden, so the close button is the visible way out.
        dialogCancelButton.setVisibility(View.INVISIBLE);
        previewText1 = settingsDialog.findViewById(R.id.preview_text1);
        previewText2 = settingsDialog.findViewById(R.id.preview_text2);
        previewText3 = settingsDialog.findViewById(R.id.preview_text3);
        previewText4 = settingsDialog.findViewById(R.id.preview_text4);
        previewText5 = settingsDialog.findViewById(R.id.preview_text5);
        previewText6 = settingsDialog.findViewById(R.id.preview_text6);
        previewText7 = settingsDialog.findViewById(R.id.preview_text7);
        previewText8 = settingsDialog.findViewById(R.id.preview_text8);
        previewText9 = settingsDialog.findViewById(R.id.preview_text9);
        previewText10 = settingsDialog.findViewById(R.id.preview_text10);
        previewText11 = settingsDialog.findViewById(R.id.preview_text11);
        previewText12 = settingsDialog.findViewById(R.id.preview_text12);
        keyLabel0 = (TextView) settingsDialog.findViewById(R.id.key_label0);
        keyLabel1 = (TextView) settingsDialog.findViewById(R.id.key_label1);
        keyLabel2 = (TextView) settingsDialog.findViewById(R.id.key_label2);
        keyLabel3 = (TextView) settingsDialog.findViewById(R.id.key_label3);
        keyLabel4 = (TextView) settingsDialog.findViewById(R.id.key_label4);
        keyLabel5 = (TextView) settingsDialog.findViewById(R.id.key_label5);
        keyLabel6 = (TextView) settingsDialog.findViewById(R.id.key_label6);
        keyLabel7 = (TextView) settingsDialog.findViewById(R.id.key_label7);
        keyLabel8 = (TextView) settingsDialog.findViewById(R.id.key_label8);
        previewIcon1 = settingsDialog.findViewById(R.id.btnCallPreviewA);
        previewIcon2 = settingsDialog.findViewById(R.id.btnCallPreviewB);
        previewIcon3 = settingsDialog.findViewById(R.id.btnCallPreviewC);
        previewIcon4 = settingsDialog.findViewById(R.id.btnCallPreviewD);
        previewIcon5 = settingsDialog.findViewById(R.id.btnCallPreviewE);
        previewIcon6 = settingsDialog.findViewById(R.id.btnCallPreviewF);
        previewIcon7 = settingsDialog.findViewById(R.id.btnCallPreviewG);
        previewIcon8 = settingsDialog.findViewById(R.id.btnCallPreviewH);
        previewIcon9 = settingsDialog.findViewById(R.id.btnCallPreviewI);
        previewIcon10 = settingsDialog.findViewById(R.id.btnCallPreviewJ);
        previewIcon11 = settingsDialog.findViewById(R.id.btnCallPreviewK);
        previewIcon12 = settingsDialog.findViewById(R.id.btnCallPreviewL);

        contactsIcon = settingsDialog.findViewById(R.id.btnCallPreviewImageId);
        callButtonPreview = settingsDialog.findViewById(R.id.btnMessagePreviewImageId);
        clearIcon = (ImageView) settingsDialog.findViewById(R.id.imgClrIcon);
        key0Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing0);
        key1Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing1);
        key2Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing2);
        key3Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing3);
        key4Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing4);
        key5Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing5);
        key6Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing6);
        key7Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing7);
        key8Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing8);
        key9Button = (FrameLayout) settingsDialog.findViewById(R.id.btnNumRing9);
        hashButton = (FrameLayout) settingsDialog.findViewById(R.id.btnHash);
        starButton = (FrameLayout) settingsDialog.findViewById(R.id.btnStar);
        contactsFrame = settingsDialog.findViewById(R.id.frame_497);
        callFrame = settingsDialog.findViewById(R.id.frame_496);
        smsFrame = settingsDialog.findViewById(R.id.frame_499);
        // The keypad and icons route to onClick. The input field, contacts icon, call button
        // preview and clear icon have no matching branch there, so their taps do nothing.
        inputField.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        key0Button.setOnClickListener(this);
        key1Button.setOnClickListener(this);
        key2Button.setOnClickListener(this);
        key3Button.setOnClickListener(this);
        key4Button.setOnClickListener(this);
        key5Button.setOnClickListener(this);
        key6Button.setOnClickListener(this);
        key7Button.setOnClickListener(this);
        key8Button.setOnClickListener(this);
        key9Button.setOnClickListener(this);
        hashButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        contactsIcon.setOnClickListener(this);
        callButtonPreview.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        // With focus disabled the field never takes input focus, so its text changes only through
        // the keypad buttons and dialedNumber, which starts empty with each dialog.
        inputField.setFocusable(false);
        inputField.setFocusableInTouchMode(false);
        dialedNumber = "";
        // The click sound player is created before refreshPreview, so it exists before any key
        // press can reach updateInputDisplay. Each dialog releases its own player when it closes.
        touchSoundPlayer = MediaPlayer.create(this, 	R.raw.sound_num_click);
        // The dismiss lambda captures this local rather than reading touchSoundPlayer, which the
        // next call to this method overwrites.
        MediaPlayer dialogPlayer = touchSoundPlayer;
        settingsDialog.setOnDismissListener(d -> dialogPlayer.release());
        // Runs only after every preview view has been bound, because it writes to all of them.
        refreshPreview();
        clearButton.setOnLongClickListener(v -> onClearLongClick(v));

        // Both handlers only dismiss; the dismiss listener then releases this dialog's player.
        dialogCloseButton.setOnClickListener(v -> onDialogClose(v));
        dialogCancelButton.setOnClickListener(v -> onDialogCancel(v));
        // Shown last, once all its views are painted and their listeners are set.
        settingsDialog.show();
    }

}
