/*
 * A themed dialpad screen. Taps on the key layouts append a digit, '#' or '*' to dialedNumber,
 * copy it into a non-focusable EditText and, if enabled, play a tone. Each text change is copied
 * into the SearchView, whose query filters the ContactAdapter over contactList. ContactLoadTask
 * fills that list off the main thread once READ_CONTACTS is granted. Calls from the call key and
 * from adapter taps go through requestCallPermission, which asks for CALL_PHONE with Dexter before
 * sending an ACTION_CALL intent. onCreate must set settings and run bindViews before applyTheme,
 * because the theme methods read both.
 */
package com.solvovo.photocolorcallerscreen.Activity;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ui.adapter.ContactAdapter;
import listener.CallRequestListener;
import model.ContactItem;
import utils.BackgroundConfig;
import utils.FontSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every key, button and the number field registered in bindViews, choosing the
 * action by view id. The activity is also passed to ContactAdapter as its third argument, so
 * contact taps arrive in onCallRequested.
 */
public class DialpadWidgetActivity extends InternetActivity implements View.OnClickListener, CallRequestListener {

    /**
     * Set by bindViews.
     */
    public TextView numberText4, numberText5, numberText6, numberText7, numberText8, numberText9, hashText, starText;
    /**
     * Built in onCreate over contactList. Its filter is driven only by the searchView query
     * listener.
     */
    public ContactAdapter contactAdapter;
    /**
     * The adapter is given this same list object, so ContactLoadTask clears and refills it in
     * place instead of replacing it. Both steps run on the main thread.
     */
    public List contactList = new ArrayList();
    public RecyclerView contactsRecycler;
    public SearchView searchView;
    /**
     * Created in onCreate, started by updateDialText when dial sound is on, and released in
     * onDestroy.
     */
    MediaPlayer dialTonePlayer = null;
    ImageView themeImage, themeOverlay, backspaceButton, backButton;
    String fontName;
    /**
     * Both colours default to white until applyTheme or applyTextColors overwrites them from
     * settings.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Holds either the decoded user background or the bundled theme drawable, whichever applyTheme
     * chose last.
     */
    Bitmap backgroundBitmap = null;
    EditText numberInput;
    FrameLayout keyLayout0, keyLayout1, keyLayout2, keyLayout3, keyLayout4, keyLayout5, keyLayout6, keyLayout7, keyLayout8, keyLayout9, answerLayout, contactsLayout, hashLayout, messageLayout, starLayout;
    ImageView keyImage0, keyImage1, keyImage2, keyImage3, keyImage4, keyImage5, keyImage6, keyImage7, keyImage8, keyImage9, callButton, contactsButton, keyImageStar, keyImageHash, messageButton;
    ProgressBar progressBar;
    FontSettings settings;
    TextView emptyView;
    public TextView letterText1, letterText2, letterText3, letterText4, letterText5, letterText6, letterText7, letterText8, letterText9;
    /**
     * This holds the number being dialled. updateDialText rewrites numberInput from it, and the
     * backspace path writes the shortened text back into it, which keeps the two equal.
     */
    String dialedNumber = "";
    TextView titleText;
    public TextView numberText0, numberText1, numberText2, numberText3;

