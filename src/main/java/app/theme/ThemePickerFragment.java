/*
 * Lists the stored colour themes in a horizontal strip, highlights the one that matches the saved
 * settings, and applies a tapped theme to the live wallpaper or the window service. onViewCreated
 * opens the SQLite store, seeds the sample rows once and attaches the adapter. Each onResume syncs
 * the switch, shows a progress dialog and posts a delayed load. LoadThemesTask reads the rows off
 * the main thread, then showThemes swaps the list into the adapter and runs updateSelection. A tap
 * copies every theme field into the LIVE_ and WINDOW_ preference keys, which updateSelection later
 * reads back to find the match.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper.MyWallpaperService;
import com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager.MyWallpaperWindowMService;

import adapter.SmallThemeAdapter;
import database.ThemeDatabase;
import model.ThemeData;
import utils.BroadcastActions;
import utils.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the theme list, selection index and wallpaper flag for the fragment's lifetime; the
 * background task and the tap handlers read and replace these fields.
 */
public class ThemePickerFragment extends Fragment {

    /**
     * Created by createThemeDatabase during onViewCreated, before any load is posted, and read by
     * LoadThemesTask on its worker thread.
     */
    public ThemeDatabase themeDatabase;
    /**
     * Raw list of ThemeData; showThemes replaces it with a new list and hands that list to the
     * adapter, so adapter positions index straight into it.
     */
    public  List themes;
    public RecyclerView recyclerView;
    public SmallThemeAdapter themeAdapter;
    public ProgressDialog progressDialog;
    /**
     * Minus one means no theme matches; updateSelection resets it first, and matchTheme returns it
     * unchanged on a mismatch.
     */
    private int selectedIndex = -1;
    /**
     * Set in setupRecyclerView before createThemeDatabase runs, because insertDefaultThemes
     * derives the seeded notch and hole positions from it.
     */
    private int screenWidth = 0;
    /**
     * Set false by updateSwitchState when this app's wallpaper is current, and true otherwise or
     * after clearWallpaper; onSwitchToggled reads it to decide on the toast.
     */
    public boolean wallpaperActive = true;
    /**
     * Carries the delayed loadThemes post; onPause removes every pending callback on it.
     */
    private final Handler handler = new Handler();
    public Switch themeSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_themepicker, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The switch shows checked while this app's wallpaper or the window service is running;
        // tapping it turns both off.
        themeSwitch  = view.findViewById(R.id.mySwitch);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the load is posted, so the switch state and wallpaperActive are already
        // current when updateSelection runs after the load.
        updateSwitchState();

        // A fresh dialog is created on each resume; showThemes dismisses it once the themes
        // arrive, and onPause dismisses it if the screen is left first.
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Loading data ...");
        progressDialog.show();

        // The 300 ms delay lets the dialog appear before the load starts; loadThemes then runs on
        // the main thread and starts the task.
        handler.postDelayed(this::loadThemes, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A load not yet started is dropped (onResume posts a new one), and its dialog goes with it.
        handler.removeCallbacksAndMessages(null);
        progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before onResume posts a load, since it creates themeDatabase and themeAdapter,
        // which the task and updateSelection use without null checks.
        setupRecyclerView();
        // Listeners are attached here, so the setChecked call in updateSwitchState during onResume
        // already fires onSwitchToggled.
        setListeners();

    }


