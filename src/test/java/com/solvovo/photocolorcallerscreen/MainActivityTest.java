/*
 * Drives MainActivity's buttons and lifecycle and checks what it starts, requests, toasts and
 * shows. Before each test the activity is built and resumed, and its shadow records every intent
 * it starts. clickAndNext clicks a view, runs the posted work and reduces the next started intent
 * to a comparable string. Startup already asks for the dialer role, so tests that check button
 * intents first clear that record.
 */
package com.solvovo.photocolorcallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.solvovo.photocolorcallerscreen.Activity.HomeActivity;
import com.solvovo.photocolorcallerscreen.Activity.LandingActivity;
import com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller drives lifecycle steps, main is the activity itself, and shadow reads what it
     * started and the results sent back to it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void startMain() {
        // adId is a static field, so it is reset before every test; otherwise a value set by one
        // test would carry into the next.
        AdsHelper.adId = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadow = shadowOf(main);
    }

    /**
     * Returns the class name for an explicit intent, or "action data" for an implicit one. It
     * throws a NullPointerException if the click started nothing.
     */
    private String clickAndNext(int id) {
        main.findViewById(id).performClick();
        // Clicks may post their work, so the main looper runs before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadow.getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void startAsksToBecomeTheDefaultDialer() {
        // The dialer role request is already recorded by the time setup() returns, with request
        // code 100.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals("android.app.role.action.REQUEST_ROLE", request.intent.getAction());
        assertEquals("android.app.role.DIALER", request.intent.getStringExtra("android.intent.extra.ROLE_NAME"));
    }

    @Test
    public void aDeclinedDialerRequestIsNotMadeAgain() {
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Sends back a cancelled result for that request, then runs stop, restart and resume
        // again; a null afterwards means the request was not repeated.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        controller.pause().stop().restart().start().resume();
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void buttonsOpenTheirScreensAndIntents() {
        // Drops the intents recorded at startup, such as the role request, so each read returns
        // the intent from the click.
        shadow.clearNextStartedActivities();
        assertEquals(HomeActivity.class.getName(), clickAndNext(R.id.home));
        assertEquals(ThemesActivity.class.getName(), clickAndNext(R.id.themes));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                clickAndNext(R.id.rate));
        assertEquals("android.intent.action.VIEW https://policy.example/privacy", clickAndNext(R.id.policy));

        // The share intent is read right after the click, with no looper idle in between.
        main.findViewById(R.id.share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));
    }

    @Test
    public void buttonsOpenTheirScreensWhenTheAdIntervalIsNoWholeNumber() {
        // Sets adId to a value that is no whole number; the same buttons must still open the same
        // screens.
        AdsHelper.adId = "2.5";
        // With the overlay permission already allowed, setup can go straight to LandingActivity.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.clearNextStartedActivities();
        assertEquals(HomeActivity.class.getName(), clickAndNext(R.id.home));
        assertEquals(ThemesActivity.class.getName(), clickAndNext(R.id.themes));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        assertEquals(LandingActivity.class.getName(), clickAndNext(R.id.setup));
    }

    @Test
    public void setupAsksForPermissionsThenOverlayThenOpensLanding() {
        shadow.clearNextStartedActivities();
        // Grants the four runtime permissions, so the only step setup still lacks is the overlay
        // permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        main.findViewById(R.id.setup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup then asks for the overlay permission with request code 123 instead of opening the
        // next screen.
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(123, overlay.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.intent.getAction());

        // Once overlays are allowed, the same click opens LandingActivity.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(LandingActivity.class.getName(), clickAndNext(R.id.setup));
    }

    @Test
    public void firstBackShowsAHintAndTheNextOpensTheExitDialog() {
        // The first back press only shows the toast; the test checks that no dialog is shown.
        main.findViewById(R.id.back).performClick();
        assertEquals(" Press Back again to Exit ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        main.findViewById(R.id.back).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // "No" closes the dialog and leaves the activity running; only "yes" on a later dialog
        // finishes it.
        exit.findViewById(R.id.no_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.back).performClick();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes_btn).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }
}
