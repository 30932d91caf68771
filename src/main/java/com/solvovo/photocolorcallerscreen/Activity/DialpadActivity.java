/*
 * Shows a themed dialpad that builds a number from key taps, filters a contact list as the number
 * grows, and places calls or opens an SMS chooser. onCreate shows a banner ad, binds every view,
 * creates the key tone player, and applies the background, key images, typeface and text colors
 * from FontSettings. It then attaches ContactAdapter to the shared contacts list and loads the
 * contacts once READ_CONTACTS is granted. Each key tap appends to typedNumber and copies it into
 * numberInput, and the TextWatcher on numberInput pushes the text into searchView, whose listener
 * runs the adapter's filter. Calls from the keypad and from onCallRequested go through
 * requestCallPermission, which dials only after CALL_PHONE is granted.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;
import app.ui.adapter.ContactAdapter;
import listener.CallRequestListener;
import model.ContactItem;
import utils.BackgroundConfig;
import utils.FontSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * onCallRequested is the CallRequestListener entry point, and it goes through the same CALL_PHONE
 * check as the call button.
 */
public class DialpadActivity extends InternetActivity implements View.OnClickListener, CallRequestListener {
    /**
     * Set in onCreate before bindViews. applyTheme, applyTypeface, applyTextColors and
     * updateNumberInput all read it, so none of them may run earlier.
     */
    FontSettings settings;
    ImageView backButton;
    TextView titleView;

    public RecyclerView recyclerView;
    TextView emptyView;
    /**
     * The same list object is given to ContactAdapter in onCreate. ContactLoader clears and
     * refills it in place on the main thread rather than assigning a new list.
     */
    public List contacts = new ArrayList();

    public SearchView searchView;
    public ContactAdapter contactAdapter;

    LinearLayout menuLayout;

