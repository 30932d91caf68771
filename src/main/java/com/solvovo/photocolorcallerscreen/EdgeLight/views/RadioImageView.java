/*
 * Shows the same three background sources as CustomImage: the wallpaper for type 1, an image file
 * for type 2, and otherwise a solid colour. It also forces a 9:16 portrait shape. The measured
 * height always comes from the offered width, so the parent's height constraint never decides the
 * final size.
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

public class RadioImageView extends ImageView {
    /**
     * Display size in pixels, cached in the constructor. It serves as both the Glide target size
     * and the size of the colour bitmap.
     */
    private int screenWidth;
    private int screenHeight;

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * colorHex must be a string Color.parseColor accepts, otherwise it throws
     * IllegalArgumentException. A null colorHex gives black.
     */
    public void applyImageSource(int type, String colorHex, String filePath) {
        if (type == 1) {
            Drawable wallpaper = WallpaperManager.getInstance(getContext()).getDrawable();
            setImageBitmap(EdgeController.drawableToBitmap(wallpaper));
        } else if (type == 2) {
            // A null path with type 2 changes nothing, and the previous image stays.
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    // The image is set asynchronously when Glide delivers the screen-sized bitmap,
                    // after this method returns.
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
                    // When the file is missing, a screen-sized ARGB_8888 bitmap is filled with the
                    // colour instead.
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

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that ImageView completes its own measurement. Its
        // dimensions are then overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is multiplied before the integer division. For example, 360 px gives 640 px,
        // and 100 px gives 1600 / 9 = 177 px.
        int height = width * 16 / 9;
        setMeasuredDimension(width, height);
    }
}
