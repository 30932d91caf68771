/*
 * Animates an edge light by handing all drawing to an EdgeRenderer and scheduling a redraw about
 * every 30 ms while that renderer exists. Setters either configure the renderer directly (colours,
 * sizes, stroke width, blink timing, glow and bounds) or pass string options to an EdgeController
 * that was built around the same renderer and the screen size. Shape names map either to bundled
 * bitmaps or to an emoji asset listed once at construction. Emoji bitmaps load through Glide and
 * reach the renderer asynchronously. onLayout passes the laid-out view size to the renderer and
 * requests a redraw.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import control.EdgeController;

import render.EdgeRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EdgeLightView extends View {
    /**
     * Holds the same renderer as this view, so options set here and those set on the renderer
     * directly act on one drawing.
     */
    private EdgeController shapeController;
    /**
     * Asset URLs under the emoji folder, in the order AssetManager.list returns them. The number
     * in an emoji shape name indexes this list.
     */
    private ArrayList<String> emojiPaths;
    public EdgeRenderer renderer;

    public EdgeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    /**
     * The emoji list is filled before the controller exists, so any shape lookup made through this
     * view finds it ready. The renderer is created first because the controller receives it.
     */
    private void initRenderer() {
        this.renderer = new EdgeRenderer(getContext());
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenH = getContext().getResources().getDisplayMetrics().heightPixels;
        loadEmojiAssets();
        this.shapeController = new EdgeController(this.renderer, getContext(), screenW, screenH);
    }

    public void setSize(int base, int sub) {
        this.renderer.setSize(base, sub);
    }

    public void setMode(String mode) {
        shapeController.setMode(mode);
    }

    public void setColors(int[] colors) {
        renderer.setColors(colors);
    }

    /**
     * blurDepth is passed to the renderer as its corner radius, and radius is used for both size
     * values. The shape then selects the bitmap handed to the renderer, with null for line.
     */
    public void setLightStyle(int blurDepth, int strokeWidth, int radius, int[] gradient, String shape) {
        renderer.setColors(gradient);
        renderer.setCornerRadius(blurDepth);
        renderer.setSize(radius, radius);
        renderer.setWidth(strokeWidth);
        switch (shape) {
            case "dot":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231216));
                break;
            case "heart":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231223));
                break;
            case "moon":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231412));
                break;
            case "pine":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231471));
                break;
            case "snow":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231480));
                break;
            case "sun":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231489));
                break;
            case "line":
                renderer.setShapeBitmap(shape, null);
                break;
            default:
                // any other shape names an emoji asset by the index after its five-character prefix
                try {
                    // A name carrying 12 after its prefix picks index 12, the thirteenth path. A
                    // name shorter than five characters, a non-numeric suffix, or an index past
                    // the list end throws. That exception is swallowed and the renderer is not
                    // updated.
                    String path = emojiPaths.get(Integer.parseInt(shape.substring(5)));
                    // setShapeBitmap runs later in the Glide callback, after this method returns.
                    // It uses the shape string captured from the parameter.
                    Glide.with(getContext()).asBitmap()
                            .load(path)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    renderer.setShapeBitmap(shape, resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {}
                            });
                } catch (Exception ignored) {}
        }
    }

    public void setPattern(String patternId) {
        shapeController.setPattern(patternId);
    }

    public void setBorderGlow(String edge, int thickness, int blurRadius, int extendX, int extendY, int opacity) {
        renderer.setBorderGlow(edge, thickness, blurRadius, extendX, extendY, opacity);
    }

    public void setPosition(String alignment) {
        shapeController.setPosition(alignment);
    }

    public void setLightBounds(String edge, int left, int top, int right, int bottom) {
        renderer.setLightBounds(edge, left, top, right, bottom);
    }

    public void setSpeed(String speedLevel) {
        shapeController.setSpeed(speedLevel);
    }

    public void configureBlink(boolean enabled, int repeatCount, int intervalStart, int intervalEnd, int lifespan, int pause) {
        renderer.configureBlink(enabled, repeatCount, intervalStart, intervalEnd, lifespan, pause);
    }

    public void setColorScheme(String schemeId) {
        shapeController.setColorScheme(schemeId);
    }

    public void setWidth(int w) {
        renderer.setWidth(w);
    }

    /**
     * Forwards the string to the controller's setColorScheme, just as setColorScheme and
     * setDirection do.
     */
    public void setGradient(String direction) {
        shapeController.setColorScheme(direction);
    }

    public void setCornerRadius(int radius) {
        renderer.setCornerRadius(radius);
    }

    public void setDirection(String dir) {
        shapeController.setColorScheme(dir);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (renderer != null) {
            renderer.setViewSize(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setShape(String shape) {
        shapeController.setShape(shape);
    }

    /**
     * Uses the same shape-to-bitmap mapping as setLightStyle but leaves colours, sizes and width
     * unchanged.
     */
    public void applyShapeDrawable(String shape) {
        switch (shape) {
            case "dot":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231216));
                break;
            case "heart":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231223));
                break;
            case "moon":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231412));
                break;
            case "pine":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231471));
                break;
            case "snow":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231480));
                break;
            case "sun":
                renderer.setShapeBitmap(shape, BitmapFactory.decodeResource(getContext().getResources(), 2131231489));
                break;
            case "line":
                renderer.setShapeBitmap(shape, null);
                break;
            default:
                // any other shape names an emoji asset by the index after its five-character prefix
                try {
                    String assetPath = emojiPaths.get(Integer.parseInt(shape.substring(5)));
                    Glide.with(getContext()).asBitmap()
                            .load(assetPath)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    renderer.setShapeBitmap(shape, resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {}
                            });
                } catch (Exception ignored) {}
        }
    }

    /**
     * Rebuilds the list from scratch on each call. If listing throws IOException the list stays
     * empty, so every emoji index then fails and is ignored.
     */
    public void loadEmojiAssets() {
        this.emojiPaths = new ArrayList<>();
        try {
            for (String name : getContext().getAssets().list("emoji")) {
                emojiPaths.add("file:///android_asset/emoji" + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