    /**
     * Must run after setContentView and before applyTheme and the listener setup in onCreate,
     * which use these fields without null checks. Only the digit, star, hash, contacts, call, SMS,
     * input and backspace views get this activity as click listener; the labels, key icons and
     * side frames get none here.
     */
    private void bindViews() {
        backgroundView = findViewById(R.id.imgBackgrounds);
        overlayView = findViewById(R.id.imgOverlay);
        numberInput = findViewById(R.id.number_input);
        backspaceButton = findViewById(R.id.clear_button);
        recyclerView = findViewById(R.id.mRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.empty_view);
        searchView = findViewById(R.id.search_view);
        keyLabel1 = findViewById(R.id.txtKeyNumberDialpad1);
        keyLabel2 = findViewById(R.id.txtKeyNumberDialpad2);
        keyLabel3 = findViewById(R.id.txtKeyNumberDialpad3);
        keyLabel4 = findViewById(R.id.txtKeyNumberDialpad4);
        keyLabel5 = findViewById(R.id.txtKeyNumberDialpad5);
        keyLabel6 = findViewById(R.id.txtKeyNumberDialpad6);
        keyLabel7 = findViewById(R.id.txtKeyNumberDialpad7);
        keyLabel8 = findViewById(R.id.txtKeyNumberDialpad8);
        keyLabel9 = findViewById(R.id.txtKeyNumberDialpad9);
        keyLabel10 = findViewById(R.id.txtKeyNumberDialpad10);
        keyLabel12 = findViewById(R.id.txtKeyNumberDialpad12);
        keyLabel11 = findViewById(R.id.txtKeyNumberDialpad11);
        extraLabel1 = findViewById(R.id.extra_digit_label1);
        extraLabel2 = findViewById(R.id.extra_digit_label2);
        extraLabel3 = findViewById(R.id.extra_digit_label3);
        extraLabel4 = findViewById(R.id.extra_digit_label4);
        extraLabel5 = findViewById(R.id.extra_digit_label5);
        extraLabel6 = findViewById(R.id.extra_digit_label6);
        extraLabel7 = findViewById(R.id.extra_digit_label7);
        extraLabel8 = findViewById(R.id.extra_digit_label8);
        extraLabel9 = findViewById(R.id.extra_digit_label9);
        keyIcon1 = findViewById(R.id.btnDial);
        keyIcon2 = findViewById(R.id.keyNumberBackgroundDialpad2);
        keyIcon3 = findViewById(R.id.keyNumberBackgroundDialpad3);
        keyIcon4 = findViewById(R.id.keyNumberBackgroundDialpad4);
        keyIcon5 = findViewById(R.id.keyNumberBackgroundDialpad5);
        keyIcon6 = findViewById(R.id.keyNumberBackgroundDialpad6);
        keyIcon7 = findViewById(R.id.keyNumberBackgroundDialpad7);
        keyIcon8 = findViewById(R.id.keyNumberBackgroundDialpad8);
        keyIcon9 = findViewById(R.id.keyNumberBackgroundDialpad9);
        keyIcon10 = findViewById(R.id.keyNumberBackgroundDialpad10);
        keyIcon11 = findViewById(R.id.keyNumberBackgroundDialpad11);
        keyIcon12 = findViewById(R.id.keyNumberBackgroundDialpad12);
        contactsButton = findViewById(R.id.dialpad_contacts_button);
        callButton = findViewById(R.id.dialpad_call_button);
        smsButton = findViewById(R.id.dialpad_sms_button);
        digitZeroFrame = findViewById(R.id.digit_zero_layout);
        digitOneFrame = findViewById(R.id.digit_one_layout);
        digitTwoFrame = findViewById(R.id.digit_two_layout);
        digitThreeFrame = findViewById(R.id.digit_three_layout);
        digitFourFrame = findViewById(R.id.digit_four_layout);
        digitFiveFrame = findViewById(R.id.digit_five_layout);
        digitSixFrame = findViewById(R.id.digit_six_layout);
        digitSevenFrame = findViewById(R.id.digit_seven_layout);
        digitEightFrame = findViewById(R.id.digit_eight_layout);
        digitNineFrame = findViewById(R.id.digit_nine_layout);
        starFrame = findViewById(R.id.star_frame);
        hashFrame = findViewById(R.id.hash_frame);
        sideKeyFrame2 = findViewById(R.id.frameKeyNumberDialpad2);
        sideKeyFrame1 = findViewById(R.id.frameKeyNumberDialpad1);
        sideKeyFrame3 = findViewById(R.id.frameKeyNumberDialpad3);

        // Set click listeners
        numberInput.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        digitZeroFrame.setOnClickListener(this);
        digitOneFrame.setOnClickListener(this);
        digitTwoFrame.setOnClickListener(this);
        digitThreeFrame.setOnClickListener(this);
        digitFourFrame.setOnClickListener(this);
        digitFiveFrame.setOnClickListener(this);
        digitSixFrame.setOnClickListener(this);
        digitSevenFrame.setOnClickListener(this);
        digitEightFrame.setOnClickListener(this);
        digitNineFrame.setOnClickListener(this);
        starFrame.setOnClickListener(this);
        hashFrame.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        // Disable keyboard input
        numberInput.setFocusable(false);
        // With both flags cleared, a tap neither focuses the field nor opens a keyboard, so its
        // text changes only through typedNumber and the backspace code.
        numberInput.setFocusableInTouchMode(false);
    }
    /**
     * Goes through the overridden onBackPressed, so the menu layout is hidden first.
     */
    private void onBackClicked(View v) { onBackPressed(); }
    /**
     * Created once in onCreate from R.raw.dialpad_tone and started again on each updateNumberInput
     * call while sound is enabled. Released in onDestroy.
     */
    MediaPlayer tonePlayer = null;
    /**
     * The number being composed. onClick appends to it and updateNumberInput copies it into
     * numberInput; backspace trims numberInput's text and writes it back here, which keeps the two
     * equal.
     */
    String typedNumber = "";

