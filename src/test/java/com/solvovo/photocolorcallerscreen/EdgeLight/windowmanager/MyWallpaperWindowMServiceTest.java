/*
 * Tests the overlay window service. colors writes all six window colours. topEdge lays a view out
 * at 200x400 and reads one pixel on its top edge. control sends a ControlWindow broadcast and
 * delivers it. The main test starts the service twice and checks that its ControlReceiver is
 * registered once. It also checks that the light view is attached with an ongoing foreground
 * notification and that each control part reloads only its own prefs. Destroying the service must
 * leave no ControlReceiver registered.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.windowmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import utils.BroadcastActions;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperWindowMServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void colors(String hex) {
        for (String key : new String[]{Prefs.color1, Prefs.color2, Prefs.color3, Prefs.color4, Prefs.color5, Prefs.color6}) {
            Prefs.putString(context, key, hex);
        }
    }

    private static int topEdge(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);
        Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // Row 4 at x=100 sits inside a size-10 band along the top.
        return b.getPixel(100, 4);
    }

    private void control(String part) {
        context.sendBroadcast(new Intent(BroadcastActions.controlAction).putExtra("ControlWindow", part));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheLightWithANotificationAndTheBroadcastReloadsItsPart() {
        colors("#FF0000");
        Prefs.putInt(Prefs.borderSize, 10, context);
        Prefs.putString(context, Prefs.shapeName, "line");
        Intent start = new Intent(context, MyWallpaperWindowMService.class).setAction("test.action.start")
                .putExtra("width", -1).putExtra("height", -1);
        ServiceController<MyWallpaperWindowMService> controller = Robolectric.buildService(MyWallpaperWindowMService.class, start)
                .create().startCommand(0, 1).startCommand(0, 2);
        MyWallpaperWindowMService service = controller.get();
        assertEquals(1, controlReceivers());

        assertTrue(service.edgeLightView.isAttachedToWindow());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(0x7f100000, n.getSmallIcon().getResId());
        // The foreground notification carries FLAG_ONGOING_EVENT, so it is ongoing.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Color.RED, topEdge(service.edgeLightView));

        colors("#00FF00");
        control("Notch");
        // "Notch" does not reload colours, so the top edge stays red after the prefs turn green.
        assertEquals(Color.RED, topEdge(service.edgeLightView));
        control("Color");
        // "Color" reloads the six colours from prefs.
        assertEquals(Color.GREEN, topEdge(service.edgeLightView));
        Prefs.putInt(Prefs.borderSize, 0, context);
        control("Border");
        // "Border" reloads the size, and size 0 leaves the top edge transparent.
        assertEquals(0, topEdge(service.edgeLightView));
        controller.destroy();
        assertEquals(0, controlReceivers());
    }

    private long controlReceivers() {
        // Counts only receivers of type ControlReceiver among everything registered on the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof MyWallpaperWindowMService.ControlReceiver).count();
    }
}
