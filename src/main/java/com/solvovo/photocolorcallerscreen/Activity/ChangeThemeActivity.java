/*
 * Shows a two-column grid of theme thumbnails under a banner ad, and tapping a cell stores its
 * position in selectedIndex and opens a preview dialog. showThemeDialog builds that dialog, binds
 * its views into the activity's fields and creates a tone player. It then calls applyCurrentTheme,
 * which paints the stored background, colors, font and alpha from FontSettings and the per-index
 * images from BackgroundConfig. In the preview, keypad taps reach onClick, which appends to the
 * shared number string and shows it through updateNumberDisplay. Confirming saves selectedIndex to
 * FontSettings and finishes the activity, while cancelling only dismisses the dialog.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsHelper;
import app.ui.adapter.ResourceImageAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import utils.BackgroundConfig;
import utils.FontSettings;
import utils.RecyclerItemTouchListener;

/**
 * One onClick serves every keypad, input and backspace view in the preview dialog, told apart by
 * view id.
 */
public class ChangeThemeActivity extends InternetActivity implements View.OnClickListener {
    /**
     * Font file name under assets/fonts, as last read from FontSettings by applyFonts or
     * applyCurrentTheme.
     */
    String fontName;
    TextView titleText;
    ImageView backButton;

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * Spreads a fixed gap over the columns of a grid so each cell loses the same total width to
     * padding and every gap between cells equals spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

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

            // Column comes from the adapter position, which assumes each item spans exactly one
            // column; e.g. position 5 in a 2-column grid is column 1.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {

