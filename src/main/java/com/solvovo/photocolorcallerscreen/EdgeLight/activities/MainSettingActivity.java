/*
 * Edits an edge-lighting theme: it reads a theme from the launching intent, copies every value
 * into fields and shared preferences, and shows the result live in an EdgeLightView. Each switch,
 * check box and seek bar listener then updates a field, writes the matching working preference,
 * redraws the preview and, when the service flag is set, broadcasts a control action naming the
 * part that changed ("Notch", "Border" or "All"). The notch, hole and infility modes exclude one
 * another. Saving copies the working preferences to their Saved keys, writes a row to the Themes
 * table, and then either leaves or opens the system live-wallpaper chooser. onCreate must fill the
 * fields from the intent before it attaches any listener, because restoring seek bar progress
 * would otherwise fire them.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.CropImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper.MyWallpaperService;
import com.solvovo.photocolorcallerscreen.EdgeLight.views.CustomImage;
import com.solvovo.photocolorcallerscreen.EdgeLight.views.EdgeLightView;
import com.solvovo.photocolorcallerscreen.EdgeLight.views.SquareImageView;
import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;

import app.ads.AdsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * All editor state lives in public fields so helper listeners such as PanelHideOnEndListener can
 * reach views like notchPanel directly.
 */
public class MainSettingActivity extends AppCompatActivity {
    // views
    public LinearLayout holePanel, infilityPanel, notchControlsPanel, spareLayoutA, spareLayoutB, holeSizePanel;
    public LinearLayout panelBorder, backPanel, cropPanel;
    public Switch holeSwitch, infilitySwitch, notchSwitch;
    public LinearLayout tutorialPanel, bottomPanel, notchPanel, panelCollapse;
    public CheckBox panelToggleCheck;
    public TextView openShapeSheetButton, closePanelButton;
    public CropImageView cropView;
    private TextView tutorialTitleText, cancelLabel, collapseLabel, dialogOkButton;
    public EdgeLightView edgeLightView;
    // notch related
    public boolean notchEnabled = false;
    /**
     * Set when the notch-top handler has moved notchBottom without moving the bottom bar. While it
     * is true, the notch-bottom handler ignores bar positions below notchBottom, and it clears
     * once the bar reaches notchBottom or more.
     */
    public boolean notchAdjusting;
    /**
     * Set to true whenever the top or bottom notch handler rewrites notchRadiusBottom; nothing in
     * this class resets it.
     */
    public boolean notchRadiusAdjusted = false;
    public SeekBar notchTopSeekBar, notchBottomSeekBar, notchRadiusTopSeekBar, notchRadiusBottomSeekBar, notchHeightSeekBar;

    // colors & shapes
    public SquareImageView colorSquare1, colorSquare2, colorSquare3, colorSquare4, colorSquare5, colorSquare6;
    public String shapeName;
    /**
     * speed holds half the speed bar's progress; restoreBorderProgress doubles it for the bar and
     * the speed listener halves it again.
     */
    public int borderSize, speed, cornerTop, cornerBottom;
    public int notchTop, notchBottom, notchRadiusTop, notchRadiusBottom, notchHeight;
    /**
     * Six packed ARGB colours from the theme. Indexes 0 to 5 feed the six colour squares, the
     * color1 to color6 preferences and the six database colour columns, so the array needs at
     * least six entries.
     */
    public int[] colorValues;
    /**
     * Name of the last tapped colour square, "color1" to "color6"; it stays empty until a square
     * is tapped.
     */
    public String selectedColorSlot = "";
    public BottomSheetDialog shapeSheet;
    /**
     * Emoji asset URLs. loadEmojiAssets replaces this with a new list and passes that list to the
     * adapter.
     */
    private ArrayList emojiPaths;
    public adapter.EmojiAdapter emojiAdapter;


    public TextView cropConfirmButton;
    public EditText themeNameInput;
    private Button okButton, cancelButton;
    public ImageView lineShapeIcon, dotShapeIcon, heartShapeIcon, sunShapeIcon, moonShapeIcon, snowShapeIcon;
    public Switch wallpaperSwitch, liveWallpaperSwitch;
    public ScrollView scrollView;
    ProgressDialog progressDialog;
    public CheckBox circleHoleCheck, infilityUCheck, infilityVCheck, roundHoleRadio;
    public Dialog themeDialog;
    public TextView holeWidthHint, infilityLabel;
    /**
     * Background mode: the first background button sets 1, while the second button and the crop
     * confirm set 2.
     */
    public int checkBackground;
    /**
     * Background colour string. insertTheme and updateTheme drop its first character before
     * storing it.
     */
    public String backgroundColorHex;
    // hole related
    public SeekBar holeXSeekBar, holeYSeekBar, holeRadiusYSeekBar, holeRadiusXSeekBar, holeCornerSeekBar;
    /**
     * Holds "No", "circle" or "round" in this class; it is passed to the preview and copied to the
     * Saved key.
     */
    public String holeShape;
    public int holeX, holeY, holeRadiusX, holeRadiusY, holeCorner;

    public Dialog tutorialDialog;
    public ImageView bgOneButton, bgTwoButton;
    private AlertDialog.Builder exitDialogBuilder;
    private Activity activityRef;
    public TextView titleText; // layout title
    public TextView holeRadiusXLabel;

    /**
     * "update" when an existing theme is being edited; any other value, null included, means a new
     * theme is being created.
     */
    public String activeMode = "";
    public ProgressBar loadingBar;


    /**
     * exiting lets onBackPressed finish without the confirm dialog. wallpaperAutoSet is a one-shot
     * flag: while it is false, the next change of wallpaperSwitch skips opening the live-wallpaper
     * chooser, and that listener sets the flag back to true.
     */
    public boolean exiting = false, wallpaperAutoSet = true;
    public String themeTitle = "";
    // infility related
    public SeekBar infilitySpeedSeekBar, infilityHeightSeekBar, infilityRadiusTopSeekBar, infilityRadiusBottomSeekBar;
    /**
     * Holds "No", "infilityU" or "infilityV" in this class.
     */
    public String infilityShape;
    /**
     * infilitySpeed is read from the theme's infility width and written back to the infilityWidth
     * column.
     */
    public int infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom;
    /**
     * Row id of the theme from the intent; updateTheme uses it in its WHERE clause.
     */
    private int themeId;

    public SeekBar speedSeekBar, borderSizeSeekBar, cornerTopSeekBar, cornerBottomSeekBar;

    /**
     * Filled by initDatabaseAndMetrics from the display metrics and the platform's dimension
     * resources.
     */
    private int navigationBarHeight = 0, statusBarHeightValue = 0, screenWidth = 0;
    private database.ThemeDatabase themeDatabase;

    /**
     * While true, onStop broadcasts the "run" service state. The exit paths set it to false.
     */
    public boolean keepWallpaper = true;
    public String linkBg;
    /**
     * Set by the background buttons. True makes the permission path refresh the image from the
     * current values; false makes it open the picker.
     */
    public boolean useStorageGallery = false;
    public CustomImage imageBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        activityRef = this;


        // The native ad loads into its container, with the shimmer layout shown while it waits.
        ShimmerFrameLayout containerShimmer = findViewById(R.id.container_shimmer_native);
        RelativeLayout containerNative = findViewById(R.id.container_native_ads);
        AdsHelper.loadNativeAd(this, containerNative, containerShimmer);

        // Created here so that the cancel call in onResume always has an instance to act on.
        progressDialog = new ProgressDialog(activityRef);

        circleHoleCheck = findViewById(R.id.circle_hole_checkbox);
        infilityUCheck = findViewById(R.id.infility_u_checkbox);
        infilityVCheck = findViewById(R.id.infility_v_checkbox);
        panelToggleCheck = findViewById(R.id.panel_toggle_checkbox);
        roundHoleRadio = findViewById(R.id.round_hole_radio_button);
        edgeLightView = findViewById(R.id.edgeLightView);


        imageBackground = findViewById(R.id.image_custom);
        colorSquare1 = findViewById(R.id.colorSquare1);
        colorSquare2 = findViewById(R.id.colorSquare2);
        colorSquare3 = findViewById(R.id.colorSquare3);
        colorSquare4 = findViewById(R.id.colorSquare4);
        colorSquare5 = findViewById(R.id.colorSquare5);
        colorSquare6 = findViewById(R.id.colorSquare6);
        cropView = findViewById(R.id.imageCropper);
        bgTwoButton = findViewById(R.id.button2);
        dotShapeIcon = findViewById(R.id.dot_icon);
        heartShapeIcon = findViewById(R.id.heart_icon);
        lineShapeIcon = findViewById(R.id.line_icon);
        moonShapeIcon = findViewById(R.id.moon_icon);
        snowShapeIcon = findViewById(R.id.snow_icon);
        sunShapeIcon = findViewById(R.id.sun_icon);
        bgOneButton = findViewById(R.id.button1);

