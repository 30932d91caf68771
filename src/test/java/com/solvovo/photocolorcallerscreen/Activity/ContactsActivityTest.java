/*
 * Robolectric tests of ContactsActivity backed by a TestContactsProvider registered under the
 * contacts authority. Each test adds rows to the provider, opens the activity through open(), and
 * then checks one of four things: the list, the empty text, the search filter, or the call intent
 * that a row tap starts. setUp grants the read-contacts and call permissions. It also makes the
 * paused AsyncTask executor run each task inline, so loading finishes inside open() unless a test
 * swaps the executor to hold the tasks instead.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import contacts.TestContactsProvider;
import task.LocalMediaServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    @Before
    public void setUp() {
        // Granted before any activity is built, so the activity under test starts with both
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        // ROWS is static, so it is cleared first; otherwise contacts added by one test would show
        // up in the next.
        TestContactsProvider.ROWS.clear();
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        // Running each task on the calling thread makes the contact load synchronous for every
        // test that doesn't override this again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    ContactsActivity open() {
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        // Drains work posted to the main looper during creation, such as the adapter update, so
        // callers see a filled list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsThePhonesContactsAndATapCalls() {
        TestContactsProvider.add(1, "Alice", "5551234", null);
        TestContactsProvider.add(2, "Bob", "5559876", null);
        ContactsActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyText).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Adapter position 1 is Bob, the second row added; this needs the list to have laid out
        // its rows during setup, or the holder lookup returns null.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.contact_avatar)).getDrawable());
        row.findViewById(R.id.contact_row).performClick();
        // Lets any work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the tapped row's stored number, 5559876, as a tel: URI.
        assertEquals("tel:5559876", call.getData().toString());
    }

    @Test
    public void typingInTheSearchBoxNarrowsTheListAndClearingItShowsAllAgain() throws Exception {
        TestContactsProvider.add(1, "Alice", "5551234", null);
        TestContactsProvider.add(2, "Bob", "5559876", null);
        ContactsActivity activity = open();
        activity.searchView.setQuery("bo", false);
        // Filtering completes asynchronously, so the test waits on the adapter count rather than
        // asserting at once; "bo" leaves one of the two contacts.
        LocalMediaServer.idleUntil(() -> activity.contactsAdapter.getItemCount() == 1);
        activity.searchView.setQuery("", false);
        // Clearing the query brings back both rows.
        LocalMediaServer.idleUntil(() -> activity.contactsAdapter.getItemCount() == 2);
    }

    @Test
    public void loadedContactsJoinTheListOnTheMainThread() throws Exception {
        TestContactsProvider.add(1, "Alice", "5551234", null);
        List<Runnable> held = new ArrayList<>();
        // Holding the tasks instead of running them lets the test run the load on a separate
        // thread and see when its result reaches the adapter.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ContactsActivity activity = open();
        DialpadActivityTest.runOnOwnThread(held);
        // The background step has finished, yet the adapter is still empty: the result waits on
        // the main looper instead of being applied from the worker thread.
        assertEquals(0, activity.contactsAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.contactsAdapter.getItemCount());
    }

    @Test
    public void noContactsShowsTheEmptyText() {
        // No rows were added, so the load returns nothing, the empty text shows and the adapter
        // stays at zero.
        ContactsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
        assertEquals(0, activity.contactsAdapter.getItemCount());
    }
}
