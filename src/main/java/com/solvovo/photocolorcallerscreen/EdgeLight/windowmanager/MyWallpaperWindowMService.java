/*
 * Keeps a full-screen, click-through overlay window holding an EdgeLightView on screen from a
 * foreground service. onCreate loads the edge and overlay preferences and adds the window. Each
 * start command registers the control receiver once, then either stops the service on ACTION_STOP
 * or reapplies the view settings, resizes the window and enters the foreground with a custom
 * notification. ControlReceiver reapplies a subset of those settings, chosen by a broadcast
 * command. The window fields set in addOverlayView are shared by every later callback, so onCreate
 * must have run before any of them.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager;

import static utils.BroadcastActions.ACTION_CONTROL_WINDOW;
import static utils.BroadcastActions.DEFAULT_VALUE;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.EdgeLight.activities.ThemesActivity;
import com.solvovo.photocolorcallerscreen.EdgeLight.views.EdgeLightView;

import utils.Prefs;

/**
 * Window Manager Service to set border, notch and light.
 */

public class MyWallpaperWindowMService extends Service {
    /**
     * createNotification checks for this channel before creating it, so the channel is made once
     * and reused after that.
     */
    private static final String CHANNEL_ID = "foreground_channel_id";
    private static final String ACTION_MAIN = "test.action.main";
    /**
     * onStartCommand stops the service for this action; any other non-null action takes the setup
     * path instead.
     */
    private static final String ACTION_STOP = "test.action.stop";
    /**
     * Extras that set the overlay window size in pixels; a missing extra leaves MATCH_PARENT, so
     * the window fills the screen on that axis.
     */
    private static final String SIZE_WIDTH = "width";
    private static final String SIZE_HEIGHT = "height";
    /**
     * Each startForeground call reuses this ID, so repeated starts update one notification instead
     * of adding more.
     */
    private static final int NOTIFICATION_ID = 8466503;
    /**
     * Key of the string extra in ACTION_CONTROL_WINDOW broadcasts; its value picks which
     * EdgeLightView settings ControlReceiver reapplies, and any value other than the three below
     * reapplies all of them.
     */
    private static final String CONTROL_WINDOW = "ControlWindow";
    private static final String BORDER = "Border";
    private static final String NOTCH = "Notch";
    private static final String COLOR = "Color";

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public EdgeLightView edgeLightView;
    int layoutType;
    private View overlayView;
    private NotificationManager notificationManager;
    private ControlReceiver controlReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fills the shared window fields and adds the overlay; edgeLightView stays null until this has
     * run.
     */
    private void addOverlayView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Prefs.load(Prefs.edgeSettings,getBaseContext());
        Prefs.load(Prefs.overlaySettings,getBaseContext());
        // Inflated with no parent, so the window size and type come only from the layoutParams
        // built below.
        overlayView= LayoutInflater.from(this).inflate(R.layout.dynamic_service_view, null);
        // From O on, app overlays must use TYPE_APPLICATION_OVERLAY, earlier TYPE_PHONE; both need
        // the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key input reach the apps
        // underneath. FLAG_LAYOUT_IN_SCREEN lays the window out against the whole screen, and
        // TRANSLUCENT keeps unpainted pixels see-through.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        windowManager.addView(overlayView, layoutParams);
        edgeLightView = overlayView.findViewById(R.id.edge_light_layout);
    }

    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.service_general), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(this, ThemesActivity.class);
        notificationIntent.setAction(ACTION_MAIN);
        // A tap on the notification opens ThemesActivity in a fresh task and clears any task it
        // already had; FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and
        // refreshes its extras.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent openAppIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent exitIntent = new Intent(this, MyWallpaperWindowMService.class);
        exitIntent.setAction(ACTION_STOP);
        PendingIntent exit = PendingIntent.getService(this, 0,exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteControlView = new RemoteViews(getPackageName(), R.layout.remote_control_view);
        remoteControlView.setOnClickPendingIntent(R.id.remote_icon, openAppIntent);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        // Ongoing keeps the notification from being swiped away, and setOnlyAlertOnce silences the
        // updates posted by later starts.
        builder.setContent(remoteControlView)
                .setSmallIcon(2131755008)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(true)
                        .setContentIntent(openAppIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored layoutParams after rotation or another configuration change,
        // keeping any custom width and height.
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addOverlayView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(overlayView);
        unregisterReceiver(controlReceiver);
    }

    /**
     * After a START_STICKY restart the intent is null, so only the receiver registration runs and
     * the window keeps its full-screen size.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered once per service instance; later starts reuse it.
        if (controlReceiver == null) {
            controlReceiver = new ControlReceiver();
            IntentFilter controlWindowFilter = new IntentFilter(ACTION_CONTROL_WINDOW);
            registerReceiver(controlReceiver, controlWindowFilter);
        }
        if (intent != null && intent.getAction() != null) {
            if (ACTION_STOP.equals(intent.getAction())) {
                stopForeground(true);
                stopSelf();
            } else {
                // Reapplies every EdgeLightView setting with DEFAULT_VALUE, then resizes the
                // window; for example, width 600 with no height extra gives an overlay 600 pixels
                // wide at full height.
                edgeLightView.setShape(DEFAULT_VALUE);
                edgeLightView.setMode(DEFAULT_VALUE);
                edgeLightView.setPosition(DEFAULT_VALUE);
                edgeLightView.setSpeed(DEFAULT_VALUE);
                edgeLightView.setPattern(DEFAULT_VALUE);
                edgeLightView.setGradient(DEFAULT_VALUE);
                edgeLightView.setDirection(DEFAULT_VALUE);
                edgeLightView.setColorScheme(DEFAULT_VALUE);
                layoutParams.width = intent.getIntExtra(SIZE_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.height = intent.getIntExtra(SIZE_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT);
                windowManager.updateViewLayout(overlayView, layoutParams);
                startForeground(NOTIFICATION_ID, createNotification());
            }
        }
        return START_STICKY;

    }

    /**
     * An inner class, so it can reach edgeLightView; it is registered at runtime and lives only as
     * long as the service.
     */
    public class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CONTROL_WINDOW)) {
                String command = intent.getStringExtra(CONTROL_WINDOW);
                // A broadcast with no command extra changes nothing, not even the shape.
                if (command != null) {
                    switch (command) {
                        case BORDER: {
                            edgeLightView.setGradient(DEFAULT_VALUE);
                            edgeLightView.setDirection(DEFAULT_VALUE);
                            edgeLightView.setColorScheme(DEFAULT_VALUE);
                            break;
                        }
                        case NOTCH: {
                            edgeLightView.setPosition(DEFAULT_VALUE);
                            edgeLightView.setSpeed(DEFAULT_VALUE);
                            edgeLightView.setPattern(DEFAULT_VALUE);
                            break;
                        }
                        case COLOR: {
                            edgeLightView.setMode(DEFAULT_VALUE);
                            break;
                        }
                        // Unknown commands reapply all the settings of the three named branches
                        // together.
                        default: {
                            edgeLightView.setMode(DEFAULT_VALUE);
                            edgeLightView.setGradient(DEFAULT_VALUE);
                            edgeLightView.setDirection(DEFAULT_VALUE);
                            edgeLightView.setColorScheme(DEFAULT_VALUE);
                            edgeLightView.setPosition(DEFAULT_VALUE);
                            edgeLightView.setSpeed(DEFAULT_VALUE);
                            edgeLightView.setPattern(DEFAULT_VALUE);
                            break;
                        }
                    }
                    // The shape is reapplied after every non-null command, whichever branch ran.
                    edgeLightView.setShape(DEFAULT_VALUE);
                }
            }
        }
    }

}