        tutorialPanel = findViewById(R.id.linear_tutorial);
        backPanel = findViewById(R.id.back_panel);
        bottomPanel = findViewById(R.id.bottom_panel);
        notchPanel = findViewById(R.id.theme_panel);
        holePanel = findViewById(R.id.hole_panel);
        infilityPanel = findViewById(R.id.infility_panel);
        notchControlsPanel = findViewById(R.id.notch_panel);
        cropPanel = findViewById(R.id.crop_panel);
        spareLayoutA = findViewById(R.id.relative_layout);
        spareLayoutB = findViewById(R.id.bottom_toolbar);
        panelBorder = findViewById(R.id.line_panel);
        panelCollapse = findViewById(R.id.controls_panel);
        holeSizePanel = findViewById(R.id.circle_size_panel);
        loadingBar = findViewById(R.id.loading_spinner);
        holeXSeekBar = findViewById(R.id.hole_x_seekbar);
        holeYSeekBar = findViewById(R.id.hole_y_seekbar);
        notchHeightSeekBar = findViewById(R.id.notch_height_seekbar);
        holeCornerSeekBar = findViewById(R.id.hole_corner_seekbar);
        holeRadiusXSeekBar = findViewById(R.id.hole_radius_x_seekbar);
        holeRadiusYSeekBar = findViewById(R.id.hole_radius_y_seekbar);
        infilityHeightSeekBar = findViewById(R.id.infility_height_seekbar);
        infilityRadiusTopSeekBar = findViewById(R.id.infility_top_seekbar);
        infilityRadiusBottomSeekBar = findViewById(R.id.infility_bottom_seekbar);
        infilitySpeedSeekBar = findViewById(R.id.infility_speed_seekbar);
        notchRadiusBottomSeekBar = findViewById(R.id.notch_bottom_seekbar);
        notchRadiusTopSeekBar = findViewById(R.id.notch_top_seekbar);
        cornerBottomSeekBar = findViewById(R.id.corner_bottom_seekbar);
        cornerTopSeekBar = findViewById(R.id.corner_top_seekbar);
        borderSizeSeekBar = findViewById(R.id.width_seekbar);
        speedSeekBar = findViewById(R.id.speed_seekbar);
        notchBottomSeekBar = findViewById(R.id.notch_width_seekbar);
        notchTopSeekBar = findViewById(R.id.notch_y_seekbar);
        scrollView = findViewById(R.id.scroll_view);
        liveWallpaperSwitch = findViewById(R.id.live_wallpaper_switch);
        wallpaperSwitch = findViewById(R.id.wallpaper_switch);
        holeSwitch = findViewById(R.id.circle_hole_switch);
        infilitySwitch = findViewById(R.id.infility_switch);
        notchSwitch = findViewById(R.id.notch_switch);
        titleText = findViewById(R.id.title_toolbar);
        holeWidthHint = findViewById(R.id.circlehole_size_textview);
        infilityLabel = findViewById(R.id.hint_text_view);
        openShapeSheetButton = findViewById(R.id.shape_panel_hint);
        closePanelButton = findViewById(R.id.close_shape_panel_hint);
        holeRadiusXLabel = findViewById(R.id.seekbar_title);
        cropConfirmButton = findViewById(R.id.done_crop_image);


        // Order matters here. Fields, switches and bars are restored before any listener is
        // attached, so the setProgress and setChecked calls in the restore methods do not run the
        // handlers' writes and broadcasts. createHintDialog reads activeMode, so it must run after
        // loadThemeFromIntent, and createShapeDialog must run before bindShapeButtons, whose
        // clicks use emojiAdapter.
        loadThemeFromIntent();
        // Opens the database before any save path can reach insertTheme or updateTheme.
        initDatabaseAndMetrics();
        createExitDialog();
        createHintDialog();
        createThemeDialog();
        createShapeDialog();
        bindTopControls();

        bindNotchSeekBars();
        bindHoleSeekBars();
        bindInfilitySeekBars();
        bindBorderSeekBars();

