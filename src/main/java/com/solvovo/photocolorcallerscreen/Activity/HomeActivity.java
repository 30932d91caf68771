/*
 * Home screen hub: it fills a banner slot with a native ad and wires six feature buttons, a back
 * arrow and a shortcut button. Each feature click reads AdsHelper.adId. When that trims to an int,
 * AdsHelper.showInterstitialEvery runs with the matching callback class, which opens the target
 * screen once the ad flow finishes; otherwise the screen opens straight away. The shortcut button
 * first checks that the launcher can pin shortcuts, then shows a dialog whose OK button asks the
 * launcher to pin a dialpad shortcut.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;

import java.util.Iterator;

public class HomeActivity extends InternetActivity {

    ImageView dialpadButton,contactsButton,settingButton,backgroundButton,themeButton,fontButton,shortcutButton;
    private Activity hostActivity;
    /**
     * Builds the dialog from dialog_shortcut. The gotit button only closes it, while ok closes it
     * and requests the pinned shortcut, so nothing is pinned unless ok is tapped.
     */
    private void showShortcutDialog() {
        Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_shortcut, null);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.gotit).setOnClickListener(view -> dismissDialog(dialog, view));

        dialogView.findViewById(R.id.ok).setOnClickListener(view -> addShortcut(dialog, view));

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Pins a launcher shortcut labelled DialPad whose intent opens DialpadActivity with the extras
     * type=sort and duplicate=false.
     */
    private void addShortcut(Dialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(getApplicationContext(), DialpadActivity.class);
        intent.putExtra("type", "sort");
        // A shortcut intent needs an action set, so ACTION_MAIN is added here together with the
        // duplicate extra.
        intent.setAction(Intent.ACTION_MAIN).putExtra("duplicate", false);

        // The fixed id "#1" makes every request describe the same shortcut. The null callback
        // means the app gets no notice of whether the user accepted the pin prompt.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), new ShortcutInfoCompat.Builder(this, "#1")
                .setIntent(intent)
                .setShortLabel("DialPad")
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_shortcut)).build(), null);
        // Shown as soon as the request is made, whether or not the launcher actually ends up
        // pinning the shortcut.
        Toast.makeText(this, "Shortcut Added", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The native ad is loaded into main_ad_banner before any button is wired, and the shimmer
        // container is handed to AdsHelper along with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hostActivity = this;
        ShimmerFrameLayout container = findViewById(R.id.shimmer_view_container_main);
        RelativeLayout admob = findViewById(R.id.main_ad_banner);

        AdsHelper.loadNativeAd(this,admob,container);



        findViewById(R.id.back_arrow_home_back).setOnClickListener(this::onBackClicked);
        dialpadButton=findViewById(R.id.dialpad_button);
        contactsButton=findViewById(R.id.contacts_button);
        settingButton=findViewById(R.id.setting_button);
        backgroundButton=findViewById(R.id.background_button);
        themeButton=findViewById(R.id.theme_button);
        fontButton=findViewById(R.id.font_button);

        shortcutButton=findViewById(R.id.add_short_cut_button);

        // Each of these six listeners follows the ad-gated flow documented on onDialpadClicked and
        // differs only in its callback class and target screen.
        dialpadButton.setOnClickListener(this::onDialpadClicked);
        contactsButton.setOnClickListener(this::onContactsClicked);
        backgroundButton.setOnClickListener(this::onBackgroundClicked);
        themeButton.setOnClickListener(this::onThemeClicked);
        fontButton.setOnClickListener(this::onFontClicked);
        settingButton.setOnClickListener(this::onSettingClicked);

        // Only the shortcut button skips the ad flow and goes through the launcher-support check
        // instead.
        shortcutButton.setOnClickListener(this::onShortcutClicked);






    }



    /**
     * The on-screen back arrow behaves exactly like the system back button.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * An empty AdsHelper.adId skips the ad and opens the screen at once, as does one that is not an
     * int. An int (the id is trimmed first) is passed last to showInterstitialEvery, and
     * DialpadCallback opens the screen when the ad flow finishes.
     */
    private void onDialpadClicked(View v){
        // Example: " 3 " trims to "3", giving an interval of 3 for showInterstitialEvery, while
        // "abc" throws NumberFormatException and lands in the catch below.
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new com.solvovo.photocolorcallerscreen.Activity.DialpadCallback(this), interval);
            } catch (NumberFormatException e) {

                // A non-numeric id is logged, and the user still reaches the screen, without an
                // ad.
                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), DialpadActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), DialpadActivity.class));
        }
    }

    /**
     * Same flow as onDialpadClicked, with ContactsCallback opening ContactsActivity after the ad
     * flow.
     */
    private void onContactsClicked(View v){
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new ContactsCallback(this), interval);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), ContactsActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), ContactsActivity.class));
        }
    }

    /**
     * Same flow as onDialpadClicked, with BackgroundCallback opening ChangeBackgroundActivity
     * after the ad flow.
     */
    private void onBackgroundClicked(View v){
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new BackgroundCallback(this), interval);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), ChangeBackgroundActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), ChangeBackgroundActivity.class));
        }
    }

    /**
     * Same flow as onDialpadClicked, with ThemeCallback opening ChangeThemeActivity after the ad
     * flow.
     */
    private void onThemeClicked(View v){
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new ThemeCallback(this), interval);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), ChangeThemeActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), ChangeThemeActivity.class));
        }
    }

    /**
     * Same flow as onDialpadClicked, with FontCallback opening ChangeFontActivity after the ad
     * flow.
     */
    private void onFontClicked(View v){
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new FontCallback(this), interval);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), ChangeFontActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), ChangeFontActivity.class));
        }
    }

    /**
     * Same flow as onDialpadClicked, with SettingCallback opening SettingActivity after the ad
     * flow.
     */
    private void onSettingClicked(View v){
        String adId = AdsHelper.adId.trim();
        if (!adId.isEmpty()) {
            try {
                int interval = Integer.parseInt(adId);
                AdsHelper.showInterstitialEvery(this, getString(R.string.admob_interstitial_id), AdsHelper.adKey, new SettingCallback(this), interval);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                startActivity(new Intent(this.getApplicationContext(), SettingActivity.class));
            }
        }else{
            startActivity(new Intent(this.getApplicationContext(), SettingActivity.class));
        }
    }

    /**
     * Support is checked before the dialog appears, so the user gets the toast at once when
     * pinning cannot work instead of a dialog whose OK does nothing useful.
     */
    private void onShortcutClicked(View v){
        if (isShortcutSupported(this)) {
            showShortcutDialog();
        } else {
            Toast.makeText(this, "launcher does not support short cut icon", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * On Android O and above the answer comes straight from
     * ShortcutManager.isRequestPinShortcutSupported. Below O, the app must hold the permission and
     * some launcher must register for the install-shortcut broadcast.
     */
    public boolean isShortcutSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            return shortcutManager.isRequestPinShortcutSupported();
        }
        // Below O, the app must hold the install-shortcut permission.
        if (ContextCompat.checkSelfPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Only receivers of the install-shortcut broadcast count; if none is registered, no
        // launcher on the device accepts the request.
        Iterator<ResolveInfo> it = context.getPackageManager().queryBroadcastReceivers(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0).iterator();
        if (!it.hasNext()) {
            return false;
        }
        // Only the first matching receiver is inspected. It qualifies when it demands no
        // permission, or the same install-shortcut permission the app was just confirmed to hold.
        ResolveInfo receiver = it.next();
        return TextUtils.isEmpty(receiver.activityInfo.permission) || "com.android.launcher.permission.INSTALL_SHORTCUT".equals(receiver.activityInfo.permission);
    }


}
