/*
 * Shows one of three backgrounds chosen by an integer type: the current system wallpaper, an image
 * file decoded by Glide at screen size, or a solid colour filling a screen-sized bitmap. The
 * display size is read once in the constructor. Both the Glide target size and the colour bitmap
 * use that cached size, so both follow the display metrics from construction time.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import control.EdgeController;

import java.io.File;

public class CustomImage extends ImageView {
    /**
     * Display width and height in pixels. initScreenSize fills them once, and every later call to
     * applyImageSource reuses them.
     */
    private int screenWidth;
    private int screenHeight;

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Type 1 shows the wallpaper. Type 2 loads filePath and falls back to a colour fill when the
     * file does not exist. Any other type fills with colorHex. colorHex goes through
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse, and
     * null means black.
     */
    public void applyImageSource(int type, String colorHex, String filePath) {
        if (type == 1) {
            Drawable wallpaper = WallpaperManager.getInstance(getContext()).getDrawable();
            setImageBitmap(EdgeController.drawableToBitmap(wallpaper));
        } else if (type == 2) {
            // With type 2 and a null path nothing is set, so the view keeps whatever image it
            // already showed.
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    // The load is asynchronous: the bitmap arrives later in onResourceReady, after
                    // this method has returned. override asks Glide for a bitmap scaled to the
                    // cached screen size.
                    Glide.with(getContext()).asBitmap()
                            .load(filePath)
                            .override(screenWidth, screenHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {}
                            });
                } else {
                    // The colour bitmap uses 4 bytes per pixel, so a 1080x2400 screen allocates
                    // about 10 MB.
                    Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(colorHex == null ? Color.parseColor("#000000") : Color.parseColor(colorHex));
                    setImageBitmap(bmp);
                }
            }
        } else {
            Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(colorHex == null ? Color.parseColor("#000000") : Color.parseColor(colorHex));
            setImageBitmap(bmp);
        }
    }
}
