/*
 * Gives every edge-light setting a string key in one SharedPreferences file, with typed static
 * helpers to write and read it. Three screens use three names for the working set, and the live
 * wallpaper uses its own names for the saved set. Each name pair or triple is one string, so a
 * value written under one name is read under any other. Writers call put*, which commit with
 * apply; readers call get*, which fall back to 0, false, null, or the editor's default colours and
 * shape. Each key must be read with the type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's edge-light SharedPreferences. The working set that the theme editor
 * changes live and the overlay reads, and the saved set that the live wallpaper reads, are each one
 * set of keys; the callers' three naming schemes are aliases of the same key.
 */
public class Prefs {
    /**
     * One file holds all keys, so the working and saved sets are told apart only by the Saved
     * suffix.
     */
    private static final String FILE = "edge_light_prefs";

    // Working set: MainSettingActivity's plain names = ThemePickerFragment's WINDOW_* = ThemeFragment's SECOND_*.
    public static final String borderSize = "borderSize", WINDOW_SIZE = borderSize, SECOND_SIZE = borderSize;
    public static final String speed = "speed", WINDOW_SPEED = speed, SECOND_SPEED = speed;
    public static final String cornerTop = "cornerTop", WINDOW_CORNER_TOP = cornerTop, SECOND_CORNER_TOP = cornerTop;
    public static final String cornerBottom = "cornerBottom", WINDOW_CORNER_BOTTOM = cornerBottom, SECOND_CORNER_BOTTOM = cornerBottom;
    /**
     * Colours are stored as text such as "#EB1111", and getString supplies the default for each of
     * the six when none is stored.
     */
    public static final String color1 = "color1", WINDOW_COLOR_1 = color1, SECOND_COLOR_1 = color1;
    public static final String color2 = "color2", WINDOW_COLOR_2 = color2, SECOND_COLOR_2 = color2;
    public static final String color3 = "color3", WINDOW_COLOR_3 = color3, SECOND_COLOR_3 = color3;
    public static final String color4 = "color4", WINDOW_COLOR_4 = color4, SECOND_COLOR_4 = color4;
    public static final String color5 = "color5", WINDOW_COLOR_5 = color5, SECOND_COLOR_5 = color5;
    public static final String color6 = "color6", WINDOW_COLOR_6 = color6, SECOND_COLOR_6 = color6;
    /**
     * This value is also the prefix that getString tests, so any key that starts with "shapeName",
     * the saved one included, falls back to "line".
     */
    public static final String shapeName = "shapeName", WINDOW_SHAPE = shapeName, SECOND_SHAPE = shapeName;
    public static final String checkBackground = "checkBackground", WINDOW_CHECK_BACKGROUND = checkBackground, SECOND_CHECK_BACKGROUND = checkBackground;
    /**
     * Read with getString, which has no fallback for this key, so an unset background colour reads
     * as null.
     */
    public static final String backgroundColor = "backgroundColor", WINDOW_COLOR_BG = backgroundColor, SECOND_COLOR_BG = backgroundColor;
    public static final String linkBg = "linkBg", WINDOW_LINK_BG = linkBg, SECOND_LINK_BG = linkBg;
    public static final String notchTop = "notchTop", WINDOW_NOTCH_TOP = notchTop, SECOND_NOTCH_TOP = notchTop;
    public static final String notchBottom = "notchBottom", WINDOW_NOTCH_BOTTOM = notchBottom, SECOND_NOTCH_BOTTOM = notchBottom;
    public static final String notchHeight = "notchHeight", WINDOW_NOTCH_HEIGHT = notchHeight, SECOND_NOTCH_HEIGHT = notchHeight;
    public static final String notchRadiusBottom = "notchRadiusBottom", WINDOW_NOTCH_RADIUS_BOTTOM = notchRadiusBottom, SECOND_NOTCH_RADIUS_BOTTOM = notchRadiusBottom;
    public static final String notchRadiusTop = "notchRadiusTop", WINDOW_NOTCH_RADIUS_TOP = notchRadiusTop, SECOND_NOTCH_RADIUS_TOP = notchRadiusTop;
    /**
     * A boolean key, read with getBoolean; reading it with getInt or getString throws
     * ClassCastException.
     */
    public static final String notchEnabled = "notchEnabled", WINDOW_NOTCH_CHECK = notchEnabled, SECOND_NOTCH_CHECK = notchEnabled;
    public static final String holeX = "holeX", WINDOW_HOLE_X = holeX, SECOND_HOLE_X = holeX;
    public static final String holeY = "holeY", WINDOW_HOLE_Y = holeY, SECOND_HOLE_Y = holeY;
    public static final String holeRadiusX = "holeRadiusX", WINDOW_HOLE_RADIUS_X = holeRadiusX, SECOND_HOLE_RADIUS_X = holeRadiusX;
    public static final String holeRadiusY = "holeRadiusY", WINDOW_HOLE_RADIUS_Y = holeRadiusY, SECOND_HOLE_RADIUS_Y = holeRadiusY;
    public static final String holeCorner = "holeCorner", WINDOW_HOLE_CORNER = holeCorner, SECOND_HOLE_CORNER = holeCorner;
    /**
     * No fallback in getString, so an unset hole shape reads as null, as does infilityShape.
     */
    public static final String holeShape = "holeShape", WINDOW_HOLE_SHAPE = holeShape, SECOND_HOLE_SHAPE = holeShape;
    // infilitySpeed holds the Infinity shape's width.
    public static final String infilitySpeed = "infilityWidth", WINDOW_INFILITY_WIDTH = infilitySpeed, SECOND_INFILITY_WIDTH = infilitySpeed;
    public static final String infilityHeight = "infilityHeight", WINDOW_INFILITY_HEIGHT = infilityHeight, SECOND_INFILITY_HEIGHT = infilityHeight;
    public static final String infilityRadiusTop = "infilityRadiusTop", WINDOW_INFILITY_RADIUS_TOP = infilityRadiusTop, SECOND_INFILITY_RADIUS_TOP = infilityRadiusTop;
    public static final String infilityRadiusBottom = "infilityRadiusBottom", WINDOW_INFILITY_RADIUS_BOTTOM = infilityRadiusBottom, SECOND_INFILITY_RADIUS_BOTTOM = infilityRadiusBottom;
    public static final String infilityShape = "infilityShape", WINDOW_INFILITY_SHAPE = infilityShape, SECOND_INFILITY_SHAPE = infilityShape;