    /**
     * Empties both copies of the number at once; the TextWatcher then clears the search query as
     * well. Returning true consumes the long press, so the short-click backspace does not also
     * run.
     */
    private boolean onClearLongClick(View v) {
        numberInput.setText("");
        typedNumber = "";
        return true;
    }

    /**
     * Opened by a tap on contactPhotoView and hidden again only in onBackPressed.
     */
    private void onMenuClicked(View v) { menuLayout.setVisibility(View.VISIBLE); }
    /**
     * Hidden labels use GONE rather than INVISIBLE, so they take no layout space. applyTheme calls
     * this according to the key style.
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
        } else {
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
    }

    /**
     * These twelve labels are static, so each onCreate's bindViews points them at the newest
     * activity's views. applyTextColors and applyTypeface style all twelve.
     */
    public static TextView keyLabel5;
    public static TextView keyLabel6;
    public static TextView keyLabel7;
    public static TextView keyLabel8;
    public static TextView keyLabel9;
    public static TextView keyLabel10;
    public static TextView keyLabel11;
    public static TextView keyLabel12;
    public static TextView keyLabel1;
    public static TextView keyLabel2;
    public static TextView keyLabel3;
    public static TextView keyLabel4;

    /**
     * Shown only for key styles 1, 4 and 9; see applyTheme.
     */
    public TextView extraLabel1;
    public TextView extraLabel2;
    public TextView extraLabel3;
    public TextView extraLabel4;
    public TextView extraLabel5;
    public TextView extraLabel6;
    public TextView extraLabel7;
    public TextView extraLabel8;
    public TextView extraLabel9;

    /**
     * Every icon gets the same image, BackgroundConfig.keyImages indexed by the saved key style,
     * in applyTheme.
     */
    ImageView keyIcon1;
    ImageView keyIcon2;
    ImageView keyIcon3;
    ImageView keyIcon4;
    ImageView keyIcon5;
    ImageView keyIcon6;
    ImageView keyIcon7;
    ImageView keyIcon8;
    ImageView keyIcon9;
    ImageView keyIcon10;
    ImageView keyIcon11;
    ImageView keyIcon12;

    ImageView contactsButton;
    ImageView callButton;
    ImageView smsButton;

    /**
     * Only requestMode 1 starts a ContactLoader; any other value still asks for READ_CONTACTS but
     * loads nothing. If the permission is denied, nothing runs: the list stays empty and neither
     * the progress bar nor the empty view changes.
     */
    public void loadContacts(int requestMode) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (requestMode == 1) {
                                new ContactLoader().execute();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List permissions, PermissionToken token) {
                        // Continuing lets the system permission dialog appear again instead of
                        // showing a custom rationale first.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    /**
     * ACTION_CALL places the call straight away rather than opening a dialer, which is why callers
     * go through requestCallPermission first. The number goes into the tel: URI exactly as given.
     */
    public void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
    /**
     * Dials only when CALL_PHONE is granted; on denial the request is dropped with no message.
     */
    private void requestCallPermission(final String number) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dialNumber(number);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    ImageView contactPhotoView;
    /**
     * Both defaults are replaced from settings in applyTheme, and applyTextColors reads textColor
     * again.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Either the image at the saved avatar path or the bundled male avatar; applyTheme shows it in
     * backgroundView.
     */
    Bitmap avatarBitmap = null;

    @Override
    public void onCallRequested(String name, String number) {
        // The name is not used, and an empty number returns before any permission check.
        if (number.length() <= 0)
            return;
        requestCallPermission(number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);

        ShimmerFrameLayout shimmerFrameLayout = this.findViewById(R.id.shimmerFrameLayout);
        FrameLayout bannerContainerView = findViewById(R.id.banner_ad_view_container);
        AdsHelper.showBannerAd(this, bannerContainerView, shimmerFrameLayout);

        // Must come before bindViews and applyTheme, because both read settings.
        settings = FontSettings.getInstance(this);
        backButton = findViewById(R.id.btnBack);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText("Dialpad");
        backButton.setOnClickListener(this::onBackClicked);

        // The key, label and button fields used by the theme calls and the listeners below are
        // bound here.
        bindViews();

        // The player is created once and reused for every key tone.
        tonePlayer = MediaPlayer.create(this, R.raw.dialpad_tone);
        applyTheme();
        applyTypeface();
        applyTextColors();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the contacts list itself, so ContactLoader's in-place clear and
        // addAll reach it. loadContacts runs only after this, because onPostExecute notifies
        // contactAdapter.
        contactAdapter = new ContactAdapter(this, contacts, this);
        recyclerView.setAdapter(contactAdapter);
        loadContacts(1);

        contactPhotoView = findViewById(R.id.imgContactBox);
        menuLayout = findViewById(R.id.llMenu);

        backspaceButton.setOnLongClickListener(this::onClearLongClick);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change to numberInput, whether from keys, backspace or the long-press
                // clear, sets the search query without submitting it, so onQueryTextChange filters
                // the contacts by the typed digits.
                searchView.setQuery(s+"",false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Filters as onQueryTextChange does and shows the list.
                contactAdapter.getFilter().filter(s);
                recyclerView.setVisibility(View.VISIBLE);
                // Returning false leaves the submit for SearchView's own default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filter.filter runs asynchronously, so the list updates after this returns.
                contactAdapter.getFilter().filter(s);
                return false;
            }
        });

