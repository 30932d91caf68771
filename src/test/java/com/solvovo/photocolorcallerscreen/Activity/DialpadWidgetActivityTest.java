/*
 * Robolectric tests of DialpadWidgetActivity using the widget layout's own view ids. They cover
 * digits filling the search query and narrowing the seeded contacts, the call button dialling the
 * typed digits, and loaded contacts reaching the list only through the main looper. They also
 * cover backspace trimming and clearing, and the letter labels following the stored style. The
 * setup matches DialpadActivityTest's, and the waiting helpers are borrowed from that class.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import contacts.TestContactsProvider;
import utils.FontSettings;

@RunWith(RobolectricTestRunner.class)
public class DialpadWidgetActivityTest {
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        TestContactsProvider.ROWS.clear();
        // Two contacts, so filtering on "98" can be seen to narrow the list from two rows to one.
        TestContactsProvider.add(1, "Alice", "5551234", null);
        TestContactsProvider.add(2, "Bob", "5559876", null);
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        // Inline execution lets the contact load finish inside open(); one test replaces it to
        // hold the task instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    DialpadWidgetActivity open() {
        DialpadWidgetActivity activity = Robolectric.setupActivity(DialpadWidgetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void press(DialpadWidgetActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedDigitsFilterTheContactsAndCall() throws Exception {
        DialpadWidgetActivity activity = open();
        // This layout has no view with the banner ad container id.
        assertNull(activity.findViewById(R.id.banner_ad_view_container));
        assertEquals(2, activity.contactAdapter.getItemCount());
        // layout9 then layout8 types "98".
        press(activity, R.id.layout9, R.id.layout8);
        assertEquals("98", activity.searchView.getQuery().toString());
        // Only Bob's 5559876 contains "98", so the list waits down to one row.
        DialpadActivityTest.awaitCount(activity.contactAdapter, 1);
        press(activity, R.id.img_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call carries the typed digits, not the matched contact's number.
        assertEquals("tel:98", call.getData().toString());
    }

    @Test
    public void loadedContactsJoinTheListOnTheMainThread() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DialpadWidgetActivity activity = open();
        // The load runs on its own thread, but the adapter stays empty until the main looper is
        // idled.
        DialpadActivityTest.runOnOwnThread(held);
        assertEquals(0, activity.contactAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.contactAdapter.getItemCount());
    }

    @Test
    public void starHashAndBackspaceKeys() {
        DialpadWidgetActivity activity = open();
        // Pressing 0, star, hash, then backspace leaves "0*", because backspace drops the hash.
        press(activity, R.id.layout0, R.id.layout_star, R.id.layout_hash, R.id.ic_backspace);
        assertEquals("0*", activity.numberInput.getText().toString());
        // The long click empties the field, so the next digit leaves just "5".
        activity.findViewById(R.id.ic_backspace).performLongClick();
        press(activity, R.id.layout5);
        assertEquals("5", activity.numberInput.getText().toString());
    }

    @Test
    public void lettersShowForStyles1_4_9() {
        // Style 9 shows letterText2 and style 2 hides it; each open() reads the style stored just
        // before it.
        FontSettings.getInstance(RuntimeEnvironment.getApplication()).setStyleIndex(9);
        assertEquals(View.VISIBLE, open().letterText2.getVisibility());
        FontSettings.getInstance(RuntimeEnvironment.getApplication()).setStyleIndex(2);
        assertEquals(View.GONE, open().letterText2.getVisibility());
    }
}