    /**
     * The call is placed only if the grant succeeds. On denial the number is dropped without any
     * message. The rationale callback continues the request instead of stopping to explain it
     * first.
     */
    private void requestCallPermission(String number) {
        Dexter.withActivity(this)
                .withPermissions("android.permission.CALL_PHONE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            placeCall(number);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout. It registers
     * this activity as click listener for all twelve keys, the backspace, contacts, call and
     * message buttons and the number field.
     */
    private void bindViews() {
        themeImage = findViewById(R.id.imageThemes);
        themeOverlay = findViewById(R.id.imageThemeorg);
        numberInput = findViewById(R.id.edit_text);
        backspaceButton = findViewById(R.id.ic_backspace);
        contactsRecycler = findViewById(R.id.list_contacts);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.empty_view);
        searchView = findViewById(R.id.searchView);

        numberText0 = findViewById(R.id.number0);
        numberText1 = findViewById(R.id.number1);
        numberText2 = findViewById(R.id.number2);
        numberText3 = findViewById(R.id.number3);
        numberText4 = findViewById(R.id.number4);
        numberText5 = findViewById(R.id.number5);
        numberText6 = findViewById(R.id.number6);
        numberText7 = findViewById(R.id.number7);
        numberText8 = findViewById(R.id.number8);
        numberText9 = findViewById(R.id.number9);
        starText = findViewById(R.id.number_star);
        hashText = findViewById(R.id.number_hash);

        letterText1 = findViewById(R.id.text1);
        letterText2 = findViewById(R.id.text2);
        letterText3 = findViewById(R.id.text3);
        letterText4 = findViewById(R.id.text4);
        letterText5 = findViewById(R.id.text5);
        letterText6 = findViewById(R.id.text6);
        letterText7 = findViewById(R.id.text7);
        letterText8 = findViewById(R.id.text8);
        letterText9 = findViewById(R.id.text9);

        keyImage0 = findViewById(R.id.img_0);
        keyImage1 = findViewById(R.id.img_1);
        keyImage2 = findViewById(R.id.img_2);
        keyImage3 = findViewById(R.id.img_3);
        keyImage4 = findViewById(R.id.img_4);
        keyImage5 = findViewById(R.id.img_5);
        keyImage6 = findViewById(R.id.img_6);
        keyImage7 = findViewById(R.id.img_7);
        keyImage8 = findViewById(R.id.img_8);
        keyImage9 = findViewById(R.id.img_9);
        keyImageStar = findViewById(R.id.img_star);
        keyImageHash = findViewById(R.id.img_hash);
        contactsButton = findViewById(R.id.img_contacts);
        callButton = findViewById(R.id.img_call);
        messageButton = findViewById(R.id.img_message);
        keyLayout0 = findViewById(R.id.layout0);
        keyLayout1 = findViewById(R.id.layout1);
        keyLayout2 = findViewById(R.id.layout2);
        keyLayout3 = findViewById(R.id.layout3);
        keyLayout4 = findViewById(R.id.layout4);
        keyLayout5 = findViewById(R.id.layout5);
        keyLayout6 = findViewById(R.id.layout6);
        keyLayout7 = findViewById(R.id.layout7);
        keyLayout8 = findViewById(R.id.layout8);
        keyLayout9 = findViewById(R.id.layout9);
        hashLayout = findViewById(R.id.layout_hash);
        starLayout = findViewById(R.id.layout_star);
        contactsLayout = findViewById(R.id.layout_contacts);
        answerLayout = findViewById(R.id.layout_answer);
        messageLayout = findViewById(R.id.layout_message);
        keyLayout0.setOnClickListener(this);
        keyLayout1.setOnClickListener(this);
        keyLayout2.setOnClickListener(this);
        keyLayout3.setOnClickListener(this);
        keyLayout4.setOnClickListener(this);
        keyLayout5.setOnClickListener(this);
        keyLayout6.setOnClickListener(this);
        keyLayout7.setOnClickListener(this);
        keyLayout8.setOnClickListener(this);
        keyLayout9.setOnClickListener(this);
        hashLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        numberInput.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        // With both focus flags off, the field cannot take focus. Its text changes only through
        // the key handlers.
        numberInput.setFocusable(false);
        numberInput.setFocusableInTouchMode(false);

    }

    /**
     * Target of the back-button lambda in onCreate. It only forwards to onBackPressed.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * A long press on backspace clears both the field and dialedNumber. Returning true consumes
     * the long click, so the single-character backspace in onClick does not also run.
     */
    private boolean onClearLongClick(View view) {
        numberInput.setText("");
        dialedNumber = "";
        return true;
    }

    /**
     * Covers only keys 1 to 9, since 0, star and hash have no letter labels. GONE, unlike
     * INVISIBLE, frees the labels' layout space.
     */
    public void setExtraLabelsVisible(boolean show) {

        if (show) {
            letterText1.setVisibility(View.VISIBLE);
            letterText2.setVisibility(View.VISIBLE);
            letterText3.setVisibility(View.VISIBLE);
            letterText4.setVisibility(View.VISIBLE);
            letterText5.setVisibility(View.VISIBLE);
            letterText6.setVisibility(View.VISIBLE);
            letterText7.setVisibility(View.VISIBLE);
            letterText8.setVisibility(View.VISIBLE);
            letterText9.setVisibility(View.VISIBLE);

        } else {
            letterText1.setVisibility(View.GONE);
            letterText2.setVisibility(View.GONE);
            letterText3.setVisibility(View.GONE);
            letterText4.setVisibility(View.GONE);
            letterText5.setVisibility(View.GONE);
            letterText6.setVisibility(View.GONE);
            letterText7.setVisibility(View.GONE);
            letterText8.setVisibility(View.GONE);
            letterText9.setVisibility(View.GONE);
        }
    }

    /**
     * Contacts load only when requestMode is 1. Any other value still triggers the permission check
     * but loads nothing.
     */
    public void loadContacts(int requestMode) {

        Dexter.withActivity(this).
                withPermissions("android.permission.READ_CONTACTS").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted() && requestMode == 1) {
                    // A new task is created on each call because an AsyncTask instance can be
                    // executed only once.
                    new ContactLoadTask().execute(new Void[0]);
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * ACTION_CALL dials at once with no confirmation screen and needs CALL_PHONE. Inside this
     * class it is reached only from requestCallPermission after the grant. For example, the number
     * "5551234" becomes the URI "tel:5551234".
     */
    public void placeCall(String number) {
        Intent callIntent = new Intent("android.intent.action.CALL");
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    /**
     * The colour is read from settings and stored in textColor, then applied to the ten digit
     * labels plus hash and star. Letter labels keep their layout colour. Any exception is printed
     * and swallowed, so onCreate carries on.
     */
    public void applyTextColors() {
        try {

            textColor = settings.getTextColor();
            int color = textColor;
            numberText0.setTextColor(color);
            numberText1.setTextColor(color);
            numberText2.setTextColor(color);
            numberText3.setTextColor(color);
            numberText4.setTextColor(color);
            numberText5.setTextColor(color);
            numberText6.setTextColor(color);
            numberText7.setTextColor(color);
            numberText8.setTextColor(color);
            numberText9.setTextColor(color);
            hashText.setTextColor(color);
            starText.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the number is used. An empty number is ignored; any other goes through the same
     * permission path as the call key.
     */
    @Override
    public void onCallRequested(String name, String phoneNumber) {
        if (phoneNumber.length() > 0) {
            requestCallPermission(phoneNumber);
        }
    }

    /**
     * A null or empty font name leaves the current typefaces as they are. Otherwise the file is
     * loaded from the assets "fonts/" folder, so "a.ttf" is read from "fonts/a.ttf". If the asset
     * cannot be loaded, the exception is caught here and no typeface changes.
     */
    public void applyFonts() {

        try {
            if (settings.getFontName() == null) {
                return;
            }
            if (!settings.getFontName().isEmpty()) {
                fontName = settings.getFontName();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                numberText0.setTypeface(typeface);
                numberText1.setTypeface(typeface);
                numberText2.setTypeface(typeface);
                numberText3.setTypeface(typeface);
                numberText4.setTypeface(typeface);
                numberText5.setTypeface(typeface);
                numberText6.setTypeface(typeface);
                numberText7.setTypeface(typeface);
                numberText8.setTypeface(typeface);
                numberText9.setTypeface(typeface);
                hashText.setTypeface(typeface);
                starText.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background is the user's saved image, decoded by BackgroundConfig, or the bundled
     * drawable when none is saved. The overlay colour and alpha come from settings. The theme
     * index picks the key and call icons, then text colour and font are applied. Letter labels are
     * shown last, for certain themes only.
     */
    public void applyTheme() {

        // Background image
        if (settings.getBackgroundImage() != null && !settings.getBackgroundImage().isEmpty()) {
            backgroundBitmap = BackgroundConfig.decodeBitmap(settings.getBackgroundImage());
            themeImage.setImageBitmap(backgroundBitmap);
        } else {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_theme);
            themeImage.setImageBitmap(backgroundBitmap);
        }

        // Colors
        backgroundColor = settings.getBackgroundColor();
        textColor = settings.getTextColor();
        fontName = settings.getFontName();
        themeOverlay.setBackgroundColor(backgroundColor);
        // getThemeAlpha must return a number string such as "0.5", since View.setAlpha expects a
        // value from 0 to 1. This method catches nothing, so a value that cannot be parsed throws
        // out of onCreate.
        float alpha = Float.parseFloat(settings.getThemeAlpha());
        themeOverlay.setAlpha(alpha);

        // Apply icons for selected theme
        keyImage0.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage1.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage2.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage3.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage4.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage5.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage6.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage7.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage8.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImage9.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImageHash.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        keyImageStar.setImageResource(BackgroundConfig.keyBackgrounds[settings.getThemeIndex()]);
        callButton.setImageResource(BackgroundConfig.callBackgrounds[settings.getThemeIndex()]);

        // Apply text color + font
        applyTextColors();
        applyFonts();

        // Show letters only for specific themes
        int style = settings.getThemeIndex();
        // For example, theme index 4 shows the letter labels, and index 2 hides them.
        boolean showLetters = (style == 1 || style == 4 || style == 9);
        setExtraLabelsVisible(showLetters);
    }

    /**
     * Rewriting the field also fires the TextWatcher from onCreate, so each key press refreshes
     * the contact filter.
     */
    public void updateDialText() {
        numberInput.setText(dialedNumber);
        // Moves the cursor to the end, so the newest character stays visible in a long number.
        numberInput.setSelection(numberInput.length());

        if (settings.isDialSoundEnabled()) {
            dialTonePlayer.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Works from the displayed text rather than dialedNumber and then copies the result
            // back, so "123" becomes "12" in both. With an empty field it calls updateDialText
            // instead, which re-sets the empty text and may play the tone.
            case R.id.ic_backspace:
                String currentText = numberInput.getText().toString();
                if (currentText.length() > 0) {
                    currentText = currentText.substring(0, currentText.length() - 1);
                    numberInput.setText(currentText);
                    dialedNumber = currentText;
                    numberInput.setSelection(numberInput.length());
                    return;

                } else {
                    updateDialText();
                    return;
                }
            // Each digit key plays the button animation on its own layout, appends its digit and
            // refreshes the field. For example, "55" followed by key 7 becomes "557".
            case R.id.layout0:
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout0.startAnimation(animation1);
                dialedNumber = dialedNumber + "0";
                updateDialText();
                return;
            case R.id.layout1:
                Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout1.startAnimation(animation2);
                dialedNumber = dialedNumber + "1";
                updateDialText();
                return;
            case R.id.layout2:
                Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout2.startAnimation(animation3);
                dialedNumber = dialedNumber + "2";
                updateDialText();
                return;
            case R.id.layout3:
                Animation animation4 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout3.startAnimation(animation4);
                dialedNumber = dialedNumber + "3";
                updateDialText();
                return;
            case R.id.layout4:
                Animation animation5 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout4.startAnimation(animation5);
                dialedNumber = dialedNumber + "4";
                updateDialText();
                return;
            case R.id.layout5:
                Animation animation6 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout5.startAnimation(animation6);
                dialedNumber = dialedNumber + "5";
                updateDialText();
                return;
            case R.id.layout6:
                Animation animation7 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout6.startAnimation(animation7);
                dialedNumber = dialedNumber + "6";
                updateDialText();
                return;
            case R.id.layout7:
                Animation animation8 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout7.startAnimation(animation8);
                dialedNumber = dialedNumber + "7";
                updateDialText();
                return;
            case R.id.layout8:
                Animation animation9 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout8.startAnimation(animation9);
                dialedNumber = dialedNumber + "8";
                updateDialText();
                return;
            case R.id.layout9:
                Animation animation10 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.button_animation);
                keyLayout9.startAnimation(animation10);
                dialedNumber = dialedNumber + "9";
                updateDialText();
                return;
            // Hash and star append their symbol without the press animation.
            case R.id.layout_hash:
                dialedNumber = dialedNumber + "#";
                updateDialText();
                return;
            case R.id.layout_star:
                dialedNumber = dialedNumber + "*";
                updateDialText();
                return;
            // The number is taken from the trimmed field text. An empty field shows a toast and
            // sends nothing. Otherwise an SMS SENDTO intent is sent through a chooser.
            case R.id.img_message:
                String phoneNumber = numberInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sendIntent = new Intent("android.intent.action.SENDTO");
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("sms:" + phoneNumber));
                startActivity(Intent.createChooser(sendIntent, "Complete action using"));
                return;
            case R.id.img_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                return;
            // updateDialText runs before the empty check, so pressing call on an empty pad still
            // refreshes the field and may play the tone.
            case R.id.img_call:
                updateDialText();

                if (dialedNumber.length() <= 0) {
                    return;
                }
                requestCallPermission(dialedNumber);

                return;
            default:
                return;
        }
    }

    /**
     * The order matters. settings and bindViews must come before applyTheme. The tone player must
     * exist before any key can call updateDialText. The adapter must be attached before
     * loadContacts, so the task's results reach it. applyTheme already calls applyFonts and
     * applyTextColors, so the next two calls repeat that work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_dial_pad);

        settings = FontSettings.getInstance(this);

        backButton = findViewById(R.id.backbtn);
        titleText = findViewById(R.id.permission_title);
        titleText.setText("Dialpad");

        backButton.setOnClickListener(v -> onBackClicked(v));

        bindViews();

        dialTonePlayer = MediaPlayer.create(this, R.raw.dailor_new);

        applyTheme();
        applyFonts();
        applyTextColors();

        contactsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contactsRecycler.setItemAnimator(new DefaultItemAnimator());
        contactAdapter = new ContactAdapter(this, contactList, this);
        contactsRecycler.setAdapter(contactAdapter);

        // Mode 1 is the only value for which loadContacts actually starts ContactLoadTask.
        loadContacts(1);

        // The long-click listener goes on the backspace button only, which already has the
        // one-character click from bindViews.
        backspaceButton.setOnLongClickListener(v -> onClearLongClick(v));


        // Copies every field change into the search box without submitting it. This includes key
        // presses, backspace and the long-press clear.
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                searchView.setQuery("" + charSequence, false);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Returning false from onQueryTextChange lets the SearchView also run its default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                contactAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters as onQueryTextChange does and shows the list.
                contactAdapter.getFilter().filter(query);
                contactsRecycler.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null when the tone cannot be loaded, so release is skipped in
        // that case.
        if (dialTonePlayer != null) {
            dialTonePlayer.release();
        }
    }

    /**
     * Loads phone contacts off the main thread. The list is cleared on the main thread before the
     * query and filled there once the query is done.
     */
    private class ContactLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only on the background thread. onContactsQueried merges it into contactList on
         * the main thread, so the adapter's list is never changed off the main thread.
         */
        List loaded = new ArrayList();
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            contactList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            return queryContacts(params);
        }

        @Override
        public void onPostExecute(Void result) {
            onContactsQueried(result);
        }

        /**
         * Reads phone-number data rows, so a contact with two numbers gives two items. Rows are
         * sorted by the primary sort key. With no rows, the cursor is closed and nothing is added.
         */
        public Void queryContacts(Void... params) {
            Uri phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Cursor cursor = getContentResolver().query(phonesUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            do {
                // Column indexes follow the projection array, not the order the values are read
                // in. Name is 0, photo URI 1, number 2 and photo id 3.
                String name = cursor.getString(0);
                String number = cursor.getString(2);
                String photoUri = cursor.getString(1);
                long photoId = cursor.getLong(3);

                ContactItem contactItem = new ContactItem();
                contactItem.setName(name);
                contactItem.setNumber(number);
                contactItem.setPhotoUri(photoUri);
                contactItem.setPhotoId(photoId);
                loaded.add(contactItem);
            } while (cursor.moveToNext());
            cursor.close();
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute and hides the progress bar. When no rows
         * were found, it shows the empty view and returns before notifyDataSetChanged. contactList
         * is already empty then, because onPreExecute cleared it.
         */
        public void onContactsQueried(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            contactList.addAll(loaded);
            if (contactList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            contactAdapter.notifyDataSetChanged();
        }
    }
}