    // Saved set for the live wallpaper: MainSettingActivity's *Saved = LIVE_* = FIRST_*.
    public static final String borderSizeSaved = "borderSizeSaved", LIVE_SIZE = borderSizeSaved, FIRST_SIZE = borderSizeSaved;
    public static final String speedSaved = "speedSaved", LIVE_SPEED = speedSaved, FIRST_SPEED = speedSaved;
    public static final String cornerTopSaved = "cornerTopSaved", LIVE_CORNER_TOP = cornerTopSaved, FIRST_CORNER_TOP = cornerTopSaved;
    public static final String cornerBottomSaved = "cornerBottomSaved", LIVE_CORNER_BOTTOM = cornerBottomSaved, FIRST_CORNER_BOTTOM = cornerBottomSaved;
    /**
     * Matches the regex in getString, so the saved colours share the working set's defaults:
     * color1Saved falls back to "#EB1111".
     */
    public static final String color1Saved = "color1Saved", LIVE_COLOR_1 = color1Saved, FIRST_COLOR_1 = color1Saved;
    public static final String color2Saved = "color2Saved", LIVE_COLOR_2 = color2Saved, FIRST_COLOR_2 = color2Saved;
    public static final String color3Saved = "color3Saved", LIVE_COLOR_3 = color3Saved, FIRST_COLOR_3 = color3Saved;
    public static final String color4Saved = "color4Saved", LIVE_COLOR_4 = color4Saved, FIRST_COLOR_4 = color4Saved;
    public static final String color5Saved = "color5Saved", LIVE_COLOR_5 = color5Saved, FIRST_COLOR_5 = color5Saved;
    public static final String color6Saved = "color6Saved", LIVE_COLOR_6 = color6Saved, FIRST_COLOR_6 = color6Saved;
    /**
     * Starts with "shapeName", so it shares the working key's "line" fallback.
     */
    public static final String shapeNameSaved = "shapeNameSaved", LIVE_SHAPE = shapeNameSaved, FIRST_SHAPE = shapeNameSaved;
    public static final String checkBackgroundSaved = "checkBackgroundSaved", LIVE_CHECK_BACKGROUND = checkBackgroundSaved, FIRST_CHECK_BACKGROUND = checkBackgroundSaved;
    public static final String backgroundColorSaved = "backgroundColorSaved", LIVE_COLOR_BG = backgroundColorSaved, FIRST_COLOR_BG = backgroundColorSaved;
    public static final String linkBgSaved = "linkBgSaved", LIVE_LINK_BG = linkBgSaved, FIRST_LINK_BG = linkBgSaved;
    public static final String notchTopSaved = "notchTopSaved", LIVE_NOTCH_TOP = notchTopSaved, FIRST_NOTCH_TOP = notchTopSaved;
    public static final String notchBottomSaved = "notchBottomSaved", LIVE_NOTCH_BOTTOM = notchBottomSaved, FIRST_NOTCH_BOTTOM = notchBottomSaved;
    public static final String notchHeightSaved = "notchHeightSaved", LIVE_NOTCH_HEIGHT = notchHeightSaved, FIRST_NOTCH_HEIGHT = notchHeightSaved;
    public static final String notchRadiusBottomSaved = "notchRadiusBottomSaved", LIVE_NOTCH_RADIUS_BOTTOM = notchRadiusBottomSaved, FIRST_NOTCH_RADIUS_BOTTOM = notchRadiusBottomSaved;
    public static final String notchRadiusTopSaved = "notchRadiusTopSaved", LIVE_NOTCH_RADIUS_TOP = notchRadiusTopSaved, FIRST_NOTCH_RADIUS_TOP = notchRadiusTopSaved;
    public static final String notchEnabledSaved = "notchEnabledSaved", LIVE_NOTCH_CHECK = notchEnabledSaved, FIRST_NOTCH_CHECK = notchEnabledSaved;
    public static final String holeXSaved = "holeXSaved", LIVE_HOLE_X = holeXSaved, FIRST_HOLE_X = holeXSaved;
    public static final String holeYSaved = "holeYSaved", LIVE_HOLE_Y = holeYSaved, FIRST_HOLE_Y = holeYSaved;
    public static final String holeRadiusXSaved = "holeRadiusXSaved", LIVE_HOLE_RADIUS_X = holeRadiusXSaved, FIRST_HOLE_RADIUS_X = holeRadiusXSaved;
    public static final String holeRadiusYSaved = "holeRadiusYSaved", LIVE_HOLE_RADIUS_Y = holeRadiusYSaved, FIRST_HOLE_RADIUS_Y = holeRadiusYSaved;
    public static final String holeCornerSaved = "holeCornerSaved", LIVE_HOLE_CORNER = holeCornerSaved, FIRST_HOLE_CORNER = holeCornerSaved;
    public static final String holeShapeSaved = "holeShapeSaved", LIVE_HOLE_SHAPE = holeShapeSaved, FIRST_HOLE_SHAPE = holeShapeSaved;
    /**
     * The saved width key keeps the infilitySpeed name, like its working-set twin.
     */
    public static final String infilitySpeedSaved = "infilityWidthSaved", LIVE_INFILITY_WIDTH = infilitySpeedSaved, FIRST_INFILITY_WIDTH = infilitySpeedSaved;
    public static final String infilityHeightSaved = "infilityHeightSaved", LIVE_INFILITY_HEIGHT = infilityHeightSaved, FIRST_INFILITY_HEIGHT = infilityHeightSaved;
    public static final String infilityRadiusTopSaved = "infilityRadiusTopSaved", LIVE_INFILITY_RADIUS_TOP = infilityRadiusTopSaved, FIRST_INFILITY_RADIUS_TOP = infilityRadiusTopSaved;
    public static final String infilityRadiusBottomSaved = "infilityRadiusBottomSaved", LIVE_INFILITY_RADIUS_BOTTOM = infilityRadiusBottomSaved, FIRST_INFILITY_RADIUS_BOTTOM = infilityRadiusBottomSaved;
    public static final String infilityShapeSaved = "infilityShapeSaved", LIVE_INFILITY_SHAPE = infilityShapeSaved, FIRST_INFILITY_SHAPE = infilityShapeSaved;

