/*
 * A dialog with no title and the loading layout as its content.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.solvovo.photocolorcallerscreen.R;

/**
 * Plain "loading ad" dialog that AdsHelper shows while an interstitial is about to open.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_ad);
    }
}
