/*
 * Puts an Activity's window into full-screen mode by setting FLAG_FULLSCREEN, which hides the
 * status bar.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by the full-screen screens.
 */
public class ActivityHelper {

    public static void setUp(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
