/*
 * Robolectric tests of DialpadActivity. The keypad's digit, star, hash and backspace keys build
 * the number, and the typed digits drive the contact search. The call and SMS buttons start
 * intents, the look stored in FontSettings themes the keypad, and the touch-sound setting decides
 * whether a key tone plays. setUp seeds two contacts, runs AsyncTask work inline, and gives every
 * media source a 100 ms duration with no preparation delay for the tone player. The static helpers
 * here are also called from ContactsActivityTest and DialpadWidgetActivityTest, so changing them
 * changes those tests too.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import contacts.TestContactsProvider;
import utils.FontSettings;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {
    /**
     * Shared settings instance. Tests write to it before open() whenever the activity must read a
     * stored value while it is being created.
     */
    FontSettings settings;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        TestContactsProvider.ROWS.clear();
        // Alice (5551234) and Bob (5559876) are the fixture used for the filter traces below.
        TestContactsProvider.add(1, "Alice", "5551234", null);
        TestContactsProvider.add(2, "Bob", "5559876", null);
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        settings = FontSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the contact filter's thread to hand its result to the list. */
    static void awaitCount(androidx.recyclerview.widget.RecyclerView.Adapter adapter, int count) throws Exception {
        // Polls up to 400 times with a 5 ms sleep each, about two seconds in all, and stops early
        // once the count matches. It idles the main looper after every sleep so that a result
        // posted from another thread gets applied.
        for (int i = 0; i < 400 && adapter.getItemCount() != count; i++) {
            Thread.sleep(5);
            idle();
        }
        // Asserting after the loop turns a timeout into a failure that reports the last count
        // seen.
        assertEquals(count, adapter.getItemCount());
    }

    /** Runs each held background step on a thread of its own and waits for it. */
    static void runOnOwnThread(List<Runnable> held) throws InterruptedException {
        // Each thread is joined before the next starts, so the steps run one at a time, in list
        // order and off the main thread. Anything they post to the main looper stays queued until
        // the caller idles it.
        for (Runnable step : held) {
            Thread thread = new Thread(step);
            thread.start();
            thread.join();
        }
    }

    DialpadActivity open() {
        DialpadActivity activity = Robolectric.setupActivity(DialpadActivity.class);
        // Idling after setup lets the contact list posted during creation settle before the test
        // reads it.
        idle();
        return activity;
    }

    void press(DialpadActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // One idle after the whole sequence, not after each click, so work posted by all the
        // presses runs before the caller's assertions.
        idle();
    }

    @Test
    public void typedDigitsFilterTheContactsAndCallAfterPermission() throws Exception {
        DialpadActivity activity = open();
        // Both seeded contacts are listed before any digit is typed.
        assertEquals(2, activity.contactAdapter.getItemCount());
        press(activity, R.id.digit_nine_layout, R.id.digit_eight_layout);
        assertEquals("98", activity.numberInput.getText().toString());
        // The typed digits are copied into the search view's query, which is what narrows the
        // list.
        assertEquals("98", activity.searchView.getQuery().toString());
        // Of the seeded numbers only 5559876 contains "98", and the list waits down to that single
        // row.
        awaitCount(activity.contactAdapter, 1);
        press(activity, R.id.dialpad_call_button);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the typed digits "98", not the number of the contact that matched.
        assertEquals("tel:98", call.getData().toString());
    }

    @Test
    public void loadedContactsJoinTheListOnTheMainThread() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DialpadActivity activity = open();
        // The held load runs on its own thread, yet the adapter holds both contacts only after the
        // main looper is idled.
        runOnOwnThread(held);
        assertEquals(0, activity.contactAdapter.getItemCount());
        idle();
        assertEquals(2, activity.contactAdapter.getItemCount());
    }

    @Test
    public void starHashAndBackspaceKeys() {
        DialpadActivity activity = open();
        press(activity, R.id.digit_one_layout, R.id.star_frame, R.id.hash_frame);
        assertEquals("1*#", activity.numberInput.getText().toString());
        press(activity, R.id.clear_button);
        // A click on clear removes only the last character, "#" here.
        assertEquals("1*", activity.numberInput.getText().toString());
        press(activity, R.id.digit_two_layout);
        assertEquals("1*2", activity.numberInput.getText().toString());
        // No idle follows the long click; the next assertion shows the field is emptied at once.
        activity.findViewById(R.id.clear_button).performLongClick();
        assertEquals("", activity.numberInput.getText().toString());
        press(activity, R.id.digit_three_layout);
        assertEquals("3", activity.numberInput.getText().toString());
    }

    @Test
    public void smsNeedsANumberAndContactsButtonOpensContacts() {
        DialpadActivity activity = open();
        press(activity, R.id.dialpad_sms_button);
        // With an empty number the SMS button only shows this toast, and the call button starts
        // nothing at all.
        assertEquals("Please enter number first", ShadowToast.getTextOfLatestToast());
        press(activity, R.id.dialpad_call_button);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        press(activity, R.id.digit_seven_layout, R.id.dialpad_sms_button);
        // The started intent carries the SMS intent as its EXTRA_INTENT extra, so the test unwraps
        // it; "sms:7" holds the single typed digit.
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:7", sms.getData().toString());
        press(activity, R.id.dialpad_contacts_button);
        assertEquals(ContactsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLookThemesTheKeypad() {
        settings.setStyleIndex(4);
        settings.setFontColor(Color.RED);
        settings.setAlpha("0.25");
        DialpadActivity activity = open();
        // The stored font colour reaches the key labels, and the alpha string "0.25" becomes the
        // overlay's alpha of 0.25.
        assertEquals(Color.RED, DialpadActivity.keyLabel5.getCurrentTextColor());
        assertEquals(0.25f, activity.overlayView.getAlpha(), 0.001f);
        // Style index 4 shows extraLabel2. Index 3, stored before a second open(), hides it.
        assertEquals(View.VISIBLE, activity.extraLabel2.getVisibility());
        settings.setStyleIndex(3);
        assertEquals(View.GONE, open().extraLabel2.getVisibility());
    }

    @Test
    public void keyTonePlaysOnlyWhenSoundIsOn() {
        DialpadActivity quiet = open();
        press(quiet, R.id.digit_one_layout);
        // With touch sound off, the tone player is prepared but a key press never moves it past
        // PREPARED.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(quiet.tonePlayer).getState());
        settings.setTouchSound(true);
        DialpadActivity loud = open();
        press(loud, R.id.digit_one_layout);
        // Once touch sound is on, a freshly opened activity moves the player out of PREPARED on
        // the same key press.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(loud.tonePlayer).getState());
    }
}