        contactPhotoView.setOnClickListener(this::onMenuClicked);
    }

    /**
     * Colors only the twelve key labels; the extra labels keep their layout color. Any exception,
     * such as one from an unbound label, is printed and the remaining labels are skipped.
     */
    public void applyTextColors() {
        try {
            textColor = settings.getTextColor();
            keyLabel1.setTextColor(textColor);
            keyLabel2.setTextColor(textColor);
            keyLabel3.setTextColor(textColor);
            keyLabel4.setTextColor(textColor);
            keyLabel5.setTextColor(textColor);
            keyLabel6.setTextColor(textColor);
            keyLabel7.setTextColor(textColor);
            keyLabel8.setTextColor(textColor);
            keyLabel9.setTextColor(textColor);
            keyLabel10.setTextColor(textColor);
            keyLabel11.setTextColor(textColor);
            keyLabel12.setTextColor(textColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    String fontName;
    /**
     * Loads assets/fonts/<name>, so a saved name "bold.ttf" reads fonts/bold.ttf. A null or empty
     * name keeps the layout typefaces. A missing asset makes createFromAsset throw before any
     * label changes; the exception is caught and printed.
     */
    public void applyTypeface() {
        try {
            if(settings.getFontName() == null)
                return;
            if (!settings.getFontName().isEmpty()) {
                fontName = settings.getFontName();
                String fontFile = "fonts/" + fontName;
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontFile);
                keyLabel1.setTypeface(typeface);
                keyLabel2.setTypeface(typeface);
                keyLabel3.setTypeface(typeface);
                keyLabel4.setTypeface(typeface);
                keyLabel5.setTypeface(typeface);
                keyLabel6.setTypeface(typeface);
                keyLabel7.setTypeface(typeface);
                keyLabel8.setTypeface(typeface);
                keyLabel9.setTypeface(typeface);
                keyLabel10.setTypeface(typeface);
                keyLabel11.setTypeface(typeface);
                keyLabel12.setTypeface(typeface);
                extraLabel1.setTypeface(typeface);
                extraLabel2.setTypeface(typeface);
                extraLabel3.setTypeface(typeface);
                extraLabel4.setTypeface(typeface);
                extraLabel5.setTypeface(typeface);
                extraLabel6.setTypeface(typeface);
                extraLabel7.setTypeface(typeface);
                extraLabel8.setTypeface(typeface);
                extraLabel9.setTypeface(typeface);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A saved avatar path is loaded through BackgroundConfig.loadImage; otherwise the bundled
     * avatar drawable is decoded. The overlay on top takes the saved color and alpha, and
     * getKeyStyle() indexes both keyImages and callImages, so it must be a valid index into both
     * arrays.
     */
    public void applyTheme() {
        if (settings.getAvatarPath() != null && !settings.getAvatarPath().isEmpty()) {
            avatarBitmap = BackgroundConfig.loadImage(settings.getAvatarPath());
            backgroundView.setImageBitmap(avatarBitmap);
        } else {
            avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar_male);
            backgroundView.setImageBitmap(avatarBitmap);
        }

        backgroundColor = settings.getBackgroundColor();
        textColor = settings.getTextColor();
        fontName = settings.getFontName();
        overlayView.setBackgroundColor(backgroundColor);
        // The saved alpha must parse as a float, such as "0.5"; parseFloat is not caught here, so
        // any other string throws out of applyTheme.
        overlayView.setAlpha(Float.parseFloat(settings.getBackgroundAlpha()));
        keyIcon1.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon2.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon3.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon4.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon5.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon6.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon7.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon8.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon9.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon10.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon12.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        keyIcon11.setImageResource(BackgroundConfig.keyImages[settings.getKeyStyle()]);
        callButton.setImageResource(BackgroundConfig.callImages[settings.getKeyStyle()]);

        applyTextColors();
        applyTypeface();

        // Only some key styles show the extra labels
        switch (settings.getKeyStyle()) {
            // Styles 1, 4 and 9 show the extra labels; 0, 3 and every other value hide them.
            case 0:
                setExtraLabelsVisible(false);
                break;
            case 1:
                setExtraLabelsVisible(true);
                break;
            case 3:
                setExtraLabelsVisible(false);
                break;
            case 4:
                setExtraLabelsVisible(true);
                break;
            case 9:
                setExtraLabelsVisible(true);
                break;
            default:
                setExtraLabelsVisible(false);
                break;
        }
    }

    /**
     * ContactLoader.onPreExecute shows it, and onPostExecute hides it.
     */
    ProgressBar progressBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tonePlayer != null)
            tonePlayer.release();
    }

    @Override
    public void onBackPressed() {
        menuLayout.setVisibility(View.GONE);
        super.onBackPressed();
    }

    FrameLayout digitZeroFrame;
    FrameLayout digitOneFrame;
    FrameLayout digitTwoFrame;
    FrameLayout digitThreeFrame;
    FrameLayout digitFourFrame;
    FrameLayout digitFiveFrame;
    FrameLayout digitSixFrame;
    FrameLayout digitSevenFrame;
    FrameLayout digitEightFrame;
    FrameLayout digitNineFrame;

    FrameLayout starFrame;
    FrameLayout hashFrame;

    ImageView backgroundView;
    ImageView overlayView;
    EditText numberInput;
    ImageView backspaceButton;

    FrameLayout sideKeyFrame1;
    FrameLayout sideKeyFrame2;
    FrameLayout sideKeyFrame3;

    /**
     * Copies typedNumber into numberInput and moves the cursor to the end, then plays the tone if
     * sound is on. setText fires the TextWatcher, which filters the contacts again.
     */
    public void updateNumberInput() {
        numberInput.setText(typedNumber);
        numberInput.setSelection(numberInput.length());
        if (settings.isSoundEnabled())
            tonePlayer.start();
        else
            Log.i("media player", "nothing to do");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Animation animation;
        switch (id) {
            case R.id.digit_zero_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitZeroFrame.startAnimation(animation);
                typedNumber += "0";
                updateNumberInput();
                break;
            case R.id.digit_one_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitOneFrame.startAnimation(animation);
                typedNumber += "1";
                updateNumberInput();
                break;
            case R.id.digit_two_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitTwoFrame.startAnimation(animation);
                typedNumber += "2";
                updateNumberInput();
                break;
            case R.id.digit_three_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitThreeFrame.startAnimation(animation);
                typedNumber += "3";
                updateNumberInput();
                break;
            case R.id.digit_four_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitFourFrame.startAnimation(animation);
                typedNumber += "4";
                updateNumberInput();
                break;
            case R.id.digit_five_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitFiveFrame.startAnimation(animation);
                typedNumber += "5";
                updateNumberInput();
                break;
            case R.id.digit_six_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitSixFrame.startAnimation(animation);
                typedNumber += "6";
                updateNumberInput();
                break;
            case R.id.digit_seven_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitSevenFrame.startAnimation(animation);
                typedNumber += "7";
                updateNumberInput();
                break;
            case R.id.digit_eight_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitEightFrame.startAnimation(animation);
                typedNumber += "8";
                updateNumberInput();
                break;
            case R.id.digit_nine_layout:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                digitNineFrame.startAnimation(animation);
                typedNumber += "9";
                updateNumberInput();
                break;
            case R.id.star_frame:
                typedNumber += "*";
                updateNumberInput();
                break;
            case R.id.hash_frame:
                typedNumber += "#";
                updateNumberInput();
                break;
            case R.id.dialpad_contacts_button:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.dialpad_call_button:
                // updateNumberInput runs first, so the tone plays even when the number is empty,
                // and that case then returns without dialing.
                updateNumberInput();
                if (typedNumber.length() <= 0)
                    return;
                requestCallPermission(typedNumber);
                break;
            case R.id.dialpad_sms_button:
                // Reads numberInput rather than typedNumber and trims it, so a blank field shows a
                // toast instead of the chooser.
                String number = numberInput.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("sms:" + number));
                // The chooser lets the user pick which messaging app receives the sms: URI.
                startActivity(Intent.createChooser(sendIntent, "Complete action using"));
                break;
            case R.id.clear_button:
                // Drops the last character, so "1234" becomes "123", and writes the result back to
                // typedNumber so the next key appends to the shorter number. This path plays no
                // tone; an empty field instead calls updateNumberInput, which only replays the
                // tone.
                String phoneNumber = numberInput.getText().toString();
                if (phoneNumber.length() > 0) {
                    phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
                    numberInput.setText(phoneNumber);
                    typedNumber = phoneNumber;
                    numberInput.setSelection(numberInput.length());
                } else
                    updateNumberInput();
                break;
            default:
                // Reached for numberInput, whose id has no case here, and for any other unmatched
                // view.
                return;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and handle the progress bar and list
     * views; onPostExecute also adds the loaded rows to the list. doInBackground only queries the
     * contacts provider.
     */
    private class ContactLoader extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and merged into contacts only in onPostExecute, so the
         * background thread never touches the adapter's list.
         */
        List loaded = new ArrayList();
        @Override
        public Void doInBackground(Void... params) {
            String name, number, photoUri;
            long photoId;

            ContentResolver cr = getContentResolver();
            String[] requestedData = {
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID
            };

            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, requestedData, null, null,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY);

            // An empty result closes the cursor and returns with loaded still empty.
            if (phones.moveToFirst()) {
                do {
                    name = phones.getString(0);
                    number = phones.getString(2);
                    photoUri = phones.getString(1);
                    photoId = phones.getLong(3);

                    ContactItem contact = new ContactItem();
                    contact.setName(name);
                    contact.setNumber(number);
                    contact.setPhotoUri(photoUri);
                    contact.setPhotoId(photoId);

                    loaded.add(contact);
                } while (phones.moveToNext());
                phones.close();
            } else {
                phones.close();
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // contacts was cleared in onPreExecute, so after addAll it holds only this load's
            // rows.
            contacts.addAll(loaded);
            // The list is only refreshed when at least one contact was found.
            if (contacts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                contactAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing runs on the main thread before the query starts, which empties the list the
            // adapter reads.
            contacts.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
