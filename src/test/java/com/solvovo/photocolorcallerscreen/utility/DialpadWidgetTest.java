/*
 * Builds one instance of the dial pad widget, clicks its dial icon and checks that
 * DialpadWidgetActivity is started from the application context.
 */
package com.solvovo.photocolorcallerscreen.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvovo.photocolorcallerscreen.Activity.DialpadWidgetActivity;
import com.solvovo.photocolorcallerscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialpadWidgetTest {
    @Test
    public void dialIconOpensTheWidgetDialer() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The returned id selects the widget's inflated view, which is the view that gets clicked.
        int id = shadowOf(manager).createWidget(DialpadWidget.class, R.layout.dialpad_widget);
        shadowOf(manager).getViewFor(id).findViewById(R.id.ic_dial).performClick();
        // Running the main looper first lets the click's pending start be recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialpadWidgetActivity.class.getName(), next.getComponent().getClassName());
    }
}