    /**
     * Copies each theme field into the LIVE_ keys; colours go through toHexColor, so only six
     * opaque hex digits are kept, and the seventh slot of getColors is not stored because it
     * repeats the first.
     */
    private void saveLiveTheme(ThemeData theme)  {

        Prefs.putInt(Prefs.LIVE_SPEED,theme.getSpeed(),requireContext());
        Prefs.putInt(Prefs.LIVE_CORNER_TOP, theme.getCornerTop(),requireContext());
        Prefs.putInt(Prefs.LIVE_CORNER_BOTTOM, theme.getCornerBottom(),requireContext());
        Prefs.putInt(Prefs.LIVE_NOTCH_TOP,theme.getNotchTop(),requireContext());
        Prefs.putInt(Prefs.LIVE_NOTCH_BOTTOM,theme.getNotchBottom(),requireContext());
        Prefs.putInt(Prefs.LIVE_NOTCH_HEIGHT,theme.getNotchHeight(),requireContext());
        Prefs.putInt(Prefs.LIVE_NOTCH_RADIUS_BOTTOM,theme.getNotchRadiusBottom(),requireContext());
        Prefs.putInt(Prefs.LIVE_NOTCH_RADIUS_TOP,theme.getNotchRadiusTop(),requireContext());
        Prefs.putInt(Prefs.LIVE_HOLE_X,theme.getHoleX(),requireContext());
        Prefs.putInt(Prefs.LIVE_HOLE_Y,theme.getHoleY(),requireContext());
        Prefs.putInt(Prefs.LIVE_HOLE_RADIUS_X,theme.getHoleRadiusX(),requireContext());
        Prefs.putInt(Prefs.LIVE_HOLE_RADIUS_Y,theme.getHoleRadiusY(),requireContext());
        Prefs.putInt(Prefs.LIVE_HOLE_CORNER,theme.getHoleCorner(),requireContext());
        Prefs.putInt(Prefs.LIVE_INFILITY_WIDTH,theme.getInfilityWidth(),requireContext());
        Prefs.putInt(Prefs.LIVE_INFILITY_HEIGHT,theme.getInfilityHeight(),requireContext());
        Prefs.putInt(Prefs.LIVE_INFILITY_RADIUS_TOP,theme.getInfilityRadiusTop(),requireContext());
        Prefs.putInt(Prefs.LIVE_INFILITY_RADIUS_BOTTOM,theme.getInfilityRadiusBottom(),requireContext());

        // Reads indexes 0 to 5, so getColors must hold at least six entries; arrays from
        // queryThemes hold seven.
        int[] colors = theme.getColors();
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_1, toHexColor(colors[0]));
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_2, toHexColor(colors[1]));
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_3, toHexColor(colors[2]));
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_4, toHexColor(colors[3]));
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_5, toHexColor(colors[4]));
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_6, toHexColor(colors[5]));

        Prefs.putString(requireContext(),Prefs.LIVE_HOLE_SHAPE,theme.getHoleShape());
        Prefs.putString(requireContext(),Prefs.LIVE_INFILITY_SHAPE,theme.getInfilityShape());
        Prefs.putInt(Prefs.LIVE_SIZE, theme.getSize(),requireContext());
        Prefs.putBoolean(Prefs.LIVE_NOTCH_CHECK,theme.isNotchCheck(),requireContext());
        Prefs.putString(requireContext(),Prefs.LIVE_SHAPE,theme.getShape());
        Prefs.putInt(Prefs.LIVE_CHECK_BACKGROUND, theme.getCheckBackground(),requireContext());
        Prefs.putString(requireContext(),Prefs.LIVE_COLOR_BG,theme.getColorBg());
        Prefs.putString(requireContext(),Prefs.LIVE_LINK_BG,theme.getLinkBg());

    }

    /**
     * Same fields as saveLiveTheme under the WINDOW_ keys; updateSelection reads WINDOW_COLOR_1 to
     * 6 and WINDOW_SHAPE back, so these writes are what make a theme show as selected.
     */
    private void saveWindowTheme(ThemeData theme) {

        Prefs.putInt(Prefs.WINDOW_SPEED, theme.getSpeed(),requireContext());
        Prefs.putInt(Prefs.WINDOW_CORNER_TOP, theme.getCornerTop(),requireContext());
        Prefs.putInt(Prefs.WINDOW_CORNER_BOTTOM, theme.getCornerBottom(),requireContext());
        Prefs.putInt(Prefs.WINDOW_NOTCH_TOP,theme.getNotchTop(),requireContext());
        Prefs.putInt(Prefs.WINDOW_NOTCH_BOTTOM,theme.getNotchBottom(),requireContext());
        Prefs.putInt(Prefs.WINDOW_NOTCH_HEIGHT,theme.getNotchHeight(),requireContext());
        Prefs.putInt(Prefs.WINDOW_NOTCH_RADIUS_BOTTOM,theme.getNotchRadiusBottom(),requireContext());
        Prefs.putInt(Prefs.WINDOW_NOTCH_RADIUS_TOP,theme.getNotchRadiusTop(),requireContext());
        Prefs.putInt(Prefs.WINDOW_HOLE_X,theme.getHoleX(),requireContext());
        Prefs.putInt(Prefs.WINDOW_HOLE_Y,theme.getHoleY(),requireContext());
        Prefs.putInt(Prefs.WINDOW_HOLE_RADIUS_X,theme.getHoleRadiusX(),requireContext());
        Prefs.putInt(Prefs.WINDOW_HOLE_RADIUS_Y,theme.getHoleRadiusY(),requireContext());
        Prefs.putInt(Prefs.WINDOW_HOLE_CORNER,theme.getHoleCorner(),requireContext());
        Prefs.putInt(Prefs.WINDOW_INFILITY_WIDTH,theme.getInfilityWidth(),requireContext());
        Prefs.putInt(Prefs.WINDOW_INFILITY_HEIGHT,theme.getInfilityHeight(),requireContext());
        Prefs.putInt(Prefs.WINDOW_INFILITY_RADIUS_TOP,theme.getInfilityRadiusTop(),requireContext());
        Prefs.putInt(Prefs.WINDOW_INFILITY_RADIUS_BOTTOM,theme.getInfilityRadiusBottom(),requireContext());
        int[] colors = theme.getColors();
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_1, toHexColor(colors[0]));
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_2, toHexColor(colors[1]));
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_3, toHexColor(colors[2]));
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_4, toHexColor(colors[3]));
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_5, toHexColor(colors[4]));
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_6, toHexColor(colors[5]));

        Prefs.putString(requireContext(),Prefs.WINDOW_HOLE_SHAPE,theme.getHoleShape());
        Prefs.putString(requireContext(),Prefs.WINDOW_INFILITY_SHAPE,theme.getInfilityShape());
        Prefs.putInt(Prefs.WINDOW_SIZE, theme.getSize(),requireContext());
        Prefs.putBoolean(Prefs.WINDOW_NOTCH_CHECK,theme.isNotchCheck(),requireContext());
        Prefs.putString(requireContext(),Prefs.WINDOW_SHAPE,theme.getShape());
        Prefs.putInt(Prefs.WINDOW_CHECK_BACKGROUND, theme.getCheckBackground(),requireContext());
        Prefs.putString(requireContext(),Prefs.WINDOW_COLOR_BG,theme.getColorBg());
        Prefs.putString(requireContext(),Prefs.WINDOW_LINK_BG,theme.getLinkBg());
    }


    /**
     * Recomputes the highlighted theme from the WINDOW_ preferences and pushes it to the adapter,
     * leaving minus one when neither this app's wallpaper nor the window service is running.
     */
    public void updateSelection() {
        selectedIndex = -1;

        WallpaperInfo info = WallpaperManager.getInstance(requireContext()).getWallpaperInfo();
        boolean isWindowActive = isServiceRunning(MyWallpaperWindowMService.class);

        // A null WallpaperInfo means a static wallpaper is set, so only the window service can
        // enable matching then.
        if ((info != null && info.getPackageName().equals(requireContext().getPackageName())) || isWindowActive) {

            String color1 = Prefs.getString(Prefs.WINDOW_COLOR_1,requireContext());
            String color2 = Prefs.getString(Prefs.WINDOW_COLOR_2,requireContext());
            String color3 = Prefs.getString(Prefs.WINDOW_COLOR_3,requireContext());
            String color4 = Prefs.getString(Prefs.WINDOW_COLOR_4,requireContext());
            String color5 = Prefs.getString(Prefs.WINDOW_COLOR_5,requireContext());
            String color6 = Prefs.getString(Prefs.WINDOW_COLOR_6,requireContext());

            // Compared with String.equals inside matchTheme, so the stored shape must equal the
            // theme's shape string exactly.
            String shape = Prefs.getString(Prefs.WINDOW_SHAPE,requireContext());

            // Seven slots with the last repeating colour 1, mirroring how queryThemes fills each
            // ThemeData, so both arrays line up slot for slot in matchTheme.
            int[] targetColors = new int[7];
            // While no theme was applied, Prefs gives the editor's fallback colours.
            targetColors[0] = Color.parseColor(color1);
            targetColors[1] = Color.parseColor(color2);
            targetColors[2] = Color.parseColor(color3);
            targetColors[3] = Color.parseColor(color4);
            targetColors[4] = Color.parseColor(color5);
            targetColors[5] = Color.parseColor(color6);
            targetColors[6] = Color.parseColor(color1);

            // Later matches overwrite earlier ones, so the last match wins.
            for (int i = 0; i < themes.size(); i++) {
                ThemeData theme = (ThemeData) themes.get(i);
                selectedIndex = matchTheme(targetColors, theme.getColors(), shape, theme.getShape(), i);

            }
        }

        // Called on every pass, so the adapter clears its highlight when nothing matched.
        themeAdapter.setSelectedPosition(selectedIndex);

    }


    /**
     * Recomputes wallpaperActive and the switch state; when this app's wallpaper is current it
     * also broadcasts the "stop" command on ACTION_WALLPAPER_CONTROL.
     */
    private void updateSwitchState() {
        WallpaperManager wm = WallpaperManager.getInstance(requireContext());
        WallpaperInfo currentWallpaper = wm.getWallpaperInfo();

        boolean isOwnWallpaper = (currentWallpaper != null &&
                currentWallpaper.getPackageName().equals(requireContext().getPackageName()));

        if (isOwnWallpaper) {
            wallpaperActive = false;
            Intent intent = new Intent(BroadcastActions.ACTION_WALLPAPER_CONTROL);
           intent.putExtra(BroadcastActions.EXTRA_WALLPAPER_COMMAND,"stop");
            requireContext().sendBroadcast(intent);
        } else {
            wallpaperActive = true;
        }

        boolean isWindowActive = isServiceRunning(MyWallpaperWindowMService.class);
        // Checked if this app's wallpaper is current or the window service is running; setChecked
        // reaches onSwitchToggled only when the state actually changes.
        themeSwitch.setChecked(!wallpaperActive || isWindowActive);
    }


    private boolean isOwnWallpaperActive() {
        // Compares the live wallpaper's package with this app's; a static wallpaper yields null
        // info and so returns false.
        WallpaperInfo info = WallpaperManager.getInstance(requireContext()).getWallpaperInfo();
        return info != null && info.getPackageName().equals(requireContext().getPackageName());
    }

    // Returns index when colors and shape match, otherwise keeps the current selection
    private int matchTheme(int[] target, int[] theme, String shape, String themeShape, int index) {
        // All seven slots must be equal and the shapes equal; for example, equal colours but
        // shapes "line" and "heart" return selectedIndex, so an earlier match at index 2 survives
        // a later near-match. Both arrays need at least seven entries.
        for (int j = 0; j < 7; j++) {
            if (target[j] != theme[j] || !shape.equals(themeShape)) return selectedIndex;
        }
        return index;
    }

    private String toHexColor(int color) {
        // Masks off the alpha byte and pads to six uppercase hex digits, so 0x80123ABC gives
        // "#123ABC" and 0x00000ABC gives "#000ABC"; Color.parseColor then reads the six-digit form
        // back as fully opaque.
        return "#" + String.format("%06X", (0xFFFFFF & color));
    }


    private void createThemeDatabase() {
        // Database version 1 with a table created only if absent, so this call is safe on every
        // setup; queryThemes reads columns by position in this declared order (Id 0, colours 6 to
        // 11, shape 12, notchCheck 21, infilityShape 32), so adding or reordering a column means
        // changing those indexes and every seeded INSERT.
        themeDatabase = new ThemeDatabase(requireContext(), "ThemeDataBase", null, 1);
        themeDatabase.execSql("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER," +
                "cornerTop INTEGER, cornerBottom INTEGER, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, shape TEXT, checkBackground INTEGER," +
                " colorBg TEXT, linkBg TEXT, notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER, notchRadiusTop INTEGER, notchCheck INTEGER," +
                " holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER, holeShape TEXT, infilityWidth INTEGER, infilityHeight INTEGER," +
                " infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT)");

        // Runs after the table exists and after screenWidth is set.
        insertDefaultThemes();
    }

    private void setListeners() {
        // On a tap the Switch first toggles, firing the checked-change listener, then calls this
        // click listener, which forces it back off; so a tap on an unchecked switch briefly checks
        // it and may show the toast.
        themeSwitch.setOnClickListener(this::onSwitchClicked);
        themeSwitch.setOnCheckedChangeListener(this::onSwitchToggled);
    }

    private void setupRecyclerView() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Full display width in pixels; it feeds only the seeded sample geometry.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Starts empty so the adapter has a list to bind before the background load replaces it.
        themes = new ArrayList<>();
        createThemeDatabase();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        // The callback receives an adapter position, which onThemeSelected uses as an index into
        // themes.
        themeAdapter = new SmallThemeAdapter(themes, requireContext(),i -> onThemeSelected(i));

        // The strip scrolls horizontally, one row of themes.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        recyclerView.setAdapter(themeAdapter);
    }

    private void insertDefaultThemes() {
        // Seeds the samples only once per install; the flag lives in preferences.
        boolean isInserted = Prefs.getBoolean(Prefs.DEFAULT_THEMES_INSERTED, requireContext());
        if (!isInserted) {
            // With a 1080 px wide screen, center is 540 and edge is 340; each row stores edge as
            // notchTop and notchBottom and center as holeX. Screens narrower than 400 px give a
            // negative edge.
            int center = screenWidth / 2;
            int edge = center - 200;

            // Each row passes null for Id so AUTOINCREMENT assigns it; colours are stored without
            // "#", which queryThemes adds back, and eight-digit values are read as ARGB by
            // Color.parseColor.
            String sample0 = "INSERT INTO Themes VALUES(null,'Color sample 0','7','25','50','50','"+colorString("EB1111")+"','"+colorString("1A11EB")+"','"+colorString("EB11DA")+"','"+colorString("11D6EB")+"','"+colorString("EBDA11")+"','"+colorString("11EB37")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample1 = "INSERT INTO Themes VALUES(null,'Color sample 1','7','25','50','50','"+colorString("ee0979")+"','"+colorString("ff6a00")+"','"+colorString("ee0979")+"','"+colorString("ff6a00")+"','"+colorString("ee0979")+"','"+colorString("ff6a00")+"','"+colorString("heart")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample3 = "INSERT INTO Themes VALUES(null,'Color sample 3','7','25','50','50','"+colorString("00fdff")+"','"+colorString("00fdff")+"','"+colorString("00fdff")+"','"+colorString("b7f348")+"','"+colorString("00fdff")+"','"+colorString("00fdff")+"','"+colorString("sun")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample2 = "INSERT INTO Themes VALUES(null,'Color sample 2','7','25','50','50','"+colorString("ff1926")+"','"+colorString("ff1926")+"','"+colorString("ff1926")+"','"+colorString("ff28af")+"','"+colorString("ff28af")+"','"+colorString("ff28af")+"','"+colorString("dot")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample4 = "INSERT INTO Themes VALUES(null,'Color sample 4','7','25','50','50','"+colorString("f9b642")+"','"+colorString("f9b642")+"','"+colorString("f9b642")+"','"+colorString("9c5c04")+"','"+colorString("f9b642")+"','"+colorString("f9b642")+"','"+colorString("moon")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample5 = "INSERT INTO Themes VALUES(null,'Color sample 5','7','25','50','50','"+colorString("7303c0")+"','"+colorString("ec38bc")+"','"+colorString("fdeff9")+"','"+colorString("7303c0")+"','"+colorString("ec38bc")+"','"+colorString("fdeff9")+"','"+colorString("snow")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample6 = "INSERT INTO Themes VALUES(null,'Color sample 6','7','25','50','50','"+colorString("1a2a6c")+"','"+colorString("b21f1f")+"','"+colorString("ec38bc")+"','"+colorString("1a2a6c")+"','"+colorString("b21f1f")+"','"+colorString("ec38bc")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample7 = "INSERT INTO Themes VALUES(null,'Color sample 7','7','25','50','50','"+colorString("40E0D0")+"','"+colorString("FF8C00")+"','"+colorString("FF0080")+"','"+colorString("40E0D0")+"','"+colorString("FF8C00")+"','"+colorString("FF0080")+"','"+colorString("heart")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample8 = "INSERT INTO Themes VALUES(null,'Color sample 8','7','25','50','50','"+colorString("1E9600")+"','"+colorString("FFF200")+"','"+colorString("FF0080")+"','"+colorString("1E9600")+"','"+colorString("FFF200")+"','"+colorString("FF0080")+"','"+colorString("sun")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample10 = "INSERT INTO Themes VALUES(null,'Color sample 10','7','25','50','50','"+colorString("ffffffff")+"','"+colorString("ff00562b")+"','"+colorString("ffff8000")+"','"+colorString("ffffffff")+"','"+colorString("ff00562b")+"','"+colorString("ffff8000")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample11 = "INSERT INTO Themes VALUES(null,'Color sample 11','7','25','50','50','"+colorString("ffff30f6")+"','"+colorString("ff56f3ff")+"','"+colorString("ffff1926")+"','"+colorString("ffff30f6")+"','"+colorString("ff56f3ff")+"','"+colorString("ffff1926")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample12 = "INSERT INTO Themes VALUES(null,'Color sample 12','7','25','50','50','"+colorString("ffffef00")+"','"+colorString("ffff1528")+"','"+colorString("ff00fdff")+"','"+colorString("ffffef00")+"','"+colorString("ffff1528")+"','"+colorString("ff00fdff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample13 = "INSERT INTO Themes VALUES(null,'Color sample 13','7','25','50','50','"+colorString("ffffef00")+"','"+colorString("ffff1528")+"','"+colorString("ff00fdff")+"','"+colorString("ffffef00")+"','"+colorString("ffff1528")+"','"+colorString("ff00fdff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample14 = "INSERT INTO Themes VALUES(null,'Color sample 14','7','25','50','50','"+colorString("3a00ff")+"','"+colorString("f324da")+"','"+colorString("ffffff")+"','"+colorString("3a00ff")+"','"+colorString("f324da")+"','"+colorString("ffffff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample15 = "INSERT INTO Themes VALUES(null,'Color sample 15','7','25','50','50','"+colorString("ff0737")+"','"+colorString("ff6600")+"','"+colorString("ffffff")+"','"+colorString("ff0737")+"','"+colorString("ff6600")+"','"+colorString("ffffff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample16 = "INSERT INTO Themes VALUES(null,'Color sample 16','7','25','50','50','"+colorString("2eb7fd")+"','"+colorString("3e4dfc")+"','"+colorString("ffffff")+"','"+colorString("2eb7fd")+"','"+colorString("3e4dfc")+"','"+colorString("ffffff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample17 = "INSERT INTO Themes VALUES(null,'Color sample 17','7','25','50','50','"+colorString("ff70e6")+"','"+colorString("f400a6")+"','"+colorString("ffffff")+"','"+colorString("ff70e6")+"','"+colorString("f400a6")+"','"+colorString("ffffff")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample18 = "INSERT INTO Themes VALUES(null,'Color sample 18','7','25','50','50','"+colorString("86a8e7")+"','"+colorString("5ffbf1")+"','"+colorString("d16ba5")+"','"+colorString("86a8e7")+"','"+colorString("5ffbf1")+"','"+colorString("d16ba5")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample19 = "INSERT INTO Themes VALUES(null,'Color sample 19','7','25','50','50','"+colorString("000000")+"','"+colorString("ff0936")+"','"+colorString("2fb4fe")+"','"+colorString("000000")+"','"+colorString("5ffbf1")+"','"+colorString("2fb4fe")+"','"+colorString("line")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";
            String sample9 = "INSERT INTO Themes VALUES(null,'Color sample 9','7','25','50','50','"+colorString("12c2e9")+"','"+colorString("c471ed")+"','"+colorString("f64f59")+"','"+colorString("12c2e9")+"','"+colorString("c471ed")+"','"+colorString("f64f59")+"','"+colorString("snow")+"','0','"+colorString("000000")+"','"+colorString("link")+"','"+edge+"','"+edge+"','150','50','50','0','"+center+"','100','60','60','50','"+colorString("No")+"','100','50','30','30','"+colorString("No")+"')";

            // Ids follow this execution order, not the sample numbers.
            themeDatabase.execSql(sample10);
            themeDatabase.execSql(sample11);
            themeDatabase.execSql(sample12);
            themeDatabase.execSql(sample13);
            themeDatabase.execSql(sample14);
            themeDatabase.execSql(sample15);
            themeDatabase.execSql(sample16);
            themeDatabase.execSql(sample17);
            themeDatabase.execSql(sample18);
            themeDatabase.execSql(sample19);


            themeDatabase.execSql(sample0);
            themeDatabase.execSql(sample2);
            themeDatabase.execSql(sample1);
            themeDatabase.execSql(sample3);
            themeDatabase.execSql(sample4);
            themeDatabase.execSql(sample5);
            themeDatabase.execSql(sample6);

            themeDatabase.execSql(sample7);
            themeDatabase.execSql(sample8);

            themeDatabase.execSql(sample9);

            // Written only after every insert returns, so an exception part-way leaves the flag
            // unset and the whole batch runs again at the next setup.
            Prefs.putBoolean(Prefs.DEFAULT_THEMES_INSERTED, true, requireContext());
        }
    }

    private String colorString(String color) {
        // Returns its argument unchanged; the INSERT strings use it only to wrap literal values.
        return color;
    }

    private void onSwitchClicked(View v) {
        // Whatever the tap did to the switch, it ends up off; clearWallpaper repeats this and also
        // resets wallpaperActive.
        themeSwitch.setChecked(false);
        clearWallpaper();
        wallpaperActive = true;

        // Only a running window service is stopped, and its enabled flag in preferences is cleared
        // with it.
        if (isServiceRunning(MyWallpaperWindowMService.class)) {
            Intent intent = new Intent(requireContext(), MyWallpaperWindowMService.class);
            intent.setAction("test.action.stop");
            requireContext().stopService(intent);
             Prefs.putBoolean(Prefs.WINDOW_SERVICE_ENABLED, false,requireContext());
        }
    }

    private void onSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        // A tap on the off switch checks it while nothing runs; updateSwitchState checks it only
        // when this app's wallpaper or the window service is active, and then no toast is due.
        if (isChecked && wallpaperActive && !isServiceRunning(MyWallpaperWindowMService.class)) {
            Toast.makeText(requireContext(), "No topic selected", Toast.LENGTH_SHORT).show();
        }
    }

    private void onThemeSelected(int position) {
        // Relies on themes being the same list the adapter shows, which showThemes ensures by
        // passing it to setItems.
        ThemeData selectedTheme = (ThemeData) themes.get(position);
        applyTheme(selectedTheme, position);
    }

    private void loadThemes() {
        // The single empty string is never read by queryThemes; it only fills the varargs array.
        new LoadThemesTask().execute(new String[]{""});
    }

    public boolean isServiceRunning(Class<?> service) {
        // Matches by fully qualified class name against the running services reported for this
        // app.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }

    public void clearWallpaper() {
        wallpaperActive = true;
        themeSwitch.setChecked(false);
        try {
            // Only this app's own wallpaper is cleared; any exception from clearing is swallowed.
            if (isOwnWallpaperActive()) WallpaperManager.getInstance(requireContext()).clear();

        } catch (Exception ignored) {

        }
    }

    /**
     * doInBackground runs the query on a worker thread, and onPostExecute brings the result back
     * to the main thread, where views and the adapter are touched.
     */
    public class LoadThemesTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] args) {
            // The cast holds because loadThemes passes a String array as the varargs array itself.
            return queryThemes((String[]) args);
        }

        @Override
        public void onPostExecute(Object result) {
            showThemes((List) result);
        }

        public List queryThemes(String... params) {
            // The row order from getThemes sets the order of the strip and so the positions used
            // by onThemeSelected and updateSelection.
            Cursor cursor = themeDatabase.getThemes();
            List<ThemeData> tempList = new ArrayList<>();

            while (cursor.moveToNext()) {
                // Slot 6 repeats colour 1 so this array matches the seven-slot target built in
                // updateSelection.
                int[] colors = new int[7];
                colors[0] = Color.parseColor("#" + cursor.getString(6));
                colors[1] = Color.parseColor("#" + cursor.getString(7));
                colors[2] = Color.parseColor("#" + cursor.getString(8));
                colors[3] = Color.parseColor("#" + cursor.getString(9));
                colors[4] = Color.parseColor("#" + cursor.getString(10));
                colors[5] = Color.parseColor("#" + cursor.getString(11));
                colors[6] = Color.parseColor("#" + cursor.getString(6));

               // notchCheck is stored as an integer; only 1 counts as true.
               boolean isNotchChecked = cursor.getInt(21) ==1;

                // Arguments follow the table's column order; colorBg gets a "#" prefix here while
                // linkBg and the shape columns are passed as stored.
                tempList.add(new ThemeData(
                        cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getInt(5), colors, cursor.getString(12), cursor.getInt(13),
                        "#" + cursor.getString(14), cursor.getString(15), cursor.getInt(16), cursor.getInt(17),
                        cursor.getInt(18), cursor.getInt(19), cursor.getInt(20), isNotchChecked,
                        cursor.getInt(22), cursor.getInt(23), cursor.getInt(24), cursor.getInt(25),
                        cursor.getInt(26), cursor.getString(27), cursor.getInt(28), cursor.getInt(29),
                        cursor.getInt(30), cursor.getInt(31), cursor.getString(32)
                ));
            }
            // Closed after the loop; an unparsable colour string throws from Color.parseColor
            // before this point.
            cursor.close();
            return tempList;
        }

        public void showThemes(List themeList) {
            super.onPostExecute(themeList);
            // The screen may have been left while the query ran.
            if (!isAdded()) return;
            // Builds a fresh list instead of reusing the old one, so the adapter and
            // onThemeSelected see the new rows in query order.
            themes = new ArrayList<>();
            int count = 0;
            for (Object t : themeList) themes.add(count++, t);

            themeAdapter.setItems(themes);

            // Runs after setItems so the matched index refers to the rows now shown.
            updateSelection();
            // The dialog may already have been dismissed by onPause, hence the check.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * While the window service runs, only WINDOW_ keys are written; otherwise both sets are
     * written and the live wallpaper is either already this app's or is offered through the system
     * picker.
     */
    public void applyTheme(ThemeData selectedTheme, int position) {
        if (isServiceRunning(MyWallpaperWindowMService.class)) {

            saveWindowTheme(selectedTheme);
            Intent intent = new Intent(BroadcastActions.ACTION_CONTROL_WINDOW);
            // Sent after the WINDOW_ preferences are written, so a receiver acting on "All" reads
            // the new values.
            intent.putExtra("ControlWindow", "All");
            requireContext().sendBroadcast(intent);
            themeAdapter.setSelectedPosition(position);

        } else {

            // Both sets are written here, so updateSelection can match this theme from the WINDOW_
            // keys even when only the live wallpaper runs.
            saveLiveTheme(selectedTheme);
            saveWindowTheme(selectedTheme);

            if (isOwnWallpaperActive()) {
                // The highlight is set at once only when this app's wallpaper is already current.
                themeAdapter.setSelectedPosition(position);

            } else {

                // Opens the system live-wallpaper preview for MyWallpaperService; no highlight is
                // set here, and after returning, onResume reloads and updateSelection marks the
                // theme if the wallpaper was set.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(requireContext(), MyWallpaperService.class));
                startActivity(intent);
            }
        }
    }
}
