/*
 * Serves as the app's start screen: it fills a native ad slot, binds seven image buttons, and in
 * onStart opens a vendor permission screen and the default-dialer prompt, with onActivityResult
 * asking again under request code 100. The home, themes and setup paths each read AdsHelper.adId.
 * They either hand a callback to AdsHelper.showInterstitialEvery, whose onFinished opens the
 * target screen, or open that screen at once. Setup first checks media, phone and contact
 * permissions through Dexter, then the overlay permission, before the landing screen can open.
 * Back presses are counted, so the first only shows a toast and later ones open a bottom exit
 * dialog.
 */
package com.solvovo.photocolorcallerscreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solvovo.photocolorcallerscreen.Activity.HomeActivity;
import com.solvovo.photocolorcallerscreen.Activity.LandingActivity;
import com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivity;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;

import java.util.List;

/**
 * Start screen. On its first start it asks to become the default dialer, and most buttons route
 * through an optional interstitial ad.
 */
public class MainActivity extends InternetActivity {

    ImageView homeButton;
    /**
     * Rebuilt on each requestPermissions call, because the list differs between API 33 (TIRAMISU)
     * and older versions.
     */
    String[] requiredPermissions;
    ImageView setupButton;
    ImageView themesButton;
    private Activity hostActivity;
    /**
     * Holds the shimmer view of the most recently shown exit dialog and is replaced on each
     * showExitDialog call.
     */
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Counts back presses for the life of this instance; nothing in this class resets it, so every
     * press after the first opens the exit dialog.
     */
    int backPressCount;
    /**
     * Set by onStart before the first dialer prompt; as an instance field it starts false again if
     * the activity is recreated.
     */
    private boolean dialerRequested;

