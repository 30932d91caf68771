/*
 * Home-screen widget that, on each update, gives every widget instance the same layout, in which a
 * tap on ic_dial opens DialpadWidgetActivity.
 */
package com.solvovo.photocolorcallerscreen.utility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.Activity.DialpadWidgetActivity;

/**
 * Implementation of App Widget functionality.
 */
public class DialpadWidget extends AppWidgetProvider {

    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
// Construct the RemoteViews object
        Intent intent = new Intent(context, DialpadWidgetActivity.class);
        // Request code 0 and an identical intent make every widget share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews views = new RemoteViews
                (context.getPackageName(), R.layout.dialpad_widget);
        views.setOnClickPendingIntent(R.id.ic_dial, pendingIntent);
// Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is updated on its own; an empty array does nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Nothing is set up when the first widget is added, and nothing is torn down when the last one
     * is removed.
     */
    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }
}
