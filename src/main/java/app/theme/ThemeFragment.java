/*
 * Shows the themes stored in a local SQLite table as a two-column grid, highlights the one
 * matching the saved settings, and applies a tapped theme by writing it to preferences. On view
 * creation the table is created and, guarded by a preference flag, filled once with sample rows.
 * Each resume re-checks the switch, shows a progress dialog and, after 200 ms, loads every row on
 * a background task; the result replaces the themes list and drives refreshSelection. Applying a
 * theme writes the SECOND_ preference set that refreshSelection compares against. It then either
 * broadcasts to the running overlay window service or opens the system live-wallpaper chooser for
 * MyWallpaperService. The switch only turns things off; its checked state otherwise mirrors
 * whether this app's wallpaper or the overlay service is active.
 */
package app.theme;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper.MyWallpaperService;
import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;

import adapter.ThemeAdapter;
import database.ThemeDatabase;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment {

    public RecyclerView recyclerView;
    public ThemeDatabase themeDatabase;
    /**
     * Built with the initial empty list and later handed each loaded list through setThemes. Its
     * selected position is the only highlight state, and it is set by refreshSelection and
     * applyTheme.
     */
    public ThemeAdapter themeAdapter;
    /**
     * Raw list of ThemeData that ThemeLoadTask.onPostExecute replaces as a whole. onThemeClicked
     * and refreshSelection index into it by grid position, so its order must match what the
     * adapter shows.
     */
    public List themes;
    public Switch themeSwitch;
    /**
     * Recreated on every resume and dismissed either by onPause or when loading finishes. onPause
     * dismisses it without a null check, so it relies on onResume having run first.
     */
    public ProgressDialog progressDialog ;
    /**
     * Carries the delayed load posted in onResume. onPause removes everything queued on it.
     */
    private final Handler handler = new Handler();
    // true while this app's live wallpaper is not the active wallpaper
    public boolean wallpaperEnabled = true;
    /**
     * Grid position of the theme whose colors and shape match the saved SECOND_ settings. It is -1
     * when no theme matches, or when neither this app's wallpaper nor the overlay service is
     * active.
     */
    private int idx = -1;
    /**
     * Display width in pixels, read in setupRecyclerView before the table is seeded. The sample
     * rows derive their notch and hole positions from it, and it stays 0 until then.
     */
    private int screenWidth = 0;


    /**
     * Copies every field of the theme into the FIRST_ preference keys. Only colors at indices 0-5
     * are written, so the seventh entry that ThemeLoadTask appends (a repeat of the first) is not
     * stored. getColors must return at least six entries, or the array read throws. Within this
     * class it is called only from applyTheme, when the overlay service is not running.
     */
    private void saveFirstThemeSet(ThemeData themeData) {

        Prefs.putInt(Prefs.FIRST_SIZE, themeData.getSize(), requireContext());
        Prefs.putInt(Prefs.FIRST_CORNER_TOP, themeData.getCornerTop(), requireContext());
        Prefs.putInt(Prefs.FIRST_CORNER_BOTTOM, themeData.getCornerBottom(), requireContext());
        //save notch
        Prefs.putInt(Prefs.FIRST_NOTCH_TOP, themeData.getNotchTop(), requireContext());
        Prefs.putInt(Prefs.FIRST_NOTCH_RADIUS_TOP, themeData.getNotchRadiusTop(), requireContext());
        Prefs.putInt(Prefs.FIRST_NOTCH_RADIUS_BOTTOM, themeData.getNotchRadiusBottom(), requireContext());
        Prefs.putInt(Prefs.FIRST_NOTCH_BOTTOM, themeData.getNotchBottom(), requireContext());
        Prefs.putInt(Prefs.FIRST_NOTCH_HEIGHT, themeData.getNotchHeight(), requireContext());
        //save hole
        Prefs.putInt(Prefs.FIRST_HOLE_X, themeData.getHoleX(), requireContext());
        Prefs.putInt(Prefs.FIRST_HOLE_Y, themeData.getHoleY(), requireContext());
        Prefs.putInt(Prefs.FIRST_HOLE_RADIUS_X, themeData.getHoleRadiusX(), requireContext());
        Prefs.putInt(Prefs.FIRST_HOLE_RADIUS_Y, themeData.getHoleRadiusY(), requireContext());
        Prefs.putInt(Prefs.FIRST_HOLE_CORNER, themeData.getHoleCorner(), requireContext());
        //save infility
        Prefs.putInt(Prefs.FIRST_INFILITY_WIDTH, themeData.getInfilityWidth(), requireContext());
        Prefs.putInt(Prefs.FIRST_INFILITY_HEIGHT, themeData.getInfilityHeight(), requireContext());
        Prefs.putInt(Prefs.FIRST_INFILITY_RADIUS_TOP, themeData.getInfilityRadiusTop(), requireContext());
        Prefs.putInt(Prefs.FIRST_INFILITY_RADIUS_BOTTOM, themeData.getInfilityRadiusBottom(), requireContext());
        int[] arr = themeData.getColors();
        //colors are stored as hex strings
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_1, toHexColor(arr[0]));
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_2, toHexColor(arr[1]));
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_3, toHexColor(arr[2]));
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_4, toHexColor(arr[3]));
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_5, toHexColor(arr[4]));
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_6, toHexColor(arr[5]));
        Prefs.putString(requireContext(), Prefs.FIRST_HOLE_SHAPE, themeData.getHoleShape());
        Prefs.putString(requireContext(), Prefs.FIRST_INFILITY_SHAPE, themeData.getInfilityShape());
        Prefs.putInt(Prefs.FIRST_SPEED, themeData.getSpeed(), requireContext());
        Prefs.putBoolean(Prefs.FIRST_NOTCH_CHECK, themeData.isNotchCheck(), requireContext());
        Prefs.putString(requireContext(), Prefs.FIRST_SHAPE, themeData.getShape());

        //save background
        Prefs.putInt(Prefs.FIRST_CHECK_BACKGROUND, themeData.getCheckBackground(), requireContext());
        // colorBg is stored as it comes from ThemeData; ThemeLoadTask has already prefixed the
        // table value with "#".
        Prefs.putString(requireContext(), Prefs.FIRST_COLOR_BG, themeData.getColorBg());
        Prefs.putString(requireContext(), Prefs.FIRST_LINK_BG, themeData.getLinkBg());
    }

    /**
     * Writes the same fields as saveFirstThemeSet under the SECOND_ keys. Both paths of applyTheme
     * write this set, and it is the one refreshSelection reads back to find the highlighted theme.
     * Colors 1-6 and the shape written here must therefore stay in the form that comparison
     * expects.
     */
    private void saveSecondThemeSet(ThemeData themeData) {

        Prefs.putInt(Prefs.SECOND_SIZE,themeData.getSize(),requireContext());
        Prefs.putInt(Prefs.SECOND_CORNER_TOP,themeData.getCornerTop(),requireContext());
        Prefs.putInt(Prefs.SECOND_CORNER_BOTTOM,themeData.getCornerBottom(),requireContext());
        //save notch
        Prefs.putInt(Prefs.SECOND_NOTCH_TOP,themeData.getNotchTop(),requireContext());
        Prefs.putInt(Prefs.SECOND_NOTCH_RADIUS_TOP,themeData.getNotchRadiusTop(),requireContext());
        Prefs.putInt(Prefs.SECOND_NOTCH_RADIUS_BOTTOM,themeData.getNotchRadiusBottom(),requireContext());
        Prefs.putInt(Prefs.SECOND_NOTCH_BOTTOM,themeData.getNotchBottom(),requireContext());
        Prefs.putInt(Prefs.SECOND_NOTCH_HEIGHT,themeData.getNotchHeight(),requireContext());
        //save hole
        Prefs.putInt(Prefs.SECOND_HOLE_X,themeData.getHoleX(),requireContext());
        Prefs.putInt(Prefs.SECOND_HOLE_Y,themeData.getHoleY(),requireContext());
        Prefs.putInt(Prefs.SECOND_HOLE_RADIUS_X,themeData.getHoleRadiusX(),requireContext());
        Prefs.putInt(Prefs.SECOND_HOLE_RADIUS_Y,themeData.getHoleRadiusY(),requireContext());
        Prefs.putInt(Prefs.SECOND_HOLE_CORNER,themeData.getHoleCorner(),requireContext());
        //save infility
        Prefs.putInt(Prefs.SECOND_INFILITY_WIDTH,themeData.getInfilityWidth(),requireContext());
        Prefs.putInt(Prefs.SECOND_INFILITY_HEIGHT,themeData.getInfilityHeight(),requireContext());
        Prefs.putInt(Prefs.SECOND_INFILITY_RADIUS_TOP,themeData.getInfilityRadiusTop(),requireContext());
        Prefs.putInt(Prefs.SECOND_INFILITY_RADIUS_BOTTOM,themeData.getInfilityRadiusBottom(),requireContext());
        int[] arr2 = themeData.getColors();
        //colors are stored as hex strings
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_1, toHexColor(arr2[0]));
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_2, toHexColor(arr2[1]));
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_3, toHexColor(arr2[2]));
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_4, toHexColor(arr2[3]));
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_5, toHexColor(arr2[4]));
        Prefs.putString(requireContext(), Prefs.SECOND_COLOR_6, toHexColor(arr2[5]));
        Prefs.putString(requireContext(), Prefs.SECOND_HOLE_SHAPE, themeData.getHoleShape());
        Prefs.putString(requireContext(), Prefs.SECOND_INFILITY_SHAPE, themeData.getInfilityShape());
        Prefs.putInt(Prefs.SECOND_SPEED, themeData.getSpeed(), requireContext());
        Prefs.putBoolean(Prefs.SECOND_NOTCH_CHECK, themeData.isNotchCheck(), requireContext());
        // refreshSelection compares this string with each theme's shape using equals, so it must
        // be stored exactly as the table holds it.
        Prefs.putString(requireContext(), Prefs.SECOND_SHAPE, themeData.getShape());

        //save background
        Prefs.putInt(Prefs.SECOND_CHECK_BACKGROUND,themeData.getCheckBackground(),requireContext());
        Prefs.putString(requireContext(),Prefs.SECOND_COLOR_BG,themeData.getColorBg());
        Prefs.putString(requireContext(),Prefs.SECOND_LINK_BG,themeData.getLinkBg());
    }

    /**
     * Recomputes wallpaperEnabled and the switch from the system state. The switch is checked when
     * this app's live wallpaper is active or the overlay window service runs, and unchecked only
     * when neither holds. It runs on every resume after setupListeners, so its setChecked calls
     * pass through onSwitchChecked.
     */
    private void updateSwitchState(){
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(requireContext());
        WallpaperInfo wallpaperInfo
                = myWallpaperManager.getWallpaperInfo();

        //check if the active wallpaper is this app's
        if(wallpaperInfo!=null &&
                wallpaperInfo.getPackageName().equals(requireContext().getPackageName())){

            // When this app's wallpaper is the active one, a broadcast carrying the command "stop"
            // is sent on ACTION_LIVE_WALLPAPER each time the fragment resumes.
            wallpaperEnabled = false;

            Intent stopIntent = new Intent(BroadcastActions.ACTION_LIVE_WALLPAPER);
            stopIntent.putExtra(BroadcastActions.EXTRA_COMMAND, "stop");
            requireContext().sendBroadcast(stopIntent);

        }else{
            wallpaperEnabled = true;
        }
        // Cases: own wallpaper active gives wallpaperEnabled false and a checked switch. Another
        // or a static wallpaper with the service running gives a checked switch. Neither gives an
        // unchecked switch.
        boolean windowServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        if(wallpaperEnabled && !windowServiceRunning){
            themeSwitch.setChecked(false);
        }else{
            themeSwitch.setChecked(true);
        }
    }

    /**
     * Same package test as updateSwitchState but with no side effects. getWallpaperInfo returns
     * null for a static image wallpaper, so that case counts as inactive, as does a live wallpaper
     * from another package.
     */
    private boolean isWallpaperActive() {
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(requireContext());
        WallpaperInfo wallpaperInfo
                = myWallpaperManager.getWallpaperInfo();

        //check if the active wallpaper is this app's
        return wallpaperInfo!=null &&
                wallpaperInfo.getPackageName().equals(requireContext().getPackageName());
    }

    // returns idx when colors and shape match, otherwise the current selection
    private int findMatchingTheme(int[] currentColors, int[] themeColors,
                                  String currentShape, String themeShape, int idx) {
        // result starts as the candidate position. Any mismatch replaces it with the field
        // this.idx rather than the parameter idx, so a non-matching theme leaves the running
        // selection unchanged. Both arrays need at least seven entries; ThemeLoadTask and
        // refreshSelection both build seven.
        int result = idx;
        // The shape test does not depend on j, so a shape mismatch ends the loop on its first
        // pass.
        for(int j = 0; j < 7; j++){
            if(currentColors[j] != themeColors[j] || !currentShape.equals(themeShape)){
                result = this.idx;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps only the low 24 bits and pads to six uppercase hex digits: 0xFF00562B becomes
     * "#00562B", and 0x000A0B0C becomes "#0A0B0C". Parsing the result gives an opaque color, so an
     * opaque input round-trips exactly while a translucent one comes back opaque.
     */
    private String toHexColor(int color) {
        color = color & 0xffffff;
        return "#" + String.format("%06X",color);
    }

    /**
     * Opens the database named ThemeDataBase at version 1, makes sure the Themes table exists and
     * then seeds it. IF NOT EXISTS makes the statement harmless on every view creation. It also
     * means an existing table keeps its old columns if this statement is changed.
     */
    private void openThemeDatabase() {
        //create data
        themeDatabase = new ThemeDatabase(requireContext(),"ThemeDataBase", null, 1);
        // Defines 33 columns, with Id at 0 and infilityShape at 32. ThemeLoadTask reads the cursor
        // by position in this order (colors at 6-11, notchCheck at 21, holeShape at 27), and the
        // seed INSERTs supply values positionally. Adding or reordering a column therefore means
        // updating both places.
        String createTableSql = "CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "speed INTEGER, " +
                "size INTEGER," +
                "cornerTop INTEGER, " +
                "cornerBottom INTEGER, " +
                "color1 TEXT, " +
                "color2 TEXT, " +
                "color3 TEXT, " +
                "color4 TEXT, " +
                "color5 TEXT, " +
                "color6 TEXT, " +
                "shape TEXT, " +
                "checkBackground INTEGER, " +

                "colorBg TEXT, " +
                "linkBg TEXT, " +
                "notchTop INTEGER, " +
                "notchBottom INTEGER, " +
                "notchHeight INTEGER, " +
                "notchRadiusBottom INTEGER, " +
                "notchRadiusTop INTEGER, " +
                "notchCheck INTEGER, " +

                "holeX INTEGER, " +
                "holeY INTEGER, " +
                "holeRadiusX INTEGER, " +
                "holeRadiusY INTEGER, " +
                "holeCorner INTEGER, " +
                "holeShape TEXT, " +

                "infilityWidth INTEGER, " +
                "infilityHeight INTEGER, " +
                "infilityRadiusTop INTEGER, " +
                "infilityRadiusBottom INTEGER, " +
                "infilityShape TEXT" +
                ")";
        themeDatabase.execSql(createTableSql);
        // Seeding reads screenWidth, so this must run after setupRecyclerView has set it.
        seedDefaultThemes();
    }

    private void setupListeners() {
        // On a tap the switch toggles and fires the checked listener before the click listener
        // runs. onSwitchChecked therefore sees the toggled state, and onSwitchClicked then forces
        // the switch off.
        themeSwitch.setOnClickListener(v -> ThemeFragment.this.onSwitchClicked(v));
        themeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ThemeFragment.this.onSwitchChecked(buttonView, isChecked));
    }

    /**
     * Prepares the grid with an empty list, creating and seeding the table on the way. Rows arrive
     * later through ThemeLoadTask, which onResume schedules.
     */
    private void setupRecyclerView() {
        // set screenWidth
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Set before openThemeDatabase because the seed rows position the notch and hole from it.
        screenWidth = displayMetrics.widthPixels;
        themes = new ArrayList();
        openThemeDatabase();
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        // The adapter reports a tapped position, and onThemeClicked uses it to index the themes
        // field, which by then is the loaded list rather than this initial empty one.
        themeAdapter =
                new ThemeAdapter(
                        themes,
                        requireContext(),
                        idx -> ThemeFragment.this.onThemeClicked(idx));
        // A two-column vertical grid; positions count row by row from the top left.
        recyclerView.setLayoutManager(
                new GridLayoutManager(requireContext(), 2,
                        RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(themeAdapter);
    }

    // inserts the sample themes once
    private void seedDefaultThemes() {
        // THEMES_SEEDED is written only after the last insert. A run that stops partway leaves it
        // false, and the next call inserts every row again.
        if (!Prefs.getBoolean(Prefs.THEMES_SEEDED, requireContext())) {
            // Example: a 1080-pixel-wide screen gives infinityCenter 540, so each row gets
            // notchTop and notchBottom of 340 and a holeX of 540. If screenWidth were still 0, the
            // notch values would be -200.
            int infinityCenter = (screenWidth / 2);
            // colorString2String returns its argument unchanged, so every value is inserted
            // exactly as written, without a '#'. ThemeLoadTask adds the '#' when it reads colors
            // and colorBg back.
            String shapeNo = colorString2String("No");
            // Every INSERT lists 33 values in table order, with null first so SQLite assigns the
            // Id. Numbers are written inside quotes, and the INTEGER columns' type affinity stores
            // them as integers for getInt. After the colors come shape, checkBackground 0,
            // colorBg, linkBg, notchTop, notchBottom, notchHeight 150, notchRadiusBottom 50,
            // notchRadiusTop 50 and notchCheck 0. Then come holeX, holeY 100, both hole radii 60,
            // holeCorner 50 and holeShape, followed by infility width 100, height 50, both radii
            // 30 and infilityShape.
            String sql5
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "0" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("EB1111") + "','" + colorString2String("1A11EB") + "','" + colorString2String("EB11DA") + "','"
                    + colorString2String("11D6EB") + "','" + colorString2String("EBDA11") + "','" + colorString2String("11EB37") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" +shapeNo + "','"
                    + 100 + "','" + 50  + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql8
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "1" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("ee0979") + "','" + colorString2String("ff6a00") + "','" + colorString2String("ee0979") + "','"
                    + colorString2String("ff6a00") + "','" + colorString2String("ee0979") + "','" + colorString2String("ff6a00") + "','"
                    + colorString2String("heart") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50+ "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql9
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "3" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("00fdff") + "','" + colorString2String("00fdff") + "','" + colorString2String("00fdff") + "','"
                    + colorString2String("b7f348") + "','" + colorString2String("00fdff") + "','" + colorString2String("00fdff") + "','"
                    + colorString2String("sun") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql10
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "2" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("ff1926") + "','" + colorString2String("ff1926") + "','" + colorString2String("ff1926") + "','"
                    + colorString2String("ff28af") + "','" + colorString2String("ff28af") + "','" + colorString2String("ff28af") + "','"
                    + colorString2String("dot") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql11
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "4" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("f9b642") + "','" + colorString2String("f9b642") + "','" + colorString2String("f9b642") + "','"
                    + colorString2String("9c5c04") + "','" + colorString2String("f9b642") + "','" + colorString2String("f9b642") + "','"
                    + colorString2String("moon") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql12
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "5" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("7303c0") + "','" + colorString2String("ec38bc") + "','" + colorString2String("fdeff9") + "','"
                    + colorString2String("7303c0") + "','" + colorString2String("ec38bc") + "','" + colorString2String("fdeff9") + "','"
                    + colorString2String("snow") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50+ "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql13
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "6" + "','" + 7 + "','" + 40 + "','" + 50+ "','" + 50 + "','"
                    + colorString2String("1a2a6c") + "','" + colorString2String("b21f1f") + "','" + colorString2String("ec38bc") + "','"
                    + colorString2String("1a2a6c") + "','" + colorString2String("b21f1f") + "','" + colorString2String("ec38bc") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            // Color.parseColor reads these eight-digit strings with the first two digits as alpha,
            // all ff here. They therefore compare equal to the six-digit colors toHexColor saves,
            // which parse as opaque.
            String sql14
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "10" + "','" + 7 + "','" + 40 + "','" + 50+ "','" + 50 + "','"
                    + colorString2String("ffffffff") + "','" + colorString2String("ff00562b") + "','" + colorString2String("ffff8000") + "','"
                    + colorString2String("ffffffff") + "','" + colorString2String("ff00562b") + "','" + colorString2String("ffff8000") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql15
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "11" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("ffff30f6") + "','" + colorString2String("ff56f3ff") + "','" + colorString2String("ffff1926") + "','"
                    + colorString2String("ffff30f6") + "','" + colorString2String("ff56f3ff") + "','" + colorString2String("ffff1926") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql16
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "12" + "','" + 7 + "','" + 40+ "','" + 50 + "','" + 50 + "','"
                    + colorString2String("ffffef00") + "','" + colorString2String("ffff1528") + "','" + colorString2String("ff00fdff") + "','"
                    + colorString2String("ffffef00") + "','" + colorString2String("ffff1528") + "','" + colorString2String("ff00fdff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50  + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            // Samples 12 and 13 share the same colors and shape, so refreshSelection matches both
            // and keeps whichever comes later in the loaded list.
            String sql17
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "13" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50+ "','"
                    + colorString2String("ffffef00") + "','" + colorString2String("ffff1528") + "','" + colorString2String("ff00fdff") + "','"
                    + colorString2String("ffffef00") + "','" + colorString2String("ffff1528") + "','" + colorString2String("ff00fdff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql18
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "14" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50+ "','"
                    + colorString2String("3a00ff") + "','" + colorString2String("f324da") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("3a00ff") + "','" + colorString2String("f324da") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql19
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "15" + "','" + 7 + "','" + 40 + "','" + 50+ "','" + 50 + "','"
                    + colorString2String("ff0737") + "','" + colorString2String("ff6600") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("ff0737") + "','" + colorString2String("ff6600") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50+ "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50+ "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql20
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "16" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("2eb7fd") + "','" + colorString2String("3e4dfc") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("2eb7fd") + "','" + colorString2String("3e4dfc") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql21
                    = "INSERT INTO Themes VALUES(null,'Color sample 17','" + 7 + "','" + 40 + "','" + 50 + "','" + 50+ "','"
                    + colorString2String("ff70e6") + "','" + colorString2String("f400a6") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("ff70e6") + "','" + colorString2String("f400a6") + "','" + colorString2String("ffffff") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50+ "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql22
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "18" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("86a8e7") + "','" + colorString2String("5ffbf1") + "','" + colorString2String("d16ba5") + "','"
                    + colorString2String("86a8e7") + "','" + colorString2String("5ffbf1") + "','" + colorString2String("d16ba5") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql23
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "19" + "','" + 7 + "','" + 40 + "','" + 50+ "','" + 50 + "','"
                    + colorString2String("000000") + "','" + colorString2String("ff0936") + "','" + colorString2String("2fb4fe") + "','"
                    + colorString2String("000000") + "','" + colorString2String("5ffbf1") + "','" + colorString2String("2fb4fe") + "','"
                    + colorString2String("line") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql6
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "7" + "','" + 7 + "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("40E0D0") + "','" + colorString2String("FF8C00") + "','" + colorString2String("FF0080") + "','"
                    + colorString2String("40E0D0") + "','" + colorString2String("FF8C00") + "','" + colorString2String("FF0080") + "','"
                    + colorString2String("heart") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50 + "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50  + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            String sql7
                    = "INSERT INTO Themes VALUES(null,'Color sample " + "8" + "','" + 7+ "','" + 40 + "','" + 50 + "','" + 50 + "','"
                    + colorString2String("1E9600") + "','" + colorString2String("FFF200") + "','" + colorString2String("FF0080") + "','"
                    + colorString2String("1E9600") + "','" + colorString2String("FFF200") + "','" + colorString2String("FF0080") + "','"
                    + colorString2String("sun") + "','" + 0 + "','" + colorString2String("000000") + "','" + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','" + (infinityCenter - 200) + "','" + 150 + "','" + 50+ "','" + 50 + "','" + 0 + "','"
                    + infinityCenter + "','" + 100 + "','" + 60 + "','" + 60 + "','" + 50 + "','" + shapeNo + "','"
                    + 100 + "','" + 50 + "','" + 30 + "','" + 30 + "','" + shapeNo + "')";
            // Execution order, not variable names or titles, decides the autoincrement Ids.
            // Samples 10-19 get the lowest Ids, followed by 0, 2, 1, 3, 4, 5, 6, 7 and 8, and
            // finally 9 from sql1.
            themeDatabase.execSql(sql14);
            themeDatabase.execSql(sql15);
            themeDatabase.execSql(sql16);
            themeDatabase.execSql(sql17);
            themeDatabase.execSql(sql18);
            themeDatabase.execSql(sql19);
            themeDatabase.execSql(sql20);
            themeDatabase.execSql(sql21);
            themeDatabase.execSql(sql22);
            themeDatabase.execSql(sql23);
            themeDatabase.execSql(sql5);
            themeDatabase.execSql(sql10);
            themeDatabase.execSql(sql8);
            themeDatabase.execSql(sql9);
            themeDatabase.execSql(sql11);
            themeDatabase.execSql(sql12);
            themeDatabase.execSql(sql13);
            themeDatabase.execSql(sql6);
            themeDatabase.execSql(sql7);
            // Same 33-value layout as the rows above, only spread over several lines.
            String sql1
                    = "INSERT INTO Themes VALUES(null,'Color sample 9','" + 7 + "','" + 40+ "','" + 50 + "','"
                    + 50 + "','"
                    + colorString2String("12c2e9") + "','"
                    + colorString2String("c471ed") + "','"
                    + colorString2String("f64f59") + "','"
                    + colorString2String("12c2e9") + "','"
                    + colorString2String("c471ed") + "','"
                    + colorString2String("f64f59") + "','"
                    + colorString2String("snow") + "','"
                    + 0 + "','"
                    + colorString2String("000000") + "','"
                    + colorString2String("link") + "','"
                    + (infinityCenter - 200) + "','"
                    + (infinityCenter - 200) + "','"
                    + 150 + "','"
                    + 50+ "','"
                    + 50 + "','"
                    + 0 + "','"
                    + infinityCenter + "','"
                    + 100 + "','"
                    + 60 + "','"
                    + 60 + "','"
                    + 50 + "','"
                    + shapeNo + "','"
                    + 100 + "','"
                    + 50 + "','"
                    + 30 + "','"
                    + 30 + "','"
                    + shapeNo + "')";
            themeDatabase.execSql(sql1);
            // Marks seeding done so later view creations skip every insert above.
            Prefs.putBoolean(Prefs.THEMES_SEEDED,true,requireContext());
        }
    }

    /**
     * Identity function: the seed values pass through unchanged.
     */
    private String colorString2String(String colorString) {
        return colorString;
    }

    /**
     * Every tap ends with the switch unchecked and wallpaperEnabled true, whatever the toggle did
     * first. clearWallpaper removes this app's wallpaper if it is active, and the overlay service
     * is stopped if it runs. Nothing is started from the switch; themes start only through
     * applyTheme.
     */
    private void onSwitchClicked(View v) {
        themeSwitch.setChecked(false);
        clearWallpaper();
        wallpaperEnabled = true;
        boolean windowServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        if(windowServiceRunning){
            // stop the overlay window service and clear its flag
            Intent stopServiceIntent = new Intent(requireContext(), MyWallpaperWindowMService.class);
            stopServiceIntent.setAction("test.action.stop");
            requireContext().stopService(stopServiceIntent);
            // WINDOW_SERVICE_ON is cleared only when the service was found running.
            Prefs.putBoolean(Prefs.WINDOW_SERVICE_ON, false, requireContext());
        }
    }

    private void onSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        // A tap on the off switch checks it while nothing runs; updateSwitchState checks it only
        // when this app's wallpaper or the overlay is active, and then no toast is due.
        if(isChecked && wallpaperEnabled && !isServiceRunning(MyWallpaperWindowMService.class)){
            Toast.makeText(requireContext(), "No topic selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * idx is the adapter position. It indexes the themes field, which onPostExecute replaces and
     * passes to the adapter in the same step, so the positions line up.
     */
    private void onThemeClicked(int idx) {
        applyTheme((ThemeData) themes.get(idx), idx);
    }

    /**
     * Starts a new ThemeLoadTask on each call. The string argument is ignored by doInBackground.
     */
    private void loadThemes() {
        new ThemeLoadTask()
                .execute("");
    }

    @Override
    public void onResume() {
        // Every resume refreshes the switch, shows a progress dialog and queues a full reload.
        // This includes the return from the live-wallpaper chooser that applyTheme opens, so a
        // theme applied there gets highlighted once the reload's refreshSelection sees the
        // wallpaper active.
        super.onResume();
        //update switch state
        updateSwitchState();
        //load themes after a short delay
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Loading data ...");
        progressDialog.show();
        // The load is posted rather than run at once. The query then runs on ThemeLoadTask's
        // background thread while the dialog stays up.
        handler.postDelayed(
                () -> ThemeFragment.this.loadThemes(),
                200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A load not yet started is dropped (onResume posts a new one), and its dialog goes with it.
        handler.removeCallbacksAndMessages(null);
        // A task that has already started is not cancelled. Its onPostExecute still runs and
        // checks isAdded before touching the list.
        progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views found in onCreateView are wired up here, before the first resume.
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_theme, null);
        recyclerView = root.findViewById(R.id.rcvThemes);
        themeSwitch = root.findViewById(R.id.switchOn);
        return root;
    }
    /**
     * Task to load themes from
     * Sqlite and show themes in
     * recycle view
     * */
    public class ThemeLoadTask extends AsyncTask<String, Integer, List> {

        @Override
        protected List doInBackground(String... params) {
            // Runs off the main thread. It reads themeDatabase but touches no views, and each row
            // becomes one ThemeData with its fields taken by cursor position.
            Cursor data = themeDatabase.getThemes();
            List themeList = new ArrayList();
            while (data.moveToNext()) {
                // The seven-entry color array takes columns 6-11 and repeats column 6 in slot 6.
                // refreshSelection builds its saved array to the same pattern.
                int[] colors
                        = new int[]{Color.parseColor("#" + data.getString(6)),
                        Color.parseColor("#" + data.getString(7)),
                        Color.parseColor("#" + data.getString(8)),
                        Color.parseColor("#" + data.getString(9)),
                        Color.parseColor("#" + data.getString(10)),
                        Color.parseColor("#" + data.getString(11)),
                        Color.parseColor("#" + data.getString(6))
                };
                // notchCheck is stored as an integer. Only 1 counts as checked; any other value,
                // including 0, counts as unchecked.
                boolean notchChecked = false;
                if (data.getInt(21) == 1) {
                    notchChecked = true;
                }
                // Arguments follow the cursor's column order and are matched to the constructor
                // purely by position. Swapping two adjacent int columns here would still compile.
                themeList.add(new ThemeData(data.getInt(0),
                        data.getString(1),
                        data.getInt(2),
                        data.getInt(3),
                        data.getInt(4),
                        data.getInt(5),
                        colors,
                        data.getString(12), //shape
                        data.getInt(13),    //checkBackground
                        "#" + data.getString(14),   //colorBg
                        data.getString(15), //linkBg
                        data.getInt(16),
                        data.getInt(17),
                        data.getInt(18),
                        data.getInt(19),
                        data.getInt(20),
                        notchChecked,
                        data.getInt(22),
                        data.getInt(23),
                        data.getInt(24),
                        data.getInt(25),
                        data.getInt(26),
                        data.getString(27),
                        data.getInt(28),
                        data.getInt(29),
                        data.getInt(30),
                        data.getInt(31),
                        data.getString(32)
                ));
            }
            // Closed once every row has been read. A parse failure above leaves the loop before
            // this line.
            data.close();
            return themeList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List loadedThemes) {
            super.onPostExecute(loadedThemes);
            // The screen may have been left while the query ran.
            if (!isAdded()) return;
            // A fresh list is built and assigned before setThemes, so the adapter and
            // onThemeClicked work on the same list. refreshSelection must come after this because
            // it iterates themes.
            themes = new ArrayList<>();
            int i = 0;
            for (Object data : loadedThemes) {
                // add(i, data), with i counting up from 0, appends in the cursor's order.
                themes.add(i, data);
                i++;
            }

            themeAdapter.setThemes(themes);
            //highlight the theme matching the saved settings
            refreshSelection();

            // The progress dialog is closed here or on pause. If loading fails, it stays on screen.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Starts from -1. Only when this app's wallpaper or the overlay service is active does it
     * compare the saved SECOND_ colors and shape with every loaded theme. Example: with matches at
     * positions 1 and 3 out of four themes, idx goes -1, 1, 1, 3, so the last match wins. With no
     * match it stays -1, and that value is passed to the adapter.
     */
    public void refreshSelection() {

        idx = -1;
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(requireContext());
        WallpaperInfo wallpaperInfo
                = myWallpaperManager.getWallpaperInfo();
        // && binds tighter than ||, so the test below reads (own wallpaper active) or (service
        // running).
        boolean windowServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);

        //check if the active wallpaper is this app's or the window service runs
        if(wallpaperInfo!=null &&
                wallpaperInfo.getPackageName().equals(requireContext().getPackageName())
                || windowServiceRunning){
            // Seven entries with the seventh repeating color 1, in line with the array
            // ThemeLoadTask builds. findMatchingTheme compares all seven.
            int[] arr = new int[7];
            String hex0 = Prefs.getString(Prefs.SECOND_COLOR_1, requireContext());
            String hex1 = Prefs.getString(Prefs.SECOND_COLOR_2, requireContext());
            String hex2 = Prefs.getString(Prefs.SECOND_COLOR_3, requireContext());
            String hex3 = Prefs.getString(Prefs.SECOND_COLOR_4, requireContext());
            String hex4 = Prefs.getString(Prefs.SECOND_COLOR_5, requireContext());
            String hex5 = Prefs.getString(Prefs.SECOND_COLOR_6, requireContext());
            String shape = Prefs.getString(Prefs.SECOND_SHAPE, requireContext());
            // Each saved color is the "#RRGGBB" form toHexColor writes, or, while no theme was
            // applied, the editor's fallback colour that Prefs gives.
            arr[0] = Color.parseColor(hex0);
            arr[1] = Color.parseColor(hex1);
            arr[2] = Color.parseColor(hex2);
            arr[3] = Color.parseColor(hex3);
            arr[4] = Color.parseColor(hex4);
            arr[5] = Color.parseColor(hex5);
            arr[6] = Color.parseColor(hex0);
            // findMatchingTheme reads the field idx and the result is stored back into it, so each
            // iteration builds on the previous one.
            for (int i = 0; i < themes.size(); i++) {
                int[] themeColors = ((ThemeData) themes.get(i)).getColors();
                idx = findMatchingTheme(arr, themeColors, shape,
                        ((ThemeData) themes.get(i)).getShape(), i);
            }
        }
        // Runs on every load, so the highlight is recomputed from preferences even when nothing is
        // active.
        themeAdapter.setSelectedPosition(idx);
    }

    /**
     * Linear scan of running services, comparing the fully qualified class name. It returns on the
     * first match, and getActivity() must be non-null when it is called.
     */
    public boolean isServiceRunning(Class classServiceToCheck) {

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (classServiceToCheck.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Only this app's own wallpaper is cleared. Any failure from WallpaperManager.clear, such as a
     * missing permission, is swallowed. The wallpaper may still be set after this returns even
     * though the switch shows off.
     */
    public void clearWallpaper(){
        //clear wallpaper first
        wallpaperEnabled = true;
        // Setting wallpaperEnabled before setChecked(false) keeps them in step. The checked
        // listener then runs with false, and that shows nothing.
        themeSwitch.setChecked(false);
        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(requireContext());
            // WallpaperManager.clear resets the wallpaper to the system default. The try block
            // covers both the instance lookup and the clear.
            if (isWallpaperActive()) myWallpaperManager.clear();
        } catch (Exception e){
        }
    }

    /**
     * idx is the grid position to highlight. With the overlay service running, only the SECOND_
     * set is written and a broadcast with ControlWindow set to "All" is sent on
     * ACTION_CONTROL_WINDOW. Otherwise both sets are written, and the system live-wallpaper
     * chooser for MyWallpaperService opens unless this app's wallpaper is already active.
     */
    public void applyTheme(ThemeData themeData, int idx) {
        boolean windowServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        if(windowServiceRunning){
            // FIRST_ keys keep their previous values on this path.
            saveSecondThemeSet(themeData);
            // Create a new Intent
            Intent intent = new Intent(BroadcastActions.ACTION_CONTROL_WINDOW);
            // Add a key-value pair to the intent
            intent.putExtra("ControlWindow", "All");
            requireContext().sendBroadcast(intent);
            //select my id
            themeAdapter.setSelectedPosition(idx);
        }else{

            //save to prefs
            saveFirstThemeSet(themeData);
            // Both sets get the same theme here, so FIRST_ and SECOND_ hold equal values
            // afterwards.
            saveSecondThemeSet(themeData);
            //check if the active wallpaper is this app's
            if(isWallpaperActive()) {
                //select my id
                themeAdapter.setSelectedPosition(idx);
                // No broadcast or chooser is started when this app's wallpaper is already active;
                // only the preferences and the highlight change.
                return;
            }
            // The highlight is not set on this path. refreshSelection recomputes it when the
            // fragment resumes after the chooser closes.
            Intent intent = new Intent(
                    WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(requireContext(), MyWallpaperService.class)
            );
            // startActivity needs the fragment to be attached, which holds while it handles a grid
            // tap.
            startActivity(intent);//start activity
        }
    }
}
