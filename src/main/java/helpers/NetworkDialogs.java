/*
 * Keeps at most one dialog in a static field, tied to the activity that showed it.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.solvovo.photocolorcallerscreen.R;

/**
 * The "no internet connection" dialog. It is kept in dialog so that InternetActivity can dismiss
 * it when the network returns.
 */
public class NetworkDialogs {

    public static Dialog dialog;

    public static void showDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            // Same activity: the dialog already showing is kept. Another activity: it is dismissed
            // and replaced.
            if (dialog.getOwnerActivity() == activity) {
                return;
            }
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_internet);
        // Not cancelable, so neither back nor an outside tap closes it; only code dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