        bindColorSquares();
        bindShapeButtons();
        bindImageButtons();
    }

    /**
     * Expects a "bundle" extra that holds a Serializable "theme". The fields are read from data
     * after the if, whether or not the bundle was present.
     */
    private void loadThemeFromIntent() {

        model.ThemeData data = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");

        if (bundle != null) {
            data = (model.ThemeData) bundle.getSerializable("theme");
            activeMode = intent.getStringExtra("active");
            // Only an update keeps the stored title; a new theme gets its title from the name
            // dialog.
            if (activeMode != null && activeMode.equals("update")) {
                titleText.setText(getResources().getString(R.string.update_theme));
                themeTitle = data.getTitle();
            } else {
                titleText.setText(getResources().getString(R.string.create_theme));
            }

            themeId = data.getId();
        }
        // Each theme value is copied into its field first; the steps at the end then push the
        // fields into preferences, controls and the preview.
        notchEnabled = data.isNotchCheck();
        notchTop = data.getNotchTop();
        notchBottom = data.getNotchBottom();
        notchRadiusTop = data.getNotchRadiusTop();
        notchRadiusBottom = data.getNotchRadiusBottom();
        notchHeight = data.getNotchHeight();

        holeShape = data.getHoleShape();
        holeX = data.getHoleX();
        holeY = data.getHoleY();
        holeRadiusX = data.getHoleRadiusX();
        holeRadiusY = data.getHoleRadiusY();
        holeCorner = data.getHoleCorner();

        infilityShape = data.getInfilityShape();
        // The theme's infility width feeds infilitySpeed, which matches the infilityWidth column
        // that updateTheme writes.
        infilitySpeed = data.getInfilityWidth();
        infilityHeight = data.getInfilityHeight();
        infilityRadiusTop = data.getInfilityRadiusTop();
        infilityRadiusBottom = data.getInfilityRadiusBottom();

        borderSize = data.getSize();
        speed = data.getSpeed();
        cornerTop = data.getCornerTop();
        cornerBottom = data.getCornerBottom();
        colorValues = data.getColors();
        shapeName = data.getShape();
        checkBackground = data.getCheckBackground();
        backgroundColorHex = data.getColorBg();
        linkBg = data.getLinkBg();

        // Preferences are written first, so the working keys hold the loaded theme before the
        // preview and controls are restored group by group.
        saveAllPreferences();
        applyColorPreviews();
        applyShape();
        restoreNotchSettings();
        restoreHoleSettings();
        restoreInfilitySettings();
        restoreBorderProgress();
    }

    /**
     * Built once and shown from onBackPressed. OK marks the activity as exiting and calls
     * onBackPressed again; Cancel only dismisses the dialog.
     */
    private void createExitDialog() {
        exitDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder.setTitle("Are you Sure you want to leave ??");
        exitDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> onExitConfirmed(dialog, which));
        exitDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> onExitCancelled(dialog, which));
    }

    private void restoreBorderProgress() {
        borderSizeSeekBar.setProgress(borderSize);
        // The speed bar runs at double resolution. Speed 7 shows as progress 14, and the listener
        // halves it back (14 / 2 = 7); an odd progress of 15 also gives 7.
        speedSeekBar.setProgress(speed * 2);
        cornerTopSeekBar.setProgress(cornerTop);
        cornerBottomSeekBar.setProgress(cornerBottom);

        edgeLightView.setWidth(borderSize);
        // The preview gets speed through setCornerRadius and the two corner values through
        // setSize, the same calls the border listeners make.
        edgeLightView.setCornerRadius(speed);
        edgeLightView.setSize(cornerTop, cornerBottom);
    }

    private void createShapeDialog() {
        shapeSheet = new BottomSheetDialog(activityRef, R.style.BottomSheetDialogTheme);
        shapeSheet.setContentView(R.layout.bottom_sheet_layout);

        RecyclerView recyclerView = shapeSheet.findViewById(R.id.recycler_view);
        emojiPaths = new ArrayList<>();
        // A tapped emoji at position 3 becomes the shape "emoji3"; applyShape then stores it and
        // previews it.
        emojiAdapter = new adapter.EmojiAdapter(emojiPaths, activityRef, position -> {
            shapeName = "emoji" + position;
            applyShape();
        });

        // Six emoji per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setAdapter(emojiAdapter);

        // This runs after the adapter exists, so loadEmojiAssets can pass the list to it. With a
        // null adapter the list would be built but never shown.
        loadEmojiAssets();
    }

    private void applyColorPreviews() {
        // toHex drops the alpha byte, so the squares are always drawn opaque. For example,
        // 0x802196F3 becomes "#2196F3".
        colorSquare1.setBackgroundColor(Color.parseColor(toHex(colorValues[0])));
        colorSquare2.setBackgroundColor(Color.parseColor(toHex(colorValues[1])));
        colorSquare3.setBackgroundColor(Color.parseColor(toHex(colorValues[2])));
        colorSquare4.setBackgroundColor(Color.parseColor(toHex(colorValues[3])));
        colorSquare5.setBackgroundColor(Color.parseColor(toHex(colorValues[4])));
        colorSquare6.setBackgroundColor(Color.parseColor(toHex(colorValues[5])));
        // The working colour preferences hold '#RRGGBB' strings; saveColors later copies them to
        // their Saved keys.
        utils.Prefs.putString(this, utils.Prefs.color1, toHex(colorValues[0]));
        utils.Prefs.putString(this, utils.Prefs.color2, toHex(colorValues[1]));
        utils.Prefs.putString(this, utils.Prefs.color3, toHex(colorValues[2]));
        utils.Prefs.putString(this, utils.Prefs.color4, toHex(colorValues[3]));
        utils.Prefs.putString(this, utils.Prefs.color5, toHex(colorValues[4]));
        utils.Prefs.putString(this, utils.Prefs.color6, toHex(colorValues[5]));
        // The preview gets the full ARGB array, alpha included, unlike the squares and
        // preferences.
        edgeLightView.setColors(colorValues);
    }

    private void createHintDialog() {
        tutorialDialog = new Dialog(activityRef);
        tutorialDialog.setContentView(R.layout.tutorial_dialog_layout);
        tutorialDialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog spans 90% of the screen width, truncated to int: 972 px on a 1080 px display.
        int dialogWidth = (int) (metrics.widthPixels * 0.9);
        tutorialDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own background show at the rounded
        // edges.
        tutorialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tutorialTitleText = tutorialDialog.findViewById(R.id.text_not_shown);
        cancelLabel = tutorialDialog.findViewById(R.id.cancel_label);
        collapseLabel = tutorialDialog.findViewById(R.id.collapse_label);
        dialogOkButton = tutorialDialog.findViewById(R.id.ok_button);
        // The text follows activeMode, so this dialog must be built after loadThemeFromIntent.
        if ("update".equals(activeMode)) {
            tutorialTitleText.setText(R.string.update_info);
            dialogOkButton.setText(R.string.update_theme);
        } else {
            tutorialTitleText.setText(R.string.create_info);
            dialogOkButton.setText(R.string.create_theme);
        }
        cancelLabel.setOnClickListener(v -> tutorialDialog.dismiss());
        // Collapse hides the tutorial dialog and slides the panels away, like checking
        // panelToggleCheck.
        collapseLabel.setOnClickListener(v -> collapsePanelsAndHide());

        // For an update, OK saves directly. A new theme first needs a name from themeDialog, whose
        // OK button calls applyAndFinish after checking the name.
        dialogOkButton.setOnClickListener(v -> {
            tutorialDialog.dismiss();
            if ("update".equals(activeMode)) {
                applyAndFinish();
            } else {
                themeDialog.show();
            }
        });
    }

    private void createThemeDialog() {

        themeDialog = new Dialog(activityRef, R.style.Theme2);
        themeDialog.setContentView(R.layout.activity_create_dialog);
        // Tapping outside does not close it; only Cancel or a valid name does.
        themeDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dialogWidth = (int) (metrics.widthPixels * 0.90);
        themeDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        themeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        themeNameInput = themeDialog.findViewById(R.id.name_edittext);
        cancelButton = themeDialog.findViewById(R.id.dialog_cancel_btn);
        okButton = themeDialog.findViewById(R.id.dialog_ok_btn);

        // The buttons are wired only after themeNameInput, cancelButton and okButton have been
        // found.
        bindThemeDialogButtons();
    }

    /**
     * Copies the working background mode, colour, image path and shape name to their Saved keys.
     * saveColors copies the remaining settings, so the save paths call both.
     */
    public void savePreferences() {
        int bgMode = utils.Prefs.getInt(utils.Prefs.checkBackground, this);
        String bgColor = utils.Prefs.getString(utils.Prefs.backgroundColor, this);
        String bgLink = utils.Prefs.getString(utils.Prefs.linkBg, this);
        String shape = utils.Prefs.getString(utils.Prefs.shapeName, this);

        utils.Prefs.putString(this, utils.Prefs.shapeNameSaved, shape);
        utils.Prefs.putInt(utils.Prefs.checkBackgroundSaved, bgMode, this);
        utils.Prefs.putString(this, utils.Prefs.backgroundColorSaved, bgColor);
        utils.Prefs.putString(this, utils.Prefs.linkBgSaved, bgLink);
    }

    private void insertTheme() {
        // The boolean is stored as 1 or 0.
        int notch = notchEnabled ? 1 : 0;

        // Colours are stored without the leading '#': "#2196F3" is saved as "2196F3".
        String color1 = toHex(colorValues[0]).substring(1);
        String color2 = toHex(colorValues[1]).substring(1);
        String color3 = toHex(colorValues[2]).substring(1);
        String color4 = toHex(colorValues[3]).substring(1);
        String color5 = toHex(colorValues[4]).substring(1);
        String color6 = toHex(colorValues[5]).substring(1);
        // Expects backgroundColorHex to begin with one character to drop, as toHex output does.
        String bgHex = escapeQuotes(backgroundColorHex.substring(1));
        // quotes in the user-typed title are doubled so the SQL literal stays intact
        String title = themeTitle.replace("'", "''");

        // There is no column list, so all 33 values must stay in the Themes table's column order,
        // starting with null for the id. Numbers are written as quoted text. A null string from
        // escapeQuotes is concatenated as the text null.
        themeDatabase.execSql(
                "INSERT INTO Themes VALUES(null," +
                        "'" + title + "'," + "'" + speed + "'," + "'" + borderSize + "'," +
                        "'" + cornerTop + "'," + "'" + cornerBottom + "'," +
                        "'" + color1 + "'," + "'" + color2 + "'," + "'" + color3 + "'," +
                        "'" + color4 + "'," + "'" + color5 + "'," + "'" + color6 + "'," +
                        "'" + escapeQuotes(shapeName) + "'," + "'" + checkBackground + "'," + "'" + bgHex + "'," +
                        "'" + escapeQuotes(linkBg) + "'," + "'" + notchTop + "'," + "'" + notchBottom + "'," +
                        "'" + notchHeight + "'," + "'" + notchRadiusBottom + "'," + "'" + notchRadiusTop + "'," + "'" + notch + "'," +
                        "'" + holeX + "'," + "'" + holeY + "'," + "'" + holeRadiusX + "'," +
                        "'" + holeRadiusY + "'," + "'" + holeCorner + "'," + "'" + escapeQuotes(holeShape) + "'," +
                        "'" + infilitySpeed + "'," + "'" + infilityHeight + "'," + "'" + infilityRadiusTop + "'," + "'" + infilityRadiusBottom + "'," +
                        "'" + escapeQuotes(infilityShape) + "')"
        );
    }

    private void updateTheme() {
        int notch = notchEnabled ? 1 : 0;

        String color1 = toHex(colorValues[0]).substring(1);
        String color2 = toHex(colorValues[1]).substring(1);
        String color3 = toHex(colorValues[2]).substring(1);
        String color4 = toHex(colorValues[3]).substring(1);
        String color5 = toHex(colorValues[4]).substring(1);
        String color6 = toHex(colorValues[5]).substring(1);
        String bgHex = escapeQuotes(backgroundColorHex.substring(1));
        // quotes in the user-typed title are doubled so the SQL literal stays intact
        String title = themeTitle.replace("'", "''");

        // Writes the same values as insertTheme, but by column name, so the order here is free.
        // Only the row whose Id equals themeId changes, and infilitySpeed goes into the
        // infilityWidth column.
        themeDatabase.execSql(
                "UPDATE Themes SET title ='" + title + "'," +
                        "speed ='" + speed + "'," +
                        "size ='" + borderSize + "'," +
                        "cornerTop ='" + cornerTop + "'," +
                        "cornerBottom ='" + cornerBottom + "'," +
                        "color1 ='" + color1 + "'," +
                        "color2 ='" + color2 + "'," +
                        "color3 ='" + color3 + "'," +
                        "color4 ='" + color4 + "'," +
                        "color5 ='" + color5 + "'," +
                        "color6 ='" + color6 + "'," +
                        "shape ='" + escapeQuotes(shapeName) + "'," +
                        "checkBackground ='" + checkBackground + "'," +
                        "colorBg ='" + bgHex + "'," +
                        "linkBg ='" + escapeQuotes(linkBg) + "'," +
                        "notchTop ='" + notchTop + "'," +
                        "notchBottom ='" + notchBottom + "'," +
                        "notchHeight ='" + notchHeight + "'," +
                        "notchRadiusBottom ='" + notchRadiusBottom + "'," +
                        "notchRadiusTop ='" + notchRadiusTop + "'," +
                        "notchCheck ='" + notch + "'," +
                        "holeX ='" + holeX + "'," +
                        "holeY ='" + holeY + "'," +
                        "holeRadiusX ='" + holeRadiusX + "'," +
                        "holeRadiusY ='" + holeRadiusY + "'," +
                        "holeCorner ='" + holeCorner + "'," +
                        "holeShape ='" + escapeQuotes(holeShape) + "'," +
                        "infilityWidth ='" + infilitySpeed + "'," +
                        "infilityHeight ='" + infilityHeight + "'," +
                        "infilityRadiusTop ='" + infilityRadiusTop + "'," +
                        "infilityRadiusBottom ='" + infilityRadiusBottom + "'," +
                        "infilityShape ='" + escapeQuotes(infilityShape) + "' " +
                        "WHERE Id ='" + themeId + "'"
        );
    }

    private void initDatabaseAndMetrics() {
        // The database is named ThemeDataBase, at schema version 1.
        themeDatabase = new database.ThemeDatabase(activityRef, "ThemeDataBase", null, 1);
        Handler handler = new Handler();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stores the full display width in pixels in the screenWidth field.
        screenWidth = metrics.widthPixels;

        // Status and navigation bar heights come from the platform's "dimen" resources, looked up
        // by name in the "android" package.
        int statusResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int navigationResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        statusBarHeightValue = getResources().getDimensionPixelSize(statusResId);
        navigationBarHeight = getResources().getDimensionPixelSize(navigationResId);

        // Counts activity creations: each onCreate adds one to the stored launch count.
        int launchCount = utils.Prefs.getInt(utils.Prefs.launchCount, this);
        utils.Prefs.putInt(utils.Prefs.launchCount, ++launchCount, this);
    }

    public void checkStoragePermissionAndPick() {
        // Only READ_EXTERNAL_STORAGE is checked, but both read and write are requested under code
        // 56789, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(activityRef, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activityRef, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 56789);
        } else {
            // permission already granted; for the default background just refresh the image
            // instead of launching the picker
            if (useStorageGallery) {
                // With mode 1 the current colour and link are re-applied to the background image;
                // nothing is picked.
                imageBackground.applyImageSource(checkBackground, backgroundColorHex, linkBg);

                Toast.makeText(MainSettingActivity.this, "Add wallpaper", Toast.LENGTH_SHORT).show();
            } else {
                openImagePicker();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, which is the read permission. A denial, or an empty
        // result from a cancelled request, does nothing.
        if (requestCode == 56789 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // default background: just refresh the image; otherwise open the picker
            if (useStorageGallery) {
                imageBackground.applyImageSource(checkBackground, backgroundColorHex, linkBg);
            } else {
                openImagePicker();
            }
        }
    }

    public void refreshWallpaperStateAndStart() {
        // Drawing over other apps is required first. Without it, the settings screen opens under
        // code 5469, and onActivityResult either finishes the start or unchecks the live switch.
        if (!Settings.canDrawOverlays(activityRef)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 5469);
            return;
        }

        // A checked wallpaper switch means the live wallpaper is in use, so it is cleared before
        // the window service starts.
        if (wallpaperSwitch.isChecked()) {
            clearWallpaper();
        }
        // serviceRunning makes every later edit broadcast its change.
        utils.Prefs.putBoolean(utils.Prefs.serviceRunning, true, this);
        startWallpaperService();
    }

    private void restoreNotchSettings() {
        notchSwitch.setChecked(notchEnabled);
        notchControlsPanel.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The two notch width bars reach half the screen width minus 200: 540 - 200 = 340 on a
        // 1080 px display. Stored values above the max are clamped by SeekBar.
        int halfWidth = metrics.widthPixels / 2;
        notchTopSeekBar.setMax(halfWidth - 200);
        notchBottomSeekBar.setMax(halfWidth - 200);
        // Notch height is capped at 150. The radius bars keep the max set in the layout.
        notchHeightSeekBar.setMax(150);
        notchTopSeekBar.setProgress(notchTop);
        notchBottomSeekBar.setProgress(notchBottom);
        notchRadiusTopSeekBar.setProgress(notchRadiusTop);
        notchRadiusBottomSeekBar.setProgress(notchRadiusBottom);
        notchHeightSeekBar.setProgress(notchHeight);


        // Visibility follows notchEnabled and overrides the VISIBLE set above.
        if (!notchEnabled) {
            notchControlsPanel.setVisibility(View.GONE);
        } else {
            notchControlsPanel.setVisibility(View.VISIBLE);
        }

        edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
    }

    private void restoreHoleSettings() {
        // A null shape is only replaced by "No"; in that case the switch and panels keep the state
        // from the layout.
        if (holeShape == null) {
            holeShape = "No";
        } else if (holeShape.equals("No")) {
            holeSwitch.setChecked(false);
            holePanel.setVisibility(View.GONE);
            if (roundHoleRadio.isChecked()) roundHoleRadio.setChecked(false);
            holeSizePanel.setVisibility(View.GONE);
            // With the hole off, circle stays preselected, so that turning the hole on starts from
            // circle.
            circleHoleCheck.setChecked(true);
        } else {
            holeSwitch.setChecked(true);
            holePanel.setVisibility(View.VISIBLE);

            // "circle" hides the size panel, width hint and corner bar, and "round" shows them.
            // Any other text leaves the switch on with neither option checked.
            if (holeShape.equals("circle")) {
                holeRadiusXLabel.setText(getResources().getString(R.string.circle_hole));
                circleHoleCheck.setChecked(true);
                roundHoleRadio.setChecked(false);
                holeSizePanel.setVisibility(View.GONE);
                holeWidthHint.setVisibility(View.GONE);
                holeCornerSeekBar.setVisibility(View.GONE);

            } else if (holeShape.equals("round")) {
                holeRadiusXLabel.setText(getResources().getString(R.string.custom_hole));
                holeSizePanel.setVisibility(View.VISIBLE);
                holeWidthHint.setVisibility(View.VISIBLE);
                holeCornerSeekBar.setVisibility(View.VISIBLE);
                circleHoleCheck.setChecked(false);
                roundHoleRadio.setChecked(true);
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // The hole position bars span the full screen in pixels; the radii go up to 200 and the
        // corner up to 70.
        holeXSeekBar.setMax(screenWidth);
        holeXSeekBar.setProgress(holeX);
        holeYSeekBar.setMax(screenHeight);
        holeYSeekBar.setProgress(holeY);
        holeRadiusXSeekBar.setMax(200);
        holeRadiusYSeekBar.setMax(200);
        holeRadiusYSeekBar.setProgress(holeRadiusY);
        holeRadiusXSeekBar.setProgress(holeRadiusX);
        holeCornerSeekBar.setMax(70);
        holeCornerSeekBar.setProgress(holeCorner);
        // The preview is updated even when the shape is "No", so it always matches the stored
        // values.
        edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
    }

    private void restoreInfilitySettings() {
        if (infilityShape == null) {
            infilityShape = "No";
        } else if (infilityShape.equals("No")) {
            infilitySwitch.setChecked(false);
            infilityPanel.setVisibility(View.GONE);
            // With infility off, U stays preselected, matching what enabling the switch chooses.
            if (infilityVCheck.isChecked()) infilityVCheck.setChecked(false);
            infilityUCheck.setChecked(true);
        } else {
            infilitySwitch.setChecked(true);
            infilityPanel.setVisibility(View.VISIBLE);
            // "infilityU" hides the bottom-radius bar and its label; "infilityV" shows them.
            if (infilityShape.equals("infilityU")) {
                infilityLabel.setVisibility(View.GONE);
                infilityRadiusBottomSeekBar.setVisibility(View.GONE);
                infilityUCheck.setChecked(true);
                infilityVCheck.setChecked(false);
            } else if (infilityShape.equals("infilityV")) {
                infilityUCheck.setChecked(false);
                infilityVCheck.setChecked(true);
                infilityLabel.setVisibility(View.VISIBLE);
                infilityRadiusBottomSeekBar.setVisibility(View.VISIBLE);
            }
        }
        // The infility speed bar goes up to 150 and the other three bars up to 100. The max is set
        // before the progress so the stored values are not clipped by the layout's max.
        infilitySpeedSeekBar.setMax(150);
        infilityHeightSeekBar.setMax(100);
        infilityRadiusTopSeekBar.setMax(100);
        infilityRadiusBottomSeekBar.setMax(100);
        infilitySpeedSeekBar.setProgress(infilitySpeed);
        infilityHeightSeekBar.setProgress(infilityHeight);
        infilityRadiusTopSeekBar.setProgress(infilityRadiusTop);
        infilityRadiusBottomSeekBar.setProgress(infilityRadiusBottom);
        edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
    }

    private void saveAllPreferences() {
        utils.Prefs.putInt(utils.Prefs.borderSize, borderSize, this);
        utils.Prefs.putInt(utils.Prefs.cornerTop, cornerTop, this);
        utils.Prefs.putInt(utils.Prefs.cornerBottom, cornerBottom, this);

        utils.Prefs.putInt(utils.Prefs.notchTop, notchTop, this);
        utils.Prefs.putInt(utils.Prefs.notchRadiusTop, notchRadiusTop, this);
        utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, notchRadiusBottom, this);
        utils.Prefs.putInt(utils.Prefs.notchBottom, notchBottom, this);
        utils.Prefs.putInt(utils.Prefs.notchHeight, notchHeight, this);

        utils.Prefs.putInt(utils.Prefs.holeX, holeX, this);
        utils.Prefs.putInt(utils.Prefs.holeY, holeY, this);
        utils.Prefs.putInt(utils.Prefs.holeRadiusX, holeRadiusX, this);
        utils.Prefs.putInt(utils.Prefs.holeRadiusY, holeRadiusY, this);
        utils.Prefs.putInt(utils.Prefs.holeCorner, holeCorner, this);


        utils.Prefs.putInt(utils.Prefs.infilitySpeed, infilitySpeed, this);
        utils.Prefs.putInt(utils.Prefs.infilityHeight, infilityHeight, this);
        utils.Prefs.putInt(utils.Prefs.infilityRadiusTop, infilityRadiusTop, this);
        utils.Prefs.putInt(utils.Prefs.infilityRadiusBottom, infilityRadiusBottom, this);

        utils.Prefs.putString(this, utils.Prefs.holeShape, holeShape);
        utils.Prefs.putString(this, utils.Prefs.infilityShape, infilityShape);


        utils.Prefs.putInt(utils.Prefs.speed, speed, this);
        utils.Prefs.putBoolean(utils.Prefs.notchEnabled, notchEnabled, this);
        utils.Prefs.putString(this, utils.Prefs.shapeName, shapeName);

        utils.Prefs.putInt(utils.Prefs.checkBackground, checkBackground, this);
        utils.Prefs.putString(this, utils.Prefs.backgroundColor, backgroundColorHex);
        utils.Prefs.putString(this, utils.Prefs.linkBg, linkBg);
        // Refreshes the background image from the loaded mode, colour and link.
        imageBackground.applyImageSource(checkBackground, backgroundColorHex, linkBg);

        // Unlike the listeners, which trust the serviceRunning preference, this asks
        // ActivityManager whether the window service is running before it broadcasts "All".
        if (isServiceRunning(MyWallpaperWindowMService.class)) {
            Intent intent = new Intent(utils.BroadcastActions.controlAction);
            intent.putExtra("ControlWindow", "All");
            sendBroadcast(intent);
        }
    }

    private void startWallpaperService() {
        Intent intent = new Intent(MainSettingActivity.this, MyWallpaperWindowMService.class);
        // The window service starts with action test.action.start and width and height extras of
        // -1. Setting serviceRunning makes every later edit broadcast to it.
        intent.setAction("test.action.start");
        intent.putExtra("width", -1);
        intent.putExtra("height", -1);
        startService(intent);
        utils.Prefs.putBoolean(utils.Prefs.serviceRunning, true, this);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // exiting lets the following onBackPressed finish instead of showing the dialog again.
        // keepWallpaper false stops onStop from broadcasting "run".
        exiting = true;
        keepWallpaper = false;
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Static because it only dismisses; it needs no activity state.
     */
    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void bindTopControls() {

        // Only checking acts. Unchecking the live switch, including from code, neither starts nor
        // stops anything here.
        liveWallpaperSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                refreshWallpaperStateAndStart();
            }
        });
        wallpaperSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The overlay window service and the live wallpaper exclude each other. Turning
                // the wallpaper on stops the service and unchecks the live switch, whose listener
                // ignores unchecking.
                if (isServiceRunning(MyWallpaperWindowMService.class)) {
                    liveWallpaperSwitch.setChecked(false);
                    Intent intent = new Intent(MainSettingActivity.this, MyWallpaperWindowMService.class);
                    intent.setAction("test.action.stop");
                    stopService(intent);
                    utils.Prefs.putBoolean(utils.Prefs.serviceRunning, false, this);
                }
                // Skipped when refreshWallpaperState checked the switch to mirror a wallpaper that
                // is already active. Otherwise the chooser opens for MyWallpaperService, and the
                // working settings are copied to their Saved keys.
                if (wallpaperAutoSet) {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainSettingActivity.this, MyWallpaperService.class));
                    startActivity(intent);
                    savePreferences();
                    saveColors();
                }
                // Reset after every toggle, so a suppression set by refreshWallpaperState covers
                // one change only.
                wallpaperAutoSet = true;
            } else {
                // Unchecking clears the system wallpaper through clearWallpaper.
                clearWallpaper();
                wallpaperAutoSet = true;
            }
        });
        panelToggleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Collapse example: with a notch panel of 600 px, controls of 200 px and a bottom
                // panel of 150 px, the controls slide to 600 / 2 - 200 = 100 and the bottom panel
                // to -300 + 150 = -150. Heights are read now, so the views must already be laid
                // out.
                int collapseHeight = panelCollapse.getHeight();
                int bottomHeight = bottomPanel.getHeight();
                int notchHeight = notchPanel.getHeight();
                panelCollapsed = true;
                animateTranslation(panelCollapse, 0f, notchHeight / 2 - collapseHeight, 500);
                animateTranslation(bottomPanel, 0f, -notchHeight / 2 + bottomHeight, 500);
                // PanelHideOnEndListener makes the faded panel INVISIBLE at the end, so it stops
                // taking touches.
                notchPanel.animate().alpha(0f).setDuration(500).setListener(new PanelHideOnEndListener(this));
            } else {
                int collapseHeight = panelCollapse.getHeight();
                int bottomHeight = bottomPanel.getHeight();
                int notchHeight = notchPanel.getHeight();
                panelCollapsed = false;
                animateTranslation(panelCollapse, notchHeight / 2 - collapseHeight, 0f, 500);
                animateTranslation(bottomPanel, -notchHeight / 2 + bottomHeight, 0f, 500);
                // The panel is made visible before it fades in. Clearing the listener keeps the
                // collapse's hide listener from firing when this fade ends.
                notchPanel.setVisibility(View.VISIBLE);
                notchPanel.animate().alpha(1f).setDuration(500).setListener(null);
            }
        });
        backPanel.setOnClickListener(view -> onBackPressed());
        closePanelButton.setOnClickListener(v -> cropPanel.setVisibility(View.GONE));
        // Crop confirm switches the background to mode 2 and stores the path of the cached JPEG.
        // saveBitmapToCache returns null when writing fails, and that null is then stored as the
        // link.
        cropConfirmButton.setOnClickListener(v -> {
            utils.Prefs.putInt(utils.Prefs.checkBackground, 2, this);
            checkBackground = 2;
            String path = saveBitmapToCache(cropView.getCroppedImage(), this);
            utils.Prefs.putString(this, utils.Prefs.linkBg, path);
            linkBg = path;
            imageBackground.applyImageSource(checkBackground, backgroundColorHex, linkBg);
            cropPanel.setVisibility(View.GONE);
        });


        tutorialPanel.setOnClickListener(v -> {
            // The tutorial dialog opens only while the panels are expanded.
            if (!panelCollapsed) {
                tutorialDialog.show();
            }
        });
        openShapeSheetButton.setOnClickListener(v -> shapeSheet.show());
    }

    private void bindNotchSeekBars() {

        // Turning the notch on turns the hole and infility modes off. Each setChecked(false) also
        // runs that switch's own listener, which repeats the reset and may send its own broadcast.
        notchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (holeSwitch.isChecked()) {
                    holeSwitch.setChecked(false);
                    holePanel.setVisibility(View.GONE);
                    utils.Prefs.putString(this, utils.Prefs.holeShape, "No");
                    holeShape = "No";
                    edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
                }
                if (infilitySwitch.isChecked()) {
                    infilityPanel.setVisibility(View.GONE);
                    infilitySwitch.setChecked(false);
                    utils.Prefs.putString(this, utils.Prefs.infilityShape, "No");
                    infilityShape = "No";
                    edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
                }
                notchControlsPanel.setVisibility(View.VISIBLE);
            } else {
                notchControlsPanel.setVisibility(View.GONE);
            }
            // Stored in both states; the preview update and the broadcast run whether the switch
            // was turned on or off.
            utils.Prefs.putBoolean(utils.Prefs.notchEnabled, isChecked, this);
            notchEnabled = isChecked;
            edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        notchTopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every notch handler marks the stored hole shape as "No"; the holeShape field
                // itself is left as it is.
                utils.Prefs.putString(MainSettingActivity.this, utils.Prefs.holeShape, "No");
                // The previous top value is read before it is overwritten below, and gives the gap
                // that has to be kept.
                int storedNotchTop = utils.Prefs.getInt(utils.Prefs.notchTop, MainSettingActivity.this);
                // Progress below 55 is ignored completely: nothing is stored or redrawn.
                if (progress >= 55) {
                    int barDiff;
                    int diff;
                    // shift notchBottom along with the new notch top
                    if (progress <= notchBottom) {
                        notchAdjusting = true;
                        utils.Prefs.putInt(utils.Prefs.notchBottom, progress, MainSettingActivity.this);
                        notchBottom = progress;
                    } else {
                        barDiff = progress - (storedNotchTop - notchBottom);
                        if (barDiff >= 0) {
                            notchAdjusting = true;
                            utils.Prefs.putInt(utils.Prefs.notchBottom, barDiff, MainSettingActivity.this);
                            notchBottom = barDiff;
                        }
                    }

                    // shift notchRadiusBottom along with the new notch top
                    if (progress <= notchRadiusBottom) {
                        notchRadiusAdjusted = true;
                        // If the bar was not at 0, setProgress fires the radius-bottom listener at
                        // once, which writes notchBottom into notchRadiusBottom and its preference.
                        // The next two lines then set both back to progress.
                        notchRadiusBottomSeekBar.setProgress(0);
                        utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, progress, MainSettingActivity.this);
                        notchRadiusBottom = progress;
                    } else {
                        diff = progress - (storedNotchTop - notchRadiusBottom);
                        if (diff >= 0) {
                            notchRadiusAdjusted = true;
                            utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, diff, MainSettingActivity.this);
                            notchRadiusBottom = diff;
                        }
                    }

                    // notchTop is stored last, so the gap calculations above still saw the old
                    // stored value.
                    utils.Prefs.putInt(utils.Prefs.notchTop, progress, MainSettingActivity.this);
                    notchTop = progress;
                    edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                        Intent intent = new Intent(utils.BroadcastActions.controlAction);
                        intent.putExtra("ControlWindow", "Notch");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        notchBottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putString(MainSettingActivity.this, utils.Prefs.holeShape, "No");
                // notchAdjusting stays true while the bar is below notchBottom. After the top
                // handler has moved notchBottom, the bar is ignored until it reaches that value.
                if (progress >= notchBottom) {
                    notchAdjusting = false;
                }
                // Applies only between 50 and the current notch top.
                if (!notchAdjusting && progress >= 50 && progress <= notchTop) {
                    int diff;
                    // As in the top handler, resetting the radius bar first goes through its
                    // listener, and the next two lines then overwrite that result with progress.
                    if (progress <= notchRadiusBottom) {
                        notchRadiusAdjusted = true;
                        notchRadiusBottomSeekBar.setProgress(0);
                        utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, progress, MainSettingActivity.this);
                        notchRadiusBottom = progress;
                    } else {
                        // Otherwise the radius keeps its gap to the old bottom: bottom 100, radius
                        // 80 and a new bottom of 110 give 110 - 20 = 90.
                        diff = progress - (notchBottom - notchRadiusBottom);
                        if (diff >= 0) {
                            notchRadiusAdjusted = true;
                            utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, diff, MainSettingActivity.this);
                            notchRadiusBottom = diff;
                        }
                    }
                    utils.Prefs.putInt(utils.Prefs.notchBottom, progress, MainSettingActivity.this);
                    notchBottom = progress;
                    edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                        Intent intent = new Intent(utils.BroadcastActions.controlAction);
                        intent.putExtra("ControlWindow", "Notch");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        notchHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putString(MainSettingActivity.this, utils.Prefs.holeShape, "No");
                // Height and top radius are stored as they are, with no coupling to the other
                // notch values.
                utils.Prefs.putInt(utils.Prefs.notchHeight, progress, MainSettingActivity.this);
                notchHeight = progress;
                edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        notchRadiusTopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putString(MainSettingActivity.this, utils.Prefs.holeShape, "No");
                utils.Prefs.putInt(utils.Prefs.notchRadiusTop, progress, MainSettingActivity.this);
                notchRadiusTop = progress;
                edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        notchRadiusBottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int diff;
                utils.Prefs.putString(MainSettingActivity.this, utils.Prefs.holeShape, "No");
                // The radius bar is inverted against notchBottom: with notchBottom 100, progress
                // 30 stores 70 and progress 0 stores 100. Progress above notchBottom is ignored.
                if (progress <= notchBottom) {
                    diff = notchBottom - progress;
                    if (diff >= 0) {
                        utils.Prefs.putInt(utils.Prefs.notchRadiusBottom, diff, MainSettingActivity.this);
                        notchRadiusBottom = diff;
                        edgeLightView.configureBlink(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                        if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                            Intent intent = new Intent(utils.BroadcastActions.controlAction);
                            intent.putExtra("ControlWindow", "Notch");
                            sendBroadcast(intent);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void bindHoleSeekBars() {
        holeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Turning the hole on turns the notch and infility modes off. Their
                // setChecked(false) calls also run those switches' listeners.
                if (notchSwitch.isChecked()) {
                    notchControlsPanel.setVisibility(View.GONE);
                    notchSwitch.setChecked(false);
                    utils.Prefs.putBoolean(utils.Prefs.notchEnabled, false, this);
                    notchEnabled = false;
                    edgeLightView.configureBlink(false, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                }
                if (infilitySwitch.isChecked()) {
                    infilitySwitch.setChecked(false);
                    infilityPanel.setVisibility(View.GONE);
                    utils.Prefs.putString(this, utils.Prefs.infilityShape, "No");
                    infilityShape = "No";
                    edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
                }
                holePanel.setVisibility(View.VISIBLE);
                // A newly enabled hole always starts as a circle, whatever shape was chosen
                // before.
                if (roundHoleRadio.isChecked()) roundHoleRadio.setChecked(false);
                holeSizePanel.setVisibility(View.GONE);
                holeRadiusXLabel.setText("Hole radius");
                circleHoleCheck.setChecked(true);
                utils.Prefs.putString(this, utils.Prefs.holeShape, "circle");
                holeShape = "circle";
            } else {
                holePanel.setVisibility(View.GONE);
                utils.Prefs.putString(this, utils.Prefs.holeShape, "No");
                holeShape = "No";
            }

            edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

            // Hole and infility changes are also broadcast under "Notch".
            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        // Circle and round behave as a radio pair: clicking one unchecks the other, stores its
        // shape and redraws.
        circleHoleCheck.setOnClickListener(v -> {
            if (roundHoleRadio.isChecked()) roundHoleRadio.setChecked(false);
            holeSizePanel.setVisibility(View.GONE);
            holeRadiusXLabel.setText("Hole radius");
            utils.Prefs.putString(this, utils.Prefs.holeShape, "circle");
            holeShape = "circle";
            edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        roundHoleRadio.setOnClickListener(v -> {
            if (circleHoleCheck.isChecked()) circleHoleCheck.setChecked(false);
            holeSizePanel.setVisibility(View.VISIBLE);
            holeWidthHint.setVisibility(View.VISIBLE);
            holeCornerSeekBar.setVisibility(View.VISIBLE);
            // The label changes because in round mode the X radius bar acts as the width.
            holeRadiusXLabel.setText("Hole width");
            utils.Prefs.putString(this, utils.Prefs.holeShape, "round");
            holeShape = "round";

            edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        // Each hole bar stores its value, redraws with all five values and broadcasts. holeShape
        // is not checked, so the values change even while the hole is off.
        holeXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.holeX, progress, MainSettingActivity.this);
                holeX = progress;

                edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holeYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.holeY, progress, MainSettingActivity.this);
                holeY = progress;
                edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holeRadiusXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.holeRadiusX, progress, MainSettingActivity.this);
                holeRadiusX = progress;
                edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holeRadiusYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.holeRadiusY, progress, MainSettingActivity.this);
                holeRadiusY = progress;
                edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        holeCornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.holeCorner, progress, MainSettingActivity.this);
                holeCorner = progress;
                edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    private void bindInfilitySeekBars() {
        infilitySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Enabling infility turns off the notch and hole modes, and always starts at the U
            // shape.
            if (isChecked) {
                if (notchSwitch.isChecked()) {
                    notchControlsPanel.setVisibility(View.GONE);
                    notchSwitch.setChecked(false);
                    utils.Prefs.putBoolean(utils.Prefs.notchEnabled, false, this);
                    notchEnabled = false;
                    edgeLightView.configureBlink(false, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                }
                if (holeSwitch.isChecked()) {
                    holeSwitch.setChecked(false);
                    holePanel.setVisibility(View.GONE);
                    utils.Prefs.putString(this, utils.Prefs.holeShape, "No");
                    holePanel.setVisibility(View.GONE);
                    holeShape = "No";
                    edgeLightView.setBorderGlow(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
                }
                infilityPanel.setVisibility(View.VISIBLE);
                utils.Prefs.putString(this, utils.Prefs.infilityShape, "infilityU");
                infilityUCheck.setChecked(true);
                infilityVCheck.setChecked(false);
                infilityShape = "infilityU";
            } else {
                // Turning infility off stores "No" but keeps the bar values for the next time it
                // is enabled.
                infilityPanel.setVisibility(View.GONE);
                utils.Prefs.putString(this, utils.Prefs.infilityShape, "No");
                infilityShape = "No";
            }
            edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        // U hides the bottom-radius bar and V shows it; both store their shape at once.
        infilityUCheck.setOnClickListener(v -> {
            if (infilityVCheck.isChecked()) infilityVCheck.setChecked(false);
            infilityLabel.setVisibility(View.GONE);
            infilityRadiusBottomSeekBar.setVisibility(View.GONE);
            utils.Prefs.putString(this, utils.Prefs.infilityShape, "infilityU");
            infilityShape = "infilityU";
            edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        infilityVCheck.setOnClickListener(v -> {
            if (infilityUCheck.isChecked()) infilityUCheck.setChecked(false);
            infilityLabel.setVisibility(View.VISIBLE);
            infilityRadiusBottomSeekBar.setVisibility(View.VISIBLE);
            utils.Prefs.putString(this, utils.Prefs.infilityShape, "infilityV");
            infilityShape = "infilityV";
            edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

            if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
                Intent intent = new Intent(utils.BroadcastActions.controlAction);
                intent.putExtra("ControlWindow", "Notch");
                sendBroadcast(intent);
            }
        });

        // This bar's value is saved under the infilitySpeed key, and the theme row stores it as
        // infility width.
        infilitySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.infilitySpeed, progress, MainSettingActivity.this);
                infilitySpeed = progress;
                edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        infilityHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.infilityHeight, progress, MainSettingActivity.this);
                infilityHeight = progress;
                edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        infilityRadiusTopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.infilityRadiusTop, progress, MainSettingActivity.this);
                infilityRadiusTop = progress;
                edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        infilityRadiusBottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.infilityRadiusBottom, progress, MainSettingActivity.this);
                infilityRadiusBottom = progress;
                edgeLightView.setLightBounds(infilityShape, infilitySpeed, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void bindBorderSeekBars() {
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse of the doubling in restoreBorderProgress: progress 15 stores 7, so
                // speed changes only on every second step.
                int speedValue = progress / 2;
                utils.Prefs.putInt(utils.Prefs.speed, speedValue, MainSettingActivity.this);
                speed = speedValue;
                edgeLightView.setCornerRadius(speedValue);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    // Border-related edits broadcast "Border" instead of "Notch".
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.borderSize, progress, MainSettingActivity.this);
                borderSize = progress;
                edgeLightView.setWidth(borderSize);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cornerTopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.cornerTop, progress, MainSettingActivity.this);
                cornerTop = progress;

                // Both corners are sent together, so each corner listener passes the other's
                // current field.
                edgeLightView.setSize(cornerTop, cornerBottom);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cornerBottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                utils.Prefs.putInt(utils.Prefs.cornerBottom, progress, MainSettingActivity.this);
                cornerBottom = progress;
                edgeLightView.setSize(cornerTop, cornerBottom);
                if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, MainSettingActivity.this)) {
                    Intent intent = new Intent(utils.BroadcastActions.controlAction);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * A tap only records which colour slot was chosen.
     */
    private void bindColorSquares() {

        colorSquare1.setOnClickListener(v -> selectColor1());
        colorSquare2.setOnClickListener(v -> selectColor2());
        colorSquare3.setOnClickListener(v -> selectColor3());
        colorSquare4.setOnClickListener(v -> selectColor4());
        colorSquare5.setOnClickListener(v -> selectColor5());
        colorSquare6.setOnClickListener(v -> selectColor6());
    }

    private void bindShapeButtons() {
        lineShapeIcon.setOnClickListener(view -> {
            shapeName = "line";
            applyShape();
            // -1 clears the emoji selection in the adapter, because a built-in shape replaces any
            // emoji.
            emojiAdapter.setSelectedPosition(-1);
        });
        heartShapeIcon.setOnClickListener(view -> {
            shapeName = "heart";
            applyShape();
            emojiAdapter.setSelectedPosition(-1);
        });
        dotShapeIcon.setOnClickListener(view -> {
            shapeName = "dot";
            applyShape();
            emojiAdapter.setSelectedPosition(-1);
        });
        sunShapeIcon.setOnClickListener(view -> {
            shapeName = "sun";
            applyShape();
            emojiAdapter.setSelectedPosition(-1);
        });
        moonShapeIcon.setOnClickListener(view -> {
            shapeName = "moon";
            applyShape();
            emojiAdapter.setSelectedPosition(-1);
        });
        snowShapeIcon.setOnClickListener(view -> {
            shapeName = "snow";
            applyShape();
            emojiAdapter.setSelectedPosition(-1);
        });
    }

    private void bindImageButtons() {
        // Button one sets mode 1 and re-applies the current image source. Button two sets mode 2
        // and opens the picker. Both go through the storage permission check first.
        bgOneButton.setOnClickListener(v -> {
            checkBackground = 1;
            utils.Prefs.putInt(utils.Prefs.checkBackground, checkBackground, this);
            useStorageGallery = true;
            checkStoragePermissionAndPick();
        });
        bgTwoButton.setOnClickListener(v -> {
            checkBackground = 2;
            utils.Prefs.putInt(utils.Prefs.checkBackground, checkBackground, this);
            useStorageGallery = false;
            checkStoragePermissionAndPick();
        });
    }

    private void applyAndFinish() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(MainSettingActivity.this).getWallpaperInfo();
        boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);

        // The working preferences are copied to their Saved keys before the row is written.
        savePreferences();
        saveColors();

        // && binds tighter than ||, so this reads: our own package's live wallpaper is active, or
        // the window service is running.
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getPackageName())
                || isServiceRunning) {
            // The effect is already showing, so the row is written, a toast shows, and the
            // activity leaves through onBackPressed, which finishes because exiting is set.
            exiting = true;
            if ("update".equals(activeMode)) {
                updateTheme();
                Toast.makeText(MainSettingActivity.this, "Update finish", Toast.LENGTH_SHORT).show();
            } else {
                insertTheme();
                Toast.makeText(MainSettingActivity.this, "Create finish", Toast.LENGTH_SHORT).show();
            }
            onBackPressed();
        } else {
            // Otherwise the row is written and the live-wallpaper chooser opens. This activity
            // stays open underneath, and a later Back finishes it because exiting is true.
            exiting = true;
            if ("update".equals(activeMode)) {
                updateTheme();
            } else {
                insertTheme();
            }
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainSettingActivity.this, MyWallpaperService.class));
            startActivity(intent);
        }
    }

    public void clearWallpaper() {
        wallpaperAutoSet = true;
        // If the switch was checked, this fires its listener, which calls clearWallpaper again. In
        // that nested call setChecked(false) changes nothing, so it goes no deeper.
        wallpaperSwitch.setChecked(false);

        try {
            // Exceptions thrown by WallpaperManager.clear, such as a SecurityException or an
            // IOException, are swallowed.
            WallpaperManager.getInstance(activityRef).clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Highlights the matching icon, redraws the preview, stores the shape name and broadcasts
     * "Border" when the service flag is set.
     */
    public void applyShape() {
        highlightShape(shapeName);
        edgeLightView.applyShapeDrawable(shapeName);
        utils.Prefs.putString(this, utils.Prefs.shapeName, shapeName);
        if (utils.Prefs.getBoolean(utils.Prefs.serviceRunning, this)) {
            Intent intent = new Intent(utils.BroadcastActions.controlAction);
            intent.putExtra("ControlWindow", "Border");
            sendBroadcast(intent);
        }
    }

    /**
     * Matches running services by their fully qualified class name. From Android 8,
     * getRunningServices lists only the caller's own services, and that still covers this app's
     * window service.
     */
    public boolean isServiceRunning(Class serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies every working preference to its Saved key. Missing colors read as Prefs' defaults
     * and a missing hole shape falls back to "No"; the infility shape is copied even when null.
     */
    public void saveColors() {
        String storedColor1 = utils.Prefs.getString(utils.Prefs.color1, this);
        String storedColor2 = utils.Prefs.getString(utils.Prefs.color2, this);
        String storedColor3 = utils.Prefs.getString(utils.Prefs.color3, this);
        String storedColor4 = utils.Prefs.getString(utils.Prefs.color4, this);
        String storedColor5 = utils.Prefs.getString(utils.Prefs.color5, this);
        String storedColor6 = utils.Prefs.getString(utils.Prefs.color6, this);

        // Values come from preferences, not from fields, so the copy holds what the listeners last
        // stored; speed, for example, is already halved.
        int speedValue = utils.Prefs.getInt(utils.Prefs.speed, this);
        int borderSizeValue = utils.Prefs.getInt(utils.Prefs.borderSize, this);
        int cornerTopValue = utils.Prefs.getInt(utils.Prefs.cornerTop, this);
        int cornerBottomValue = utils.Prefs.getInt(utils.Prefs.cornerBottom, this);
        boolean notchEnabledValue = utils.Prefs.getBoolean(utils.Prefs.notchEnabled, this);

        int notchTopValue = utils.Prefs.getInt(utils.Prefs.notchTop, this);
        int notchBottomValue = utils.Prefs.getInt(utils.Prefs.notchBottom, this);
        int notchRadiusBottomValue = utils.Prefs.getInt(utils.Prefs.notchRadiusBottom, this);
        int notchRadiusTopValue = utils.Prefs.getInt(utils.Prefs.notchRadiusTop, this);
        int notchHeightValue = utils.Prefs.getInt(utils.Prefs.notchHeight, this);

        String storedHoleShapeName = utils.Prefs.getString(utils.Prefs.holeShape, this);
        // A missing hole shape is saved as "No", so it is never stored as null.
        if (storedHoleShapeName == null) storedHoleShapeName = "No";

        int holeXValue = utils.Prefs.getInt(utils.Prefs.holeX, this);
        int holeYValue = utils.Prefs.getInt(utils.Prefs.holeY, this);
        int holeRadiusXValue = utils.Prefs.getInt(utils.Prefs.holeRadiusX, this);
        int holeRadiusYValue = utils.Prefs.getInt(utils.Prefs.holeRadiusY, this);
        int holeCornerValue = utils.Prefs.getInt(utils.Prefs.holeCorner, this);

        String storedInfilityShapeName = utils.Prefs.getString(utils.Prefs.infilityShape, this);
        int infilitySpeedValue = utils.Prefs.getInt(utils.Prefs.infilitySpeed, this);
        int infilityHeightValue = utils.Prefs.getInt(utils.Prefs.infilityHeight, this);
        int infilityRadiusTopValue = utils.Prefs.getInt(utils.Prefs.infilityRadiusTop, this);
        int infilityRadiusBottomValue = utils.Prefs.getInt(utils.Prefs.infilityRadiusBottom, this);

        // save all values into preferences (the Saved variants)
        utils.Prefs.putInt(utils.Prefs.speedSaved, speedValue, this);
        utils.Prefs.putInt(utils.Prefs.notchTopSaved, notchTopValue, this);
        utils.Prefs.putInt(utils.Prefs.notchBottomSaved, notchBottomValue, this);
        utils.Prefs.putInt(utils.Prefs.notchHeightSaved, notchHeightValue, this);
        utils.Prefs.putInt(utils.Prefs.notchRadiusTopSaved, notchRadiusTopValue, this);
        utils.Prefs.putInt(utils.Prefs.notchRadiusBottomSaved, notchRadiusBottomValue, this);
        utils.Prefs.putInt(utils.Prefs.borderSizeSaved, borderSizeValue, this);
        utils.Prefs.putInt(utils.Prefs.cornerTopSaved, cornerTopValue, this);
        utils.Prefs.putInt(utils.Prefs.cornerBottomSaved, cornerBottomValue, this);

        utils.Prefs.putBoolean(utils.Prefs.notchEnabledSaved, notchEnabledValue, this);

        utils.Prefs.putString(this, utils.Prefs.color1Saved, storedColor1);
        utils.Prefs.putString(this, utils.Prefs.color2Saved, storedColor2);
        utils.Prefs.putString(this, utils.Prefs.color3Saved, storedColor3);
        utils.Prefs.putString(this, utils.Prefs.color4Saved, storedColor4);
        utils.Prefs.putString(this, utils.Prefs.color5Saved, storedColor5);
        utils.Prefs.putString(this, utils.Prefs.color6Saved, storedColor6);

        utils.Prefs.putString(this, utils.Prefs.holeShapeSaved, storedHoleShapeName);
        utils.Prefs.putInt(utils.Prefs.holeXSaved, holeXValue, this);
        utils.Prefs.putInt(utils.Prefs.holeYSaved, holeYValue, this);
        utils.Prefs.putInt(utils.Prefs.holeRadiusXSaved, holeRadiusXValue, this);
        utils.Prefs.putInt(utils.Prefs.holeRadiusYSaved, holeRadiusYValue, this);
        utils.Prefs.putInt(utils.Prefs.holeCornerSaved, holeCornerValue, this);

        utils.Prefs.putString(this, utils.Prefs.infilityShapeSaved, storedInfilityShapeName);

        utils.Prefs.putInt(utils.Prefs.infilitySpeedSaved, infilitySpeedValue, this);
        utils.Prefs.putInt(utils.Prefs.infilityHeightSaved, infilityHeightValue, this);
        utils.Prefs.putInt(utils.Prefs.infilityRadiusTopSaved, infilityRadiusTopValue, this);
        utils.Prefs.putInt(utils.Prefs.infilityRadiusBottomSaved, infilityRadiusBottomValue, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5469 returns from the overlay-permission screen. When permission is granted, the service
        // starts just as refreshWallpaperStateAndStart would start it; otherwise the live switch
        // is unchecked.
        if (requestCode == 5469) {
            if (Settings.canDrawOverlays(activityRef)) {
                if (wallpaperSwitch.isChecked()) {
                    clearWallpaper();
                }
                startWallpaperService();
                return;
            }
            liveWallpaperSwitch.setChecked(false);
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            String selectedImageUri = data.getData().toString();
            cropPanel.setVisibility(View.VISIBLE);
            cropView.setShowCropOverlay(true);
            // The crop frame uses the EdgeLightView size that reportViewSize stored, so the
            // cropped image matches the preview's aspect ratio.
            int width = utils.Prefs.getInt(utils.Prefs.screenWidth, MainSettingActivity.this);
            int height = utils.Prefs.getInt(utils.Prefs.screenHeight, MainSettingActivity.this);
            cropView.setAspectRatio(width, height);
            // Glide loads the picked URI as a bitmap and hands it to the crop view when it is
            // ready.
            Glide.with(MainSettingActivity.this).asBitmap().load(selectedImageUri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    showBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                    cropView.setImageBitmap(resource);
                }
            });
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The result returns to onActivityResult under code 1234.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1234);
    }

    private void selectColor1() {
        // Each selectColor method only records its slot name.
        selectedColorSlot = "color1";
    }

    private void selectColor2() {
        selectedColorSlot = "color2";
    }

    private void selectColor3() {
        selectedColorSlot = "color3";
    }

    private void selectColor4() {
        selectedColorSlot = "color4";
    }

    private void selectColor5() {
        selectedColorSlot = "color5";
    }

    private void selectColor6() {
        selectedColorSlot = "color6";
    }

    private void bindThemeDialogButtons() {
        cancelButton.setOnClickListener(v -> dismissThemeDialog(v));
        okButton.setOnClickListener(v -> saveThemeName(v));
    }

    private void dismissThemeDialog(View v) {
        themeDialog.dismiss();
    }

    private void saveThemeName(View v) {
        themeTitle = themeNameInput.getText().toString();
        // Only an exactly empty name is rejected, and the dialog then stays open; whitespace-only
        // names are accepted.
        if (themeTitle.equals("")) {
            Toast.makeText(MainSettingActivity.this, "Enter theme name!", Toast.LENGTH_SHORT).show();
        } else {
            themeDialog.dismiss();
            applyAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Until exiting is set, Back only shows the exit dialog.
        if (exiting) {
            keepWallpaper = false;
            super.onBackPressed();
        } else {
            exitDialogBuilder.show();
        }
    }

    private void collapsePanelsAndHide() {
        tutorialDialog.dismiss();
        int collapseHeight = panelCollapse.getHeight();
        int bottomHeight = bottomPanel.getHeight();
        int notchHeight = notchPanel.getHeight();
        panelCollapsed = true;
        // Checking the toggle keeps it in step with the collapsed panels, so a later uncheck runs
        // the expand branch.
        panelToggleCheck.setChecked(true);
        animateTranslation(panelCollapse, 0f, notchHeight / 2 - collapseHeight, 500);
        animateTranslation(bottomPanel, 0f, -notchHeight / 2 + bottomHeight, 500);
        notchPanel.animate().alpha(0.0f).setDuration(500).setListener(new TutorialPanelHideOnEndListener(this));
    }

    private String toHex(int color) {
        // Masks the color to its low 24 bits and pads it to six upper-case hex digits: 0x000000FF
        // gives "#0000FF", and the alpha byte is dropped.
        return "#" + String.format("%06X", color & 0xFFFFFF);
    }

    private static String escapeQuotes(String value) {
        // Doubles single quotes for SQL string literals, so "it's" becomes "it''s"; null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    private static void applyTranslation(LinearLayout view, ValueAnimator animation) {
        // The cast holds because animateTranslation always builds a float animator.
        float translationY = (float) animation.getAnimatedValue();
        view.setTranslationY(translationY);
    }

    private void highlightShape(String shapeName) {
        // All six icons are reset to the accent pink, then the current shape's icon turns white.
        // Emoji names match no case, so every icon stays pink.
        lineShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        dotShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        heartShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        sunShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        moonShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        snowShapeIcon.setColorFilter(Color.parseColor("#E91E63"));
        switch (shapeName) {
            case "line":
                lineShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
            case "dot":
                dotShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
            case "heart":
                heartShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
            case "sun":
                sunShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
            case "moon":
                moonShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
            case "snow":
                snowShapeIcon.setColorFilter(Color.parseColor("#ffffff"));
                break;
        }
    }

    public void animateTranslation(LinearLayout view, float start, float end, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> applyTranslation(view, animation));
        // Repeat count 0 makes the slide run once and stay at its end value.
        animator.setRepeatCount(0);
        animator.start();
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the navigation bar, and a swipe shows it briefly. It is
        // applied again on every start.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSystemUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the progress dialog if it is still showing when the activity comes back.
        progressDialog.cancel();
        // Syncs both switches with the real wallpaper and service state each time the screen
        // returns, for example after the chooser or settings screens.
        refreshWallpaperState();
        // Posted so that the size is read after layout; before layout, getWidth and getHeight
        // return 0.
        edgeLightView.post(() -> reportViewSize());
    }

    /**
     * True while the panels are collapsed; it blocks the tutorial dialog.
     */
    public boolean panelCollapsed = false;

    private void reportViewSize() {
        int edgeWidth = edgeLightView.getWidth();
        int edgeHeight = edgeLightView.getHeight();
        utils.Prefs.putInt(utils.Prefs.screenWidth, edgeWidth, this);
        utils.Prefs.putInt(utils.Prefs.screenHeight, edgeHeight, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unless an exit path cleared keepWallpaper, leaving the screen broadcasts "run" on the
        // service state action.
        if (keepWallpaper) {
            Intent intent = new Intent(utils.BroadcastActions.serviceStateAction);
            intent.putExtra(utils.BroadcastActions.serviceStateExtra, "run");
            sendBroadcast(intent);
        }
    }

    private void refreshWallpaperState() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(activityRef).getWallpaperInfo();
        // Our own wallpaper is active, so the chooser is suppressed for this one check, the switch
        // is checked, and "stop" is broadcast.
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getPackageName())) {
            wallpaperAutoSet = false;
            wallpaperSwitch.setChecked(true);
            Intent intent = new Intent(utils.BroadcastActions.serviceStateAction);
            intent.putExtra(utils.BroadcastActions.serviceStateExtra, "stop");
            sendBroadcast(intent);
        } else {
            wallpaperAutoSet = true;
            // If the switch was checked, unchecking it runs its listener, which calls
            // clearWallpaper.
            wallpaperSwitch.setChecked(false);
        }
        // If this checks the live switch, its listener runs refreshWallpaperStateAndStart and
        // starts the service again.
        liveWallpaperSwitch.setChecked(isServiceRunning(MyWallpaperWindowMService.class));
    }

    public void loadEmojiAssets() {
        emojiPaths = new ArrayList<>();
        try {
            String[] emojiAssetFiles = getAssets().list("emoji");
            for (String emojiFileName : emojiAssetFiles) {
                String emojiFullPath = "file:///android_asset/emoji" + java.io.File.separator + emojiFileName;
                emojiPaths.add(emojiFullPath);
            }
            // Null during the first call, before createShapeDialog has built the adapter.
            if (emojiAdapter != null) {
                emojiAdapter.setItems(emojiPaths);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }


    public String saveBitmapToCache(Bitmap bitmap, Context context) {
        try {
            File cacheDirectory = context.getCacheDir();
            // Named by the current time in milliseconds, so two saves within the same millisecond
            // would share one file.
            File outputImageFile = new File(cacheDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");

            if (!outputImageFile.exists()) {
                outputImageFile.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(outputImageFile);
            // JPEG at quality 100. The method returns the absolute path, or null after an
            // IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            return outputImageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
