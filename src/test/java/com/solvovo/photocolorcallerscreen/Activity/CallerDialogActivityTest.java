/*
 * Opens CallerDialogActivity from an intent and checks its three buttons: call back opens the
 * dialer, SMS opens a messaging intent, and close finishes the activity. Robolectric records
 * started activities, so each button's intent is read back with getNextStartedActivity. Without a
 * number, neither action starts anything and a toast is shown instead.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallerDialogActivityTest {
    CallerDialogActivity open(String name, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallerDialogActivity.class);
        // A null number means the intent gets no extras at all, not even the name. That is how the
        // missing-number case is built.
        if (number != null) {
            intent.putExtra("name", name).putExtra("number", number);
        }
        return Robolectric.buildActivity(CallerDialogActivity.class, intent).setup().get();
    }

    @Test
    public void offersCallBackSmsAndClose() {
        CallerDialogActivity activity = open("Alice", "*123#");
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.caller_name)).getText().toString());
        activity.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // "*123#" becomes "*123%23" in the tel: URI because '#' is encoded there, while the sms:
        // URI below keeps it unencoded.
        assertEquals("tel:*123%23", dial.getData().toString());
        activity.findViewById(R.id.btn_sms).performClick();
        // The started activity is a wrapping intent whose EXTRA_INTENT holds the SENDTO intent.
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:*123#", sms.getData().toString());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNumberOnlyToasts() {
        CallerDialogActivity activity = open(null, null);
        activity.findViewById(R.id.btn_call).performClick();
        activity.findViewById(R.id.btn_sms).performClick();
        // Null means neither button started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please enter number first", ShadowToast.getTextOfLatestToast());
    }
}
