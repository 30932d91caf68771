/*
 * Stores the dialer's look in its own SharedPreferences file through one shared instance. Setters
 * write with apply, getters read with a fixed default, and the many getters with other names
 * return the same stored value. getInstance is the only way in; it binds the instance to the
 * application context, so the object holds no Activity.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dialer's look: keypad style, font, text and overlay colours, overlay alpha, background image
 * and key sound. Each stored value has one key; the screens read it under several names.
 */
public class FontSettings {
    private static final String FILE = "font_settings";
    private static final String STYLE_INDEX = "styleIndex";
    private static final String FONT_FILE = "fontFile";
    private static final String TEXT_COLOR = "textColor";
    private static final String OVERLAY_COLOR = "overlayColor";
    private static final String ALPHA = "alpha";
    private static final String ALPHA_PROGRESS = "alphaProgress";
    private static final String BACKGROUND_IMAGE = "backgroundImage";
    private static final String BACKGROUND_ID = "backgroundId";
    private static final String TOUCH_SOUND = "touchSound";

    private static FontSettings instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private FontSettings(Context appContext) {
        this.appContext = appContext;
        // MODE_PRIVATE keeps the file to this app.
        prefs = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized FontSettings getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when the application context differs from the one held, so the cached prefs
        // always belong to the current one. synchronized keeps two threads from building two
        // instances.
        if (instance == null || instance.appContext != app) {
            instance = new FontSettings(app);
        }
        return instance;
    }

    // Keypad style index; the font picker saves its grid position here too.
    public void saveSelectedIndex(int index) {
        // apply writes to disk later, but the in-memory value is visible to reads at once, so a
        // getter called right after a setter sees the new value.
        prefs.edit().putInt(STYLE_INDEX, index).apply();
    }

    public void setStyleIndex(int index) {
        saveSelectedIndex(index);
    }

    public int getStyleIndex() {
        // Every name below reads this one int, default 0, so getKeyStyle and getFontPosition
        // always agree.
        return prefs.getInt(STYLE_INDEX, 0);
    }

    public int getBackgroundType() {
        return getStyleIndex();
    }

    public int getImagePosition() {
        return getStyleIndex();
    }

    public int getThemeIndex() {
        return getStyleIndex();
    }

    public int getKeyStyle() {
        return getStyleIndex();
    }

    public int getFontPosition() {
        return getStyleIndex();
    }

    // Font file name under assets/fonts, null until one is picked.
    public void setFontFileName(String name) {
        prefs.edit().putString(FONT_FILE, name).apply();
    }

    public String getFontFileName() {
        return prefs.getString(FONT_FILE, null);
    }

    public String getFontName() {
        return getFontFileName();
    }

    public void setFontColor(int color) {
        prefs.edit().putInt(TEXT_COLOR, color).apply();
    }

    public int getFontColor() {
        // Opaque white by default, as ARGB.
        return prefs.getInt(TEXT_COLOR, 0xFFFFFFFF);
    }

    public int getTextColor() {
        return getFontColor();
    }

    public void setTransparencyColor(int color) {
        prefs.edit().putInt(OVERLAY_COLOR, color).apply();
    }

    public int getTransparencyColor() {
        // Opaque black by default.
        return prefs.getInt(OVERLAY_COLOR, 0xFF000000);
    }

    public int getBackgroundColor() {
        return getTransparencyColor();
    }

    // Overlay alpha as text holding a float; its bar position is progress / 10.
    public void setAlpha(String alpha) {
        prefs.edit().putString(ALPHA, alpha).apply();
    }

    public String getAlpha() {
        // The default "0.5" matches the default progress "5", since 5 / 10 = 0.5. Both are text,
        // so callers parse them.
        return prefs.getString(ALPHA, "0.5");
    }

    public String getBackgroundAlpha() {
        return getAlpha();
    }

    public String getThemeAlpha() {
        return getAlpha();
    }

    public void setAlphaProgress(String progress) {
        prefs.edit().putString(ALPHA_PROGRESS, progress).apply();
    }

    public String getAlphaProgress() {
        return prefs.getString(ALPHA_PROGRESS, "5");
    }

    // Background image as BackgroundConfig.encodeBitmap text, empty until one is saved.
    public void setBackgroundImage(String image) {
        prefs.edit().putString(BACKGROUND_IMAGE, image).apply();
    }

    public String getBackgroundImage() {
        return prefs.getString(BACKGROUND_IMAGE, "");
    }

    public String getBackgroundPath() {
        return getBackgroundImage();
    }

    public String getAvatarPath() {
        return getBackgroundImage();
    }

    public void setBackgroundId(String id) {
        prefs.edit().putString(BACKGROUND_ID, id).apply();
    }

    public String getBackgroundPosition() {
        // Written by setBackgroundId under the same key; the default "0" is the gallery tile's
        // position in BackgroundConfig.getItems.
        return prefs.getString(BACKGROUND_ID, "0");
    }

    public void setTouchSound(boolean on) {
        prefs.edit().putBoolean(TOUCH_SOUND, on).apply();
    }

    public boolean isTouchSound() {
        // Key sound is off until turned on; isSoundEnabled and isDialSoundEnabled read this same
        // value.
        return prefs.getBoolean(TOUCH_SOUND, false);
    }

    public boolean isSoundEnabled() {
        return isTouchSound();
    }

    public boolean isDialSoundEnabled() {
        return isTouchSound();
    }
}
