/*
 * Drives ContactAdapter under Robolectric with three contacts: binding rows, clicking their views,
 * and filtering by name or number. Row callbacks are recorded in requested as name:number strings.
 * The data observer counts onChanged calls, and filter() uses that count to tell when a filter
 * result has reached the main thread.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import model.ContactItem;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {
    /**
     * Each entry comes from one listener call, so a contact with an empty name is recorded as
     * ":number".
     */
    final List<String> requested = new ArrayList<>();
    Context context;
    ContactAdapter adapter;

    static ContactItem contact(String name, String number) {
        ContactItem item = new ContactItem();
        item.setName(name);
        item.setNumber(number);
        return item;
    }

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(Activity.class).setup().get();
        List<ContactItem> list = new ArrayList<>();
        list.add(contact("Alice", "5551234"));
        list.add(contact("Bob", "5559876"));
        list.add(contact("Carol", "7771234"));
        adapter = new ContactAdapter(context, list, (name, number) -> requested.add(name + ":" + number));
        // filter() relies on each published filter result notifying this observer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
    }

    ContactAdapter.ContactViewHolder bind(int position) {
        ContactAdapter.ContactViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    int changes;

    /** Filters and waits for the filter thread's result to reach the main thread. */
    List<String> filter(String query) throws InterruptedException {
        int before = changes;
        adapter.getFilter().filter(query);
        // Polls for up to 400 rounds of 5 ms, about two seconds, and idles the main looper each
        // round so the posted result can be delivered. The loop stops as soon as the change count
        // moves. If nothing arrives in time, the list is read anyway and the callers' name
        // assertions fail.
        for (int i = 0; i < 400 && changes == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (Object item : adapter.filteredContacts) {
            names.add(((ContactItem) item).getName());
        }
        // getItemCount must agree with filteredContacts, which shows the count is taken from the
        // filtered list.
        assertEquals(names.size(), adapter.getItemCount());
        return names;
    }

    @Test
    public void rowTapRequestsACallAndTheIconDials() {
        ContactAdapter.ContactViewHolder holder = bind(1);
        assertEquals("Bob", holder.name.getText().toString());
        assertEquals("5559876", holder.phone.getText().toString());
        assertNotNull(((ImageView) holder.itemView.findViewById(2131362567)).getDrawable());
        holder.itemView.findViewById(2131362670).performClick();
        assertEquals(List.of("Bob:5559876"), requested);
        holder.itemView.findViewById(2131362548).performClick();
        // Robolectric records started activities instead of launching them, so the ACTION_CALL
        // intent and its tel: URI can be inspected.
        Intent call = shadowOf((Activity) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5559876", call.getData().toString());
    }

    @Test
    public void aRowReboundToAContactWithNoNameCallsThatContact() {
        adapter.contacts.add(contact("", "5550000"));
        ContactAdapter.ContactViewHolder holder = bind(0);
        // Rebinding the same holder to position 3 must make its click use the new contact, not the
        // one bound first. The empty name still goes through, giving ":5550000".
        adapter.onBindViewHolder(holder, 3);
        holder.itemView.findViewById(2131362670).performClick();
        assertEquals(List.of(":5550000"), requested);
    }

    /** On a device performFiltering runs on the filter's own thread; publishResults runs on the main thread. */
    @Test
    public void onlyThePublishStepChangesTheCountedList() throws Exception {
        Filter filter = adapter.getFilter();
        // The filter methods are protected, so they are reached by reflection. FilterResults is
        // looked up by name because it is a protected nested class of Filter and cannot be named
        // from this package.
        Method perform = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = filter.getClass().getDeclaredMethod("publishResults", CharSequence.class,
                Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        // performFiltering only computes results, so the count stays at 3 until publishResults
        // applies them.
        Object results = perform.invoke(filter, "AL");
        assertEquals(3, adapter.getItemCount());
        publish.invoke(filter, "AL", results);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void filterMatchesNameIgnoringCaseOrPartOfTheNumber() throws InterruptedException {
        assertEquals(List.of("Alice"), filter("AL"));
        // "AL" matched Alice without regard to case. "1234" matches the numbers 5551234 and
        // 7771234 in list order. An empty query brings back the full list.
        assertEquals(List.of("Alice", "Carol"), filter("1234"));
        assertEquals(List.of(), filter("x"));
        assertEquals(List.of("Alice", "Bob", "Carol"), filter(""));
    }
}
