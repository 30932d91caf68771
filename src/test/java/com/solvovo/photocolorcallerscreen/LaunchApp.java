/*
 * Walks the app's screens in order, up to ten, with no user input. Each pass builds the activity
 * that the current intent names, gives the main looper ten simulated seconds, then draws its decor
 * view into a bitmap and saves it. The next intent comes from what that activity started, or else
 * from what the application context started. The walk stops when neither started anything.
 */
package com.solvovo.photocolorcallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test: `mvn -q test -Dtest=LaunchApp`). Robolectric is the app's host here: this does the
 * host's part only. It creates the app and the lifecycle-process provider from the manifest, prints the log,
 * starts the launcher activity with the launcher's intent, runs the main looper so that the app's own flow
 * advances, follows each activity the app starts, and for each screen prints its name and writes a PNG of it
 * under target/screens/. It clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.stream = System.out;
        // Registers the lifecycle-process initializer under the package name plus
        // ".lifecycle-process" before any activity is built, so it is in place for the first
        // screen.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of 10 ends the walk even if the screens keep starting each other in a cycle.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are attached and laid out before the capture.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Moves the simulated clock ahead ten seconds and runs every task posted within that
            // time, including delayed ones that switch screens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            String name = type.getSimpleName();
            System.out.println("Screen " + (screen + 1) + ": " + name);
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a view with no size still gets a 1x1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered from 1, so the first pass writes "1-" followed by the activity's
            // simple name and ".png".
            try (FileOutputStream out = new FileOutputStream(new File(dir, (screen + 1) + "-" + name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Activities started by the activity itself are checked first, then those started
            // through the application context.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
