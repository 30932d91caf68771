/*
 * Each EdgeEngine owns an EdgeRenderer and a frame Runnable that reposts itself on the main
 * looper. load() copies the saved settings and background into the renderer and the engine's
 * fields. drawFrame paints the colour, the background bitmap and the light, then posts itself
 * again. Visibility, surface changes and the state broadcast start or stop that loop, which draws
 * only while a surface exists, the engine is visible and it is not paused.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.livewallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import control.EdgeController;
import render.EdgeRenderer;
import utils.BroadcastActions;
import utils.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The live wallpaper: draws the edge light from the saved set of utils.Prefs over its background,
 * about 33 frames a second while visible. "stop" on serviceStateAction pauses it, "run" reloads the
 * saved set and resumes.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new EdgeEngine();
    }

    public class EdgeEngine extends Engine {
        /**
         * Main looper, so frames and the receiver, which runs on the main thread by default, touch
         * the engine's fields from one thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable frame = this::drawFrame;
        private EdgeRenderer renderer;
        private SurfaceHolder holder;
        private Bitmap background;
        private int backgroundColor;
        /**
         * paused stays set by "stop" until a "run" arrives, whatever the visibility does.
         */
        private boolean visible, paused;

        private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra(BroadcastActions.serviceStateExtra);
                if ("stop".equals(command)) {
                    paused = true;
                    // Drops the pending frame so no further frame is drawn while paused.
                    handler.removeCallbacks(frame);
                } else if ("run".equals(command)) {
                    paused = false;
                    // Reloads before drawing so the first resumed frame already shows the new
                    // settings.
                    load();
                    drawFrame();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Created before load(), which writes into it.
            renderer = new EdgeRenderer(MyWallpaperService.this);
            load();
            registerReceiver(stateReceiver, new IntentFilter(BroadcastActions.serviceStateAction));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(frame);
            unregisterReceiver(stateReceiver);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) drawFrame();
            else handler.removeCallbacks(frame);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            // The renderer gets the real surface size before the frame that follows.
            renderer.setViewSize(width, height);
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.holder = null;
            handler.removeCallbacks(frame);
        }

        /** Reads the saved set: light, cut-outs, shape and the background, as CustomImage picks it. */
        private void load() {
            Context c = MyWallpaperService.this;
            String[] keys = {Prefs.color1Saved, Prefs.color2Saved, Prefs.color3Saved, Prefs.color4Saved, Prefs.color5Saved, Prefs.color6Saved};
            int[] colors = new int[keys.length];
            // Each saved colour must be a string that Color.parseColor accepts, such as #FF0000 or
            // a colour name; any other string throws here.
            for (int i = 0; i < keys.length; i++) colors[i] = Color.parseColor(Prefs.getString(keys[i], c));
            renderer.setColors(colors);
            renderer.setWidth(Prefs.getInt(Prefs.borderSizeSaved, c));
            renderer.setCornerRadius(Prefs.getInt(Prefs.speedSaved, c));
            renderer.setSize(Prefs.getInt(Prefs.cornerTopSaved, c), Prefs.getInt(Prefs.cornerBottomSaved, c));
            renderer.configureBlink(Prefs.getBoolean(Prefs.notchEnabledSaved, c), Prefs.getInt(Prefs.notchTopSaved, c),
                    Prefs.getInt(Prefs.notchBottomSaved, c), Prefs.getInt(Prefs.notchHeightSaved, c),
                    Prefs.getInt(Prefs.notchRadiusTopSaved, c), Prefs.getInt(Prefs.notchRadiusBottomSaved, c));
            renderer.setBorderGlow(Prefs.getString(Prefs.holeShapeSaved, c), Prefs.getInt(Prefs.holeXSaved, c),
                    Prefs.getInt(Prefs.holeYSaved, c), Prefs.getInt(Prefs.holeRadiusXSaved, c),
                    Prefs.getInt(Prefs.holeRadiusYSaved, c), Prefs.getInt(Prefs.holeCornerSaved, c));
            renderer.setLightBounds(Prefs.getString(Prefs.infilityShapeSaved, c), Prefs.getInt(Prefs.infilitySpeedSaved, c),
                    Prefs.getInt(Prefs.infilityHeightSaved, c), Prefs.getInt(Prefs.infilityRadiusTopSaved, c),
                    Prefs.getInt(Prefs.infilityRadiusBottomSaved, c));
            String shape = Prefs.getString(Prefs.shapeNameSaved, c);
            renderer.setShapeBitmap(shape, EdgeController.shapeBitmap(c, shape));

            String colorHex = Prefs.getString(Prefs.backgroundColorSaved, c);
            String link = Prefs.getString(Prefs.linkBgSaved, c);
            int type = Prefs.getInt(Prefs.checkBackgroundSaved, c);
            // A missing colour falls back to black, the fill under any background bitmap.
            backgroundColor = colorHex == null ? Color.BLACK : Color.parseColor(colorHex);
            // Cleared first, so a type other than 1 or 2, or a file that fails to load, leaves
            // only the solid colour.
            background = null;
            if (type == 1) {
                // Type 1 converts the device's current wallpaper drawable.
                background = EdgeController.drawableToBitmap(WallpaperManager.getInstance(c).getDrawable());
            } else if (type == 2 && link != null && new File(link).exists()) {
                try (InputStream in = new FileInputStream(link)) {
                    background = BitmapFactory.decodeStream(in);
                } catch (IOException ignored) {
                }
            }
        }

        private void drawFrame() {
            // Cancelling first means the triggers that call this (visibility, surface change,
            // "run") never start a second loop beside the posted one.
            handler.removeCallbacks(frame);
            // Returning here also ends the loop: nothing is reposted until one of those triggers
            // calls again.
            if (holder == null || !visible || paused) return;
            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface cannot be locked; the loop then stops the
            // same way.
            if (canvas == null) return;
            try {
                canvas.drawColor(backgroundColor);
                if (background != null) {
                    // A null source rectangle takes the whole bitmap and stretches it to the
                    // canvas, ignoring its aspect ratio.
                    canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
                renderer.draw(canvas);
            } finally {
                // In finally so the canvas is posted and the surface released even if a draw
                // throws.
                holder.unlockCanvasAndPost(canvas);
            }
            // The delay counts from the end of this frame, so the real interval is 30 ms plus the
            // draw time.
            handler.postDelayed(frame, 30);
        }
    }
}
