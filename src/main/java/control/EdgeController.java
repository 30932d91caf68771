/*
 * Pairs one EdgeRenderer with a context and pushes stored settings into it one group at a time.
 * Each setter reads its own keys and calls a single renderer method, so a change to one group
 * needs only its setter. The static helpers turn a drawable or a shape name into a bitmap and are
 * also used by the live wallpaper, which reads the saved keys instead.
 */
package control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import render.EdgeRenderer;
import utils.Prefs;

import java.io.InputStream;

/**
 * Reloads the edge light's settings from the working set of utils.Prefs into the renderer. Each
 * setter is called with BroadcastActions.DEFAULT_VALUE and reloads its group of stored values.
 */
public class EdgeController {
    /**
     * SHAPES and SHAPE_IDS are parallel arrays: the shape at index i is decoded from the resource
     * at the same index.
     */
    private static final String[] SHAPES = {"dot", "heart", "moon", "pine", "snow", "sun"};
    private static final int[] SHAPE_IDS = {2131231216, 2131231223, 2131231412, 2131231471, 2131231480, 2131231489};

    private final EdgeRenderer renderer;
    private final Context context;

    public EdgeController(EdgeRenderer renderer, Context context, int screenW, int screenH) {
        this.renderer = renderer;
        this.context = context;
        // The screen size serves until the view is laid out and reports its own.
        renderer.setViewSize(screenW, screenH);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as it is, not drawn into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1; the clamp turns
        // that into a 1x1 bitmap filled by the drawable.
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap for a shape name: a built-in shape, or "emojiN" for the N-th file of
     * assets/emoji; null ("line", or an emoji that cannot be read) draws a stroke.
     */
    public static Bitmap shapeBitmap(Context context, String shape) {
        for (int i = 0; i < SHAPES.length; i++) {
            // Built-in names are tried first, so only names outside SHAPES reach the emoji case.
            if (SHAPES[i].equals(shape)) return BitmapFactory.decodeResource(context.getResources(), SHAPE_IDS[i]);
        }
        if (shape == null || !shape.startsWith("emoji")) return null;
        // Example: "emoji3" parses "3" and opens the fourth name listed under assets/emoji, in the
        // order AssetManager.list returns.
        try (InputStream in = context.getAssets().open("emoji/" + context.getAssets().list("emoji")[Integer.parseInt(shape.substring(5))])) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Colours. */
    public void setMode(String value) {
        String[] keys = {Prefs.color1, Prefs.color2, Prefs.color3, Prefs.color4, Prefs.color5, Prefs.color6};
        int[] colors = new int[keys.length];
        // As in the wallpaper's load, every stored colour must parse with Color.parseColor or this
        // throws.
        for (int i = 0; i < keys.length; i++) colors[i] = Color.parseColor(Prefs.getString(keys[i], context));
        renderer.setColors(colors);
    }

    /** Border size, speed and corners. */
    public void setColorScheme(String value) {
        // Reads the working keys, not the Saved ones the live wallpaper uses.
        renderer.setWidth(Prefs.getInt(Prefs.borderSize, context));
        renderer.setCornerRadius(Prefs.getInt(Prefs.speed, context));
        renderer.setSize(Prefs.getInt(Prefs.cornerTop, context), Prefs.getInt(Prefs.cornerBottom, context));
    }

    /** The notch. */
    public void setPosition(String value) {
        renderer.configureBlink(Prefs.getBoolean(Prefs.notchEnabled, context), Prefs.getInt(Prefs.notchTop, context),
                Prefs.getInt(Prefs.notchBottom, context), Prefs.getInt(Prefs.notchHeight, context),
                Prefs.getInt(Prefs.notchRadiusTop, context), Prefs.getInt(Prefs.notchRadiusBottom, context));
    }

    /** The punch hole. */
    public void setSpeed(String value) {
        renderer.setBorderGlow(Prefs.getString(Prefs.holeShape, context), Prefs.getInt(Prefs.holeX, context),
                Prefs.getInt(Prefs.holeY, context), Prefs.getInt(Prefs.holeRadiusX, context),
                Prefs.getInt(Prefs.holeRadiusY, context), Prefs.getInt(Prefs.holeCorner, context));
    }

    /** The Infinity-U/V cut-out. */
    public void setPattern(String value) {
        renderer.setLightBounds(Prefs.getString(Prefs.infilityShape, context), Prefs.getInt(Prefs.infilitySpeed, context),
                Prefs.getInt(Prefs.infilityHeight, context), Prefs.getInt(Prefs.infilityRadiusTop, context),
                Prefs.getInt(Prefs.infilityRadiusBottom, context));
    }

    /** The shape drawn along the border. */
    public void setShape(String value) {
        String shape = Prefs.getString(Prefs.shapeName, context);
        renderer.setShapeBitmap(shape, shapeBitmap(context, shape));
    }
}