    public static final String serviceRunning = "serviceRunning", WINDOW_SERVICE_ON = serviceRunning, WINDOW_SERVICE_ENABLED = serviceRunning;
    /**
     * Both names are one key, so either one tests the same flag.
     */
    public static final String THEMES_SEEDED = "themesSeeded", DEFAULT_THEMES_INSERTED = THEMES_SEEDED;
    public static final String skipWallpaperRunKey = "skipWallpaperRun";
    public static final String screenWidth = "screenWidth";
    public static final String screenHeight = "screenHeight";
    public static final String launchCount = "launchCount";
    // Groups that the overlay loads before it inflates.
    public static final String edgeSettings = "edgeSettings";
    public static final String overlaySettings = "overlaySettings";

    /**
     * getSharedPreferences returns the same cached instance for a file name within a process, so
     * every helper shares one in-memory map.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The argument order is key, value, context, while putString puts context first; the types
     * differ, so a mixed-up call fails to compile.
     */
    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, Context context) {
        // An absent key reads as 0, the same as a stored 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        // Uses apply like the other setters: the new value is readable at once and written to disk
        // later.
        prefs(context).edit().putString(key, value).apply();
    }

    // Colours 1-6 and the shape of both sets read as the theme editor's defaults while none is stored.
    private static final String[] DEFAULT_COLORS = {"#EB1111", "#1A11EB", "#EB11DA", "#11D6EB", "#EBDA11", "#11EB37"};

    public static String getString(String key, Context context) {
        // String.matches needs the whole key to match, and charAt(5) is the digit after "color":
        // "color3Saved" gives index 2, "#EB11DA". Any key that is neither a colour nor a shape key
        // falls back to null.
        String fallback = key.matches("color[1-6](Saved)?") ? DEFAULT_COLORS[key.charAt(5) - '1']
                : key.startsWith(shapeName) ? "line" : null;
        return prefs(context).getString(key, fallback);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        // An absent flag reads as false, so the notch stays off until it is stored as true.
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Reads the store into memory, so the views inflated next read the group's values without
     * waiting on disk. Every group lives in the one store.
     */
    public static void load(String group, Context context) {
        // getAll blocks until the file has been read; the map it returns is dropped.
        prefs(context).getAll();
    }
}