    /**
     * Closes the exit dialog and leaves the activity running.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reaches the landing screen only once the overlay permission is granted on API 26 and up.
     * Otherwise it opens the system overlay settings for this package under request code 123 and
     * stops there. onActivityResult ignores code 123, so after granting, the user must start setup
     * again.
     */
    private void launchLanding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 123);
            return;
        }

        // An empty adId skips the ad and opens the landing screen directly, as does one that is not
        // an int. An int is passed as the last argument to showInterstitialEvery.
        String adsDelay = AdsHelper.adId.trim();
        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                // The anonymous callback opens LandingActivity from onFinished, so when the
                // landing screen appears depends on when AdsHelper calls it.
                AdsHelper.showInterstitialEvery(this, getString(R.string.interstitial1), AdsHelper.adKey, new AdsHelper.AdCallback() {
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        startActivity(new Intent(getApplicationContext(), LandingActivity.class));
                    }
                }, interval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                startActivity(new Intent(getApplicationContext(), LandingActivity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), LandingActivity.class));
        }
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity, not just this screen.
     */
    private void onExitClick(Dialog dialog, View view) {
        dialog.dismiss();
        finishAffinity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Queried on every result, including codes 123 and 225. A null package means there is no
        // default dialer and counts as not being the default.
        String defaultDialerPackage = getSystemService(TelecomManager.class).getDefaultDialerPackage();
        // Only an accepted dialer request (code 100) is handled, and only while this app is still
        // not the default dialer. In that case the request is made again; a decline ends it.
        if (requestCode != 100 || resultCode != RESULT_OK || (defaultDialerPackage != null && defaultDialerPackage.equals(getPackageName()))) {
            return;
        }
        // API 29 and up request the RoleManager dialer role, while older versions send the
        // TelecomManager change-default-dialer intent. Both report back under code 100 and can
        // lead here again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent dialerIntent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            dialerIntent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
            startActivityForResult(dialerIntent, 100);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivityForResult(((RoleManager) getSystemService(Context.ROLE_SERVICE)).createRequestRoleIntent(RoleManager.ROLE_DIALER), 100);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first press makes the count 1 and shows the toast, and the second makes it
        // 2 and opens the exit dialog, as does each press after that.
        int count = this.backPressCount + 1;
        this.backPressCount = count;
        if (count > 1) {
            showExitDialog();
        } else {
            Toast.makeText(getApplicationContext(), " Press Back again to Exit ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.hostActivity = this;
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        RelativeLayout relativeLayout = findViewById(R.id.native_ad_frame);
        // Loads a native ad into the screen's ad frame, with the shimmer view passed alongside it.
        AdsHelper.loadNativeAd(this, relativeLayout, shimmerFrameLayout);
        homeButton = findViewById(R.id.home);
        setupButton = findViewById(R.id.setup);
        themesButton = findViewById(R.id.themes);
        ImageView share = findViewById(R.id.share);
        ImageView rate = findViewById(R.id.rate);
        ImageView policy = findViewById(R.id.policy);
        ImageView back = findViewById(R.id.back);
        // The on-screen back button goes through onBackPressed, so it shares the same press count
        // as the system back action.
        back.setOnClickListener(view -> onBackButtonClick(view));
        homeButton.setOnClickListener(view -> onHomeClick(view));
        setupButton.setOnClickListener(view -> onSetupClick(view));
        themesButton.setOnClickListener(view -> onThemesClick(view));
        share.setOnClickListener(view -> onShareClick(view));
        rate.setOnClickListener(view -> onRateClick(view));
        policy.setOnClickListener(view -> onPrivacyClick(view));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on this screen's first start only, so a return from the prompt stacks no second one.
        String defaultDialerPackage = getSystemService(TelecomManager.class).getDefaultDialerPackage();
        if (!dialerRequested && (defaultDialerPackage == null || !defaultDialerPackage.equals(getPackageName()))) {
            dialerRequested = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The vendor permission screen is started first and the dialer prompt right after,
                // so both launch from one onStart. Each result returns to onActivityResult, where
                // only code 100 is acted on.
                openMiuiPermissionSettings();
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                startActivityForResult(intent, 100);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                openMiuiPermissionSettings();
                startActivityForResult(((RoleManager) getSystemService(Context.ROLE_SERVICE)).createRequestRoleIntent(RoleManager.ROLE_DIALER), 100);
            }
        }
    }

    public void openMiuiPermissionSettings() {
        String manufacturer = Build.MANUFACTURER;
        // Nothing is opened when the overlay permission is already granted.
        if (Settings.canDrawOverlays(this)) {
            return;
        }
        // Build.MANUFACTURER is compared against two names, ignoring case. At API 28 (P) exactly,
        // the >= P branches win, so the application-details variants serve only older versions.
        if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Toast.makeText(this, "Enable this permission to work application functionality completely", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                // onActivityResult does not act on request code 225, so the outcome of this screen
                // is not read back.
                startActivityForResult(intent, 225);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Toast.makeText(this, "Enable this permission to work application functionality completely", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(intent, 225);
                return;
            }
            if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Toast.makeText(this, "Enable this permission to work application functionality completely", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(intent, 225);
                return;
            }
            if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Toast.makeText(this, "Enable this permission to work application functionality completely", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(intent, 225);
            }
        }
    }

    /**
     * Asks through Dexter for the set that fits the running API level. It continues to
     * launchLanding only when every permission is granted and openLanding is exactly "1"; a
     * partial grant or a denial ends silently. A null openLanding would throw once the report
     * arrives.
     */
    public void requestPermissions(final String openLanding) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.requiredPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        } else {
            this.requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        }
        Dexter.withContext(this).withPermissions(this.requiredPermissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List list, PermissionToken permissionToken) {
                // Continuing the token on each rationale callback goes straight back to the system
                // request without showing any explanation screen of its own.
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted() && openLanding.equals("1")) {
                    MainActivity.this.launchLanding();
                }
            }
        }).check();
    }

    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // A transparent window background lets only the layout's own drawing show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.exit_popup_layout);
        // Together with the full display width set below, the dialog sits
        // across the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        // Offsets of 0 keep the dialog flush with the bottom edge and centred, and alpha 1.0 keeps
        // it fully opaque.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.alpha = 1.0f;
        window.setAttributes(attributes);
        // show() comes before the ad load and the listener binding; the views already exist from
        // setContentView, so the lookups below still find them.
        dialog.show();
        shimmerLayout = dialog.findViewById(R.id.shimmer_view_container);
        // Each exit dialog starts its own native ad load into its own frame.
        AdsHelper.loadNativeAd(this, dialog.findViewById(R.id.native_ad_frame), shimmerLayout);
        dialog.findViewById(R.id.no_btn).setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.findViewById(R.id.yes_btn).setOnClickListener(view -> onExitClick(dialog, view));
    }

    /**
     * Example: an adId of " 5 " trims to "5", so 5 goes to showInterstitialEvery with a
     * HomeNavigator whose onFinished opens HomeActivity. "x5" throws NumberFormatException and
     * HomeActivity opens directly.
     */
    private void onHomeClick(View view) {
        String adsDelay = AdsHelper.adId.trim();
        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.interstitial1), AdsHelper.adKey, new HomeNavigator(this), interval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
    }

    private void onPrivacyClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://policy.example/privacy"));
        startActivity(intent);
    }

    /**
     * The store's web details page is tried first, and the market: scheme is used only when no
     * activity can handle that web link.
     */
    private void onRateClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
    }

    /**
     * Below API 26, setup skips the permission check and calls launchLanding directly, whose
     * overlay check also applies only from API 26.
     */
    private void onSetupClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions("1");
        } else {
            launchLanding();
        }
    }

    /**
     * Sends a plain-text message with the store link for this package, and the system resolves
     * which app receives it.
     */
    private void onShareClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Uses the same adId handling as onHomeClick, with a ThemesNavigator that opens ThemesActivity
     * once the ad flow calls onFinished.
     */
    private void onThemesClick(View view) {
        String adsDelay = AdsHelper.adId.trim();
        if (!adsDelay.isEmpty()) {
            try {
                int interval = Integer.parseInt(adsDelay);
                AdsHelper.showInterstitialEvery(this, getString(R.string.interstitial1), AdsHelper.adKey, new ThemesNavigator(this), interval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                startActivity(new Intent(getApplicationContext(), ThemesActivity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), ThemesActivity.class));
        }
    }
}
