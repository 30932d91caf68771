/*
 * Tests the live-wallpaper engine by drawing into a 100x200 bitmap through a stub SurfaceHolder
 * that counts posted frames. saveASet writes a full red line set on a blue background. start
 * creates the service and engine and drives the surface callbacks in order. command sends a state
 * broadcast and delivers it, and wait100ms advances the looper so scheduled frames run. The tests
 * read pixels and frame counts to check the saved colours, the fallback colours, the image
 * background and pausing between "stop" and "run".
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.BroadcastActions;
import utils.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every frame draws into this one bitmap, so the last frame posted is what the pixel checks
     * read.
     */
    private final Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
    private int frames;

    /** A surface that draws into a bitmap and counts the posted frames. */
    private final SurfaceHolder holder = new SurfaceHolder() {
        @Override public Canvas lockCanvas() { return new Canvas(screen); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 100, 200); }
        @Override public Surface getSurface() { return null; }
    };

    @Before
    public void saveASet() {
        String[] keys = {Prefs.LIVE_COLOR_1, Prefs.LIVE_COLOR_2, Prefs.LIVE_COLOR_3, Prefs.LIVE_COLOR_4, Prefs.LIVE_COLOR_5, Prefs.LIVE_COLOR_6};
        for (String key : keys) Prefs.putString(context, key, "#FF0000");
        // LIVE_SIZE 10 gives a band wide enough that row 4 lies inside it.
        Prefs.putInt(Prefs.LIVE_SIZE, 10, context);
        Prefs.putInt(Prefs.LIVE_SPEED, 7, context);
        Prefs.putString(context, Prefs.LIVE_SHAPE, "line");
        Prefs.putString(context, Prefs.LIVE_COLOR_BG, "#0000FF");
    }

    private void start() {
        // onCreate, then onSurfaceChanged with the 100x200 size, then onVisibilityChanged(true),
        // in the order the system calls them.
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 100, 200);
        engine.onVisibilityChanged(true);
    }

    private void command(String command) {
        context.sendBroadcast(new Intent(BroadcastActions.serviceStateAction).putExtra(BroadcastActions.serviceStateExtra, command));
        // Delivers the broadcast so the engine acts on the command before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait100ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawsTheSavedSetAndPausesOnStopUntilRun() {
        start();
        // Row 4 lies inside the size-10 red band, while the centre shows the blue background.
        assertEquals(Color.RED, screen.getPixel(50, 4));
        assertEquals(Color.BLUE, screen.getPixel(50, 100));
        wait100ms();
        // More than two frames in 100 ms shows that drawing repeats on a schedule.
        assertTrue(frames > 2);

        command("stop");
        int stopped = frames;
        wait100ms();
        // After "stop", no new frame is posted however far the clock moves.
        assertEquals(stopped, frames);

        for (String key : new String[]{Prefs.LIVE_COLOR_1, Prefs.LIVE_COLOR_2, Prefs.LIVE_COLOR_3, Prefs.LIVE_COLOR_4, Prefs.LIVE_COLOR_5, Prefs.LIVE_COLOR_6}) {
            Prefs.putString(context, key, "#00FF00");
        }
        // "run" reads the prefs again, so the green written while stopped shows in the very next
        // frame.
        command("run");
        assertEquals(Color.GREEN, screen.getPixel(50, 4));
        wait100ms();
        assertTrue(frames > stopped + 2);
    }

    @Test
    public void pickedBeforeAnyThemeItDrawsTheEditorsFallbackColours() {
        // Empties the prefs file, keeping only the size, so every colour comes from the editor's
        // fallbacks.
        context.getSharedPreferences("edge_light_prefs", Context.MODE_PRIVATE).edit().clear().putInt(Prefs.LIVE_SIZE, 10).commit();
        start();
        int edge = screen.getPixel(97, 100); // colour 1, #EB1111, where the sweep starts
        // A tolerance of 8 per channel allows for blending where the band starts.
        assertEquals(0xEB, Color.red(edge), 8);
        assertEquals(0x11, Color.green(edge), 8);
        assertEquals(0x11, Color.blue(edge), 8);
    }

    @Test
    public void backgroundIsTheSavedImageFileOrElseTheColour() throws Exception {
        File image = new File(context.getCacheDir(), "bg.png");
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With LIVE_CHECK_BACKGROUND at 2, the background comes from the file named by
        // LIVE_LINK_BG.
        Prefs.putInt(Prefs.LIVE_CHECK_BACKGROUND, 2, context);
        Prefs.putString(context, Prefs.LIVE_LINK_BG, image.getPath());
        start();
        assertEquals(Color.GREEN, screen.getPixel(50, 100));

        Prefs.putString(context, Prefs.LIVE_LINK_BG, new File(context.getCacheDir(), "gone.png").getPath());
        // The file no longer exists, so the reload falls back to the saved blue colour.
        command("run");
        assertEquals(Color.BLUE, screen.getPixel(50, 100));
    }
}