                // With edges, column c gets spacing - c*spacing/spanCount on the left and
                // (c+1)*spacing/spanCount on the right. For spacing 10 and 2 columns, column 0
                // gets 10 and 5 and column 1 gets 5 and 10, so the middle gap is 5 + 5 = 10. With
                // an odd spacing of 13, column 0 gets 13 and 6 and column 1 gets 7 and 13, so
                // integer division still sums to 13.
                outRect.left = spacing - column * spacing / spanCount;

                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing; later rows take their top gap from the
                // bottom offset of the row above, so gaps are not doubled.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;

            } else {

                // Without edges the outer sides get nothing. For spacing 10 and 2 columns, column
                // 0 gets left 0 and right 5, and column 1 gets left 5 and right 0.
                outRect.left = column * spacing / spanCount;

                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // The first row sits flush with the top, and every later row gets spacing above
                // it.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * TypedValue scales dp by the display density and the result is rounded; e.g. 5 dp at density
     * 2.0 gives 10 px and at 1.5 gives 7.5, rounded to 8.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        // Find the View
        ShimmerFrameLayout shimmerBanner = findViewById(R.id.shimmer_view_container);

        FrameLayout bannerFrame = findViewById(R.id.adContainer);

        AdsHelper.showBannerAd(this, bannerFrame, shimmerBanner);



        // Must be set before any dialog opens, because applyCurrentTheme, updateNumberDisplay and
        // onConfirmClicked all read it.
        themeStore = FontSettings.getInstance(this);

        backButton = findViewById(R.id.back_btn);
        titleText = findViewById(R.id.cmp_tittle_txt);
        titleText.setText("Button Styles");

        backButton.setOnClickListener(view -> onBackClicked(view));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The same column count goes to the layout manager and the decoration; if they differed,
        // the decoration would compute the wrong column for each cell.
        int numberOfColumns = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        // A 5 dp gap is used between cells and, because includeEdge is true, along the grid's
        // outer edges as well.
        int spaceDp = dpToPx(5);
        boolean includeEdge = true;

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(numberOfColumns, spaceDp, includeEdge));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // A grid position becomes selectedIndex, which later indexes BackgroundConfig.themeResIds
        // and themeAltResIds, so those arrays follow the order of thumbnailIds.
        ResourceImageAdapter adapter = new ResourceImageAdapter(this, BackgroundConfig.thumbnailIds);
        recyclerView.setAdapter(adapter);

        /** 为 RecyclerView 设置监听触摸事件 */
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                        // Set before showThemeDialog because applyCurrentTheme reads it to pick
                        // the swatch images and label visibility.
                        selectedIndex = position;
                        showThemeDialog();

                }catch ( Exception e)

                {

                    // Any failure while building the preview is only printed, for example an index
                    // beyond BackgroundConfig.themeResIds or a bad stored alpha. Because show()
                    // runs last in showThemeDialog, such a failure leaves the dialog unshown.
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

    /**
     * A new Dialog replaces this one on each grid tap; the cancel and confirm handlers act on
     * whichever dialog is current.
     */
    Dialog themeDialog;

    FrameLayout keypadOne,keypadTwo,keypadThree,keypadFour,keypadFive,keypadSix,keypadSeven,keypadEight,keypadNine,keypadZero,keypadStar,keypadHash,keypadExtra1,keypadExtra2,keypadExtra3;
    TextView  themeLabel1,themeLabel2,themeLabel3,themeLabel4,themeLabel5,themeLabel6,themeLabel7,themeLabel8,themeLabel9;
    TextView displayLabel1,displayLabel2,displayLabel3,displayLabel4,displayLabel5,displayLabel6,displayLabel7,displayLabel8,displayLabel9,displayLabel10,displayLabel11,displayLabel12;
    /**
     * Both colors start as white and are overwritten from FontSettings in applyCurrentTheme.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    EditText numberInput;
    Bitmap backgroundBitmap = null;
    FontSettings themeStore;
    ImageView cancelButton,confirmButton, previewImage, previewBackground;
    /**
     * Grid position of the last tapped thumbnail; onConfirmClicked saves this value.
     */
    int selectedIndex ;
    ImageView themeSwatch1,themeSwatch2,themeSwatch3,themeSwatch4,themeSwatch5,themeSwatch6,themeSwatch7,themeSwatch8,themeSwatch9,themeSwatch10,themeSwatch11,themeSwatch12,themeSwatch13,themeSwatch14,themeSwatch15;

    /**
     * A long press on backspace empties both the field and number. Returning true consumes the
     * press, so the single-character delete in onClick does not also run.
     */
    private boolean onClearLongClicked(View view) {
        numberInput.setText("");
        number = "";
        return true;
    }

    private void onCancelClicked(View view) {
        // Dismissing runs the listener set in showThemeDialog, which releases this dialog's tone
        // player.
        themeDialog.dismiss();
    }

    /**
     * Saves the previewed index and then finishes the activity, so a confirmed choice also leaves
     * this screen. The dismiss releases the tone player as with cancel.
     */
    private void onConfirmClicked(View view) {
        themeDialog.dismiss();
        themeStore.saveSelectedIndex(selectedIndex);
        finish();

    }


    /**
     * Shows or hides all nine theme labels together; applyCurrentTheme turns them on only for
     * indices 1, 4 and 9.
     */
    public void setLabelsVisible(boolean visibility){

        if(visibility) {
            themeLabel1.setVisibility(View.VISIBLE);
            themeLabel2.setVisibility(View.VISIBLE);
            themeLabel3.setVisibility(View.VISIBLE);
            themeLabel4.setVisibility(View.VISIBLE);
            themeLabel5.setVisibility(View.VISIBLE);
            themeLabel6.setVisibility(View.VISIBLE);
            themeLabel7.setVisibility(View.VISIBLE);
            themeLabel8.setVisibility(View.VISIBLE);
            themeLabel9.setVisibility(View.VISIBLE);
        }
        else
        {
            themeLabel1.setVisibility(View.GONE);
            themeLabel2.setVisibility(View.GONE);
            themeLabel3.setVisibility(View.GONE);
            themeLabel4.setVisibility(View.GONE);
            themeLabel5.setVisibility(View.GONE);
            themeLabel6.setVisibility(View.GONE);
            themeLabel7.setVisibility(View.GONE);
            themeLabel8.setVisibility(View.GONE);
            themeLabel9.setVisibility(View.GONE);
        }


        }

    /**
     * Reads the stored text color and applies it to the twelve display labels. If any step throws,
     * such as a label missing from the layout, the exception is printed and the remaining labels
     * are left unchanged.
     */
    public void applyTextColors(){
        try {


            this.textColor =themeStore.getTextColor();

            displayLabel1.setTextColor(this.textColor);
            displayLabel2.setTextColor(this.textColor);
            displayLabel3.setTextColor(this.textColor);
            displayLabel4.setTextColor(this.textColor);
            displayLabel5.setTextColor(this.textColor);
            displayLabel6.setTextColor(this.textColor);
            displayLabel7.setTextColor(this.textColor);
            displayLabel8.setTextColor(this.textColor);
            displayLabel9.setTextColor(this.textColor);
            displayLabel10.setTextColor(this.textColor);
            displayLabel11.setTextColor(this.textColor);
            displayLabel12.setTextColor(this.textColor);


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the stored font from assets/fonts and applies it to the twelve display labels and nine
     * theme labels. A null or empty name keeps the fonts the layout gave them. A font file missing
     * from assets makes createFromAsset throw, and the catch only prints the exception.
     */
    public void applyFonts(){
        try {

            // The null check comes before isEmpty() so a missing name returns quietly instead of
            // throwing.
            if(themeStore.getFontName()==null){
                return;
            }
            if(!themeStore.getFontName().isEmpty())
            {
                this.fontName=themeStore.getFontName();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + this.fontName);
                displayLabel1.setTypeface(typeface);
                displayLabel2.setTypeface(typeface);
                displayLabel3.setTypeface(typeface);
                displayLabel4.setTypeface(typeface);
                displayLabel5.setTypeface(typeface);
                displayLabel6.setTypeface(typeface);
                displayLabel7.setTypeface(typeface);
                displayLabel8.setTypeface(typeface);
                displayLabel9.setTypeface(typeface);
                displayLabel10.setTypeface(typeface);
                displayLabel11.setTypeface(typeface);
                displayLabel12.setTypeface(typeface);

                themeLabel1.setTypeface(typeface);
                themeLabel2.setTypeface(typeface);
                themeLabel3.setTypeface(typeface);
                themeLabel4.setTypeface(typeface);
                themeLabel5.setTypeface(typeface);
                themeLabel6.setTypeface(typeface);
                themeLabel7.setTypeface(typeface);
                themeLabel8.setTypeface(typeface);
                themeLabel9.setTypeface(typeface);

            }


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    /**
     * Writes into the dialog's views, so every field it touches must already be bound;
     * showThemeDialog calls it only after all findViewById calls.
     */
    public void applyCurrentTheme(){
        // A null or empty stored path falls back to the bundled dialer_bg_1 drawable.
        if(themeStore.getBackgroundPath()!=null && !themeStore.getBackgroundPath().isEmpty())
        {

            backgroundBitmap =  BackgroundConfig.loadBitmap(themeStore.getBackgroundPath());
            previewImage.setImageBitmap(backgroundBitmap);
        }else
        {

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialer_bg_1);
            previewImage.setImageBitmap(backgroundBitmap);
        }


        this.backgroundColor =themeStore.getBackgroundColor();
        this.textColor = themeStore.getTextColor();
        this.fontName = themeStore.getFontName();

        previewBackground.setBackgroundColor(backgroundColor);
        // The alpha is stored as text and parsed here; a non-numeric value throws
        // NumberFormatException. This method does not catch it, so it reaches the try in the grid
        // tap handler.
        previewBackground.setAlpha(Float.parseFloat(themeStore.getAlpha()));



        // Swatches 1 to 10, 13 and 15 all show the themeResIds image for selectedIndex, and swatch
        // 11 shows the matching themeAltResIds image. Swatches 12 and 14 keep whatever image the
        // layout gives them.
        themeSwatch1.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch2.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch3.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch4.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch5.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch6.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch7.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch8.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch9.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch10.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch15.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);
        themeSwatch13.setImageResource( BackgroundConfig.themeResIds[selectedIndex]);

        themeSwatch11.setImageResource( BackgroundConfig.themeAltResIds[selectedIndex]);


        // Both helpers read FontSettings again rather than the fields just assigned above.
        applyTextColors();
        applyFonts();
        int ss=selectedIndex;
        // Only indices 1, 4 and 9 show the labels; e.g. the fifth thumbnail (index 4) shows them
        // and the fourth (index 3) hides them.
        if(ss==1 || ss==4 || ss==9) {
            setLabelsVisible(true);

        }
        else
        {
            setLabelsVisible(false);
        }
    }


    /**
     * Keypad input for the preview, reset to empty each time a dialog opens; numberInput's text is
     * rewritten from it.
     */
    String number = "";
    MediaPlayer tonePlayer = null;
    /**
     * Copies number into the field and moves the cursor to its end so the newest character stays
     * in view, then plays the key tone when sound is enabled.
     */
    public void updateNumberDisplay(){
        numberInput.setText(number);
        numberInput.setSelection(numberInput.length());
        // tonePlayer is created in showThemeDialog, so this must only run after a dialog has been
        // opened.
        if(themeStore.isSoundEnabled()){

            // Per MediaPlayer's state rules, start() on a finished player replays it from the
            // beginning and has no effect while it is still playing, so quick taps may share one
            // tone.
            tonePlayer.start();
        }
        else
        {

            Log.i("media player","nothing to do");

        }

    }

    /**
     * Builds a fresh dialog on every call and rebinds every view field to it, so the activity
     * keeps no references to an earlier dialog's views. The order inside is: bind views, attach
     * listeners, reset number, create the tone player, apply the theme, then show.
     */
    public void showThemeDialog(){


        themeDialog = new Dialog(this,R.style.DialogTheme);
        themeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeDialog.setContentView(R.layout.preview_theme_dialog);
        themeDialog.setCancelable(true);

        //Init dialog views
         cancelButton = themeDialog.findViewById(R.id.cancelDialog);
        confirmButton = themeDialog.findViewById(R.id.confirmDialog);
         previewImage = themeDialog.findViewById(R.id.imagePreview);
         previewBackground = themeDialog.findViewById(R.id.previewBackground);

         numberInput = themeDialog.findViewById(R.id.inputNumber);
         backspaceButton = themeDialog.findViewById(R.id.clearButton);

        displayLabel1 = themeDialog.findViewById(R.id.dialLabel1);
        displayLabel2 = themeDialog.findViewById(R.id.dialLabel2);
        displayLabel3 = themeDialog.findViewById(R.id.dialLabel3);
        displayLabel4 = themeDialog.findViewById(R.id.dialLabel4);
        displayLabel5 = themeDialog.findViewById(R.id.dialLabel5);
        displayLabel6 = themeDialog.findViewById(R.id.dialLabel6);
        displayLabel7 = themeDialog.findViewById(R.id.dialLabel7);
        displayLabel8 = themeDialog.findViewById(R.id.dialLabel8);
        displayLabel9 = themeDialog.findViewById(R.id.dialLabel9);


        displayLabel10 = themeDialog.findViewById(R.id.dialLabel10);
        displayLabel11 = themeDialog.findViewById(R.id.dialLabel11);
        displayLabel12 = themeDialog.findViewById(R.id.dialLabel12);

        themeLabel1 = themeDialog.findViewById(R.id.themeLabel1);
        themeLabel2 = themeDialog.findViewById(R.id.themeLabel2);
        themeLabel3 = themeDialog.findViewById(R.id.themeLabel3);
        themeLabel4 = themeDialog.findViewById(R.id.themeLabel4);
        themeLabel5 = themeDialog.findViewById(R.id.themeLabel5);
        themeLabel6 = themeDialog.findViewById(R.id.themeLabel6);
        themeLabel7 = themeDialog.findViewById(R.id.themeLabel7);
        themeLabel8 = themeDialog.findViewById(R.id.themeLabel8);
        themeLabel9 = themeDialog.findViewById(R.id.themeLabel9);
        themeSwatch1 = themeDialog.findViewById(R.id.themeSwatch1);
        themeSwatch2 = themeDialog.findViewById(R.id.themeSwatch2);
        themeSwatch3 = themeDialog.findViewById(R.id.themeSwatch3);
        themeSwatch4 = themeDialog.findViewById(R.id.themeSwatch4);
        themeSwatch5 = themeDialog.findViewById(R.id.themeSwatch5);
        themeSwatch6 = themeDialog.findViewById(R.id.themeSwatch6);
        themeSwatch7 = themeDialog.findViewById(R.id.themeSwatch7);
        themeSwatch8 = themeDialog.findViewById(R.id.themeSwatch8);
        themeSwatch9 = themeDialog.findViewById(R.id.themeSwatch9);
        themeSwatch10 = themeDialog.findViewById(R.id.themeSwatch10);
        themeSwatch13 = themeDialog.findViewById(R.id.themeSwatch13);
        themeSwatch15 = themeDialog.findViewById(R.id.themeSwatch15);
        themeSwatch12 = themeDialog.findViewById(R.id.themeSwatch12);
        themeSwatch11 = themeDialog.findViewById(R.id.themeSwatch11);
        themeSwatch14 = themeDialog.findViewById(R.id.themeSwatch14);
        keypadZero = themeDialog.findViewById(R.id.keypadZero);
        keypadOne = themeDialog.findViewById(R.id.keypadOne);
        keypadTwo = themeDialog.findViewById(R.id.keypadTwo);
        keypadThree = themeDialog.findViewById(R.id.keypadThree);
        keypadFour = themeDialog.findViewById(R.id.keypadFour);
        keypadFive= themeDialog.findViewById(R.id.keypadFive);
        keypadSix = themeDialog.findViewById(R.id.keypadSix);
        keypadSeven = themeDialog.findViewById(R.id.keypadSeven);
        keypadEight= themeDialog.findViewById(R.id.keypadEight);
        keypadNine = themeDialog.findViewById(R.id.keypadNine);

        keypadHash = themeDialog.findViewById(R.id.keypadHash);
        keypadStar = themeDialog.findViewById(R.id.keypadStar);
        keypadExtra2= themeDialog.findViewById(R.id.keypadExtra2);
        keypadExtra1= themeDialog.findViewById(R.id.keypadExtra1);
        keypadExtra3 = themeDialog.findViewById(R.id.keypadExtra3);




        // Taps on these views are routed to onClick. numberInput and swatches 11, 12 and 14 are
        // registered, but onClick has no branch for their ids, so tapping them changes nothing.
        // The extra keypads get no listener.
        numberInput.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        keypadZero.setOnClickListener(this);
        keypadOne.setOnClickListener(this);
        keypadTwo.setOnClickListener(this);
        keypadThree.setOnClickListener(this);
        keypadFour.setOnClickListener(this);
        keypadFive.setOnClickListener(this);
        keypadSix.setOnClickListener(this);
        keypadSeven.setOnClickListener(this);
        keypadEight.setOnClickListener(this);
        keypadNine.setOnClickListener(this);

        keypadHash.setOnClickListener(this);
        keypadStar.setOnClickListener(this);

        themeSwatch12.setOnClickListener(this);
        themeSwatch11.setOnClickListener(this);
        themeSwatch14.setOnClickListener(this);




        // Because the field cannot take focus, tapping it does not raise the soft keyboard and its
        // text changes only through the keypad.
        numberInput.setFocusable(false);
        numberInput.setFocusableInTouchMode(false);
        number = "";

        // A new player is created every time the dialog opens and released when it closes.
        tonePlayer = MediaPlayer.create(this, R.raw.button_tone_0);
        // The local copy makes this dialog's dismiss release the player it created, not whichever
        // player tonePlayer points to at that time.
        MediaPlayer dialogPlayer = tonePlayer;
        themeDialog.setOnDismissListener(dialog -> dialogPlayer.release());


        // Called only after every view above is bound, because it writes into those views.
        this.applyCurrentTheme();


        backspaceButton.setOnLongClickListener(view -> onClearLongClicked(view));


        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));


        themeDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Digits 0 to 9 play the click animation and append their character, while '#' and '*' append
     * without animation. Every append goes through updateNumberDisplay, which may play the tone.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.keypadZero) {
            keypadZero.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "0";
            updateNumberDisplay();

        }
        else if (id == R.id.keypadOne) {
            keypadOne.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "1";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadTwo) {
            keypadTwo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "2";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadThree) {
            keypadThree.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "3";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadFour) {
            keypadFour.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "4";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadFive) {
            keypadFive.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "5";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadSix) {
            keypadSix.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "6";
            updateNumberDisplay();

        }
        else if (id == R.id.keypadSeven) {
            keypadSeven.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "7";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadEight) {
            keypadEight.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "8";
            updateNumberDisplay();
        }
        else if (id == R.id.keypadNine) {
            keypadNine.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));
            number = number + "9";
            updateNumberDisplay();

        }
        else if (id == R.id.keypadHash) {
            number = number + "#";
            updateNumberDisplay();

        }
        else if (id == R.id.keypadStar) {
            number= number + "*";
            updateNumberDisplay();

        }
        else if (id == R.id.clearButton) {
            // Backspace trims the field's current text rather than number and writes the result
            // back to both; e.g. "123" becomes "12". This path skips updateNumberDisplay, so
            // deleting plays no tone. On an empty field it calls updateNumberDisplay instead,
            // which rewrites number into the field and may play the tone.
            String currentText = this.numberInput.getText().toString();
            if(currentText.length()>0){
                number = currentText.substring(0,currentText.length() - 1);
                numberInput.setText(number);
                numberInput.setSelection(numberInput.length());
            }
            else {
                updateNumberDisplay();
            }

        }
    }

    /**
     * Bound in showThemeDialog: a single tap deletes one character through onClick, and a long
     * press clears everything through onClearLongClicked.
     */
    ImageView backspaceButton;


}
