/*
 * Shared constant names for the app's broadcasts. Each alias holds the same string, so senders and
 * receivers that use different names still match.
 */
package utils;

/**
 * Broadcast actions and extras shared by the theme screens, the overlay service and the live
 * wallpaper. Each value has one string; the callers' names are aliases of it.
 */
public class BroadcastActions {
    /** The overlay's control broadcast; its extra "ControlWindow" names the part to reload. */
    public static final String controlAction = "com.solvovo.photocolorcallerscreen.CONTROL_WINDOW", ACTION_CONTROL_WINDOW = controlAction;
    /** The live wallpaper's broadcast; its command extra is "run" or "stop". */
    public static final String serviceStateAction = "com.solvovo.photocolorcallerscreen.LIVE_WALLPAPER", wallpaperAction = serviceStateAction,
            ACTION_LIVE_WALLPAPER = serviceStateAction, ACTION_WALLPAPER_CONTROL = serviceStateAction;
    /**
     * All four names are the key "command", so an extra put under EXTRA_COMMAND is read back under
     * commandExtra.
     */
    public static final String serviceStateExtra = "command", commandExtra = serviceStateExtra,
            EXTRA_COMMAND = serviceStateExtra, EXTRA_WALLPAPER_COMMAND = serviceStateExtra;
    /** Passed to EdgeLightView's setters: reload the stored value. */
    public static final String DEFAULT_VALUE = "default";
}
