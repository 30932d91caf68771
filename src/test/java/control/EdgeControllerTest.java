/*
 * Checks EdgeController against a renderer that records what it is given. The first test fills the
 * settings for every group and calls each controller setter with DEFAULT_VALUE. It then expects
 * the values in a fixed order and count. The other tests call the static helpers: shapeBitmap,
 * which turns a shape name into a built-in or emoji asset bitmap or null, and drawableToBitmap.
 */
package control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import render.EdgeRenderer;
import utils.BroadcastActions;
import utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records every renderer call as one string, in the order the calls arrive.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the last bitmap passed to setShapeBitmap, so the test can check it was not null.
     */
    private Bitmap shape;

    /** Records what the controller hands to the renderer. */
    private final EdgeRenderer renderer = new EdgeRenderer(context) {
        // Each override records a fixed label and its arguments; the expected list checks these
        // labels, not the method names.
        @Override public void setWidth(int w) { calls.add("width " + w); }
        @Override public void setCornerRadius(int s) { calls.add("speed " + s); }
        @Override public void setSize(int t, int b) { calls.add("corners " + t + " " + b); }
        @Override public void setColors(int[] c) { calls.add("colors " + Arrays.toString(c)); }
        @Override public void setShapeBitmap(String s, Bitmap b) { calls.add("shape " + s); shape = b; }
        // Records all six arguments, so each notch setting must reach the right position.
        @Override public void configureBlink(boolean on, int t, int b, int h, int rt, int rb) {
            calls.add("notch " + on + " " + t + " " + b + " " + h + " " + rt + " " + rb);
        }
        @Override public void setBorderGlow(String s, int x, int y, int rx, int ry, int c) {
            calls.add("hole " + s + " " + x + " " + y + " " + rx + " " + ry + " " + c);
        }
        @Override public void setLightBounds(String s, int w, int h, int rt, int rb) {
            calls.add("infility " + s + " " + w + " " + h + " " + rt + " " + rb);
        }
    };

    @Test
    public void eachSetterReloadsItsGroupFromTheWorkingSet() {
        // All six color keys get "#0000FF", which parses to Color.BLUE, so the colors must form a
        // six-element array of that value.
        String[] colorKeys = {Prefs.color1, Prefs.color2, Prefs.color3, Prefs.color4, Prefs.color5, Prefs.color6};
        for (String key : colorKeys) Prefs.putString(context, key, "#0000FF");
        // Each setting gets a distinct value, so a value sent to the wrong slot changes the
        // recorded string.
        Prefs.putInt(Prefs.borderSize, 12, context);
        Prefs.putInt(Prefs.speed, 7, context);
        Prefs.putInt(Prefs.cornerTop, 40, context);
        Prefs.putInt(Prefs.cornerBottom, 30, context);
        Prefs.putBoolean(Prefs.notchEnabled, true, context);
        Prefs.putInt(Prefs.notchTop, 300, context);
        Prefs.putInt(Prefs.notchBottom, 320, context);
        Prefs.putInt(Prefs.notchHeight, 90, context);
        Prefs.putInt(Prefs.notchRadiusTop, 20, context);
        Prefs.putInt(Prefs.notchRadiusBottom, 25, context);
        Prefs.putString(context, Prefs.holeShape, "round");
        Prefs.putInt(Prefs.holeX, 540, context);
        Prefs.putInt(Prefs.holeY, 60, context);
        Prefs.putInt(Prefs.holeRadiusX, 35, context);
        Prefs.putInt(Prefs.holeRadiusY, 36, context);
        Prefs.putInt(Prefs.holeCorner, 10, context);
        // The infility values are 100, 50, 31 and 32, and the expected list must show them in that
        // order after the shape name.
        Prefs.putString(context, Prefs.infilityShape, "infilityV");
        Prefs.putInt(Prefs.infilitySpeed, 100, context);
        Prefs.putInt(Prefs.infilityHeight, 50, context);
        Prefs.putInt(Prefs.infilityRadiusTop, 31, context);
        Prefs.putInt(Prefs.infilityRadiusBottom, 32, context);
        Prefs.putString(context, Prefs.shapeName, "heart");

        // Builds the controller with the recording renderer and the two ints 1080 and 2340.
        EdgeController controller = new EdgeController(renderer, context, 1080, 2340);
        // DEFAULT_VALUE goes to every setter; the expected output shows each group's values coming
        // from the settings stored above.
        String v = BroadcastActions.DEFAULT_VALUE;
        // The setters run in this order, and the recorded calls must come out in the expected
        // order with nothing missing or added.
        controller.setMode(v);
        controller.setColorScheme(v);
        controller.setPosition(v);
        controller.setSpeed(v);
        controller.setPattern(v);
        controller.setShape(v);

        int blue = Color.BLUE;
        // A list comparison checks both the order and the count, so a group pushed twice or left
        // out fails.
        assertEquals(Arrays.asList("colors " + Arrays.toString(new int[]{blue, blue, blue, blue, blue, blue}),
                "width 12", "speed 7", "corners 40 30",
                "notch true 300 320 90 20 25",
                "hole round 540 60 35 36 10",
                "infility infilityV 100 50 31 32",
                "shape heart"), calls);
        // Shows that "heart" reached the renderer as an actual bitmap, not just its name.
        assertNotNull(shape);
    }

    @Test
    public void shapeBitmapsComeFromTheBuiltInsOrTheEmojiAssets() {
        // "line" has no bitmap, and each of the six named shapes has one.
        assertNull(EdgeController.shapeBitmap(context, "line"));
        for (String s : new String[]{"dot", "heart", "moon", "pine", "snow", "sun"}) {
            assertNotNull(s, EdgeController.shapeBitmap(context, s));
        }
        // "emoji1" is read from the emoji assets, and its centre pixel must match the color
        // checked below.
        Bitmap emoji = EdgeController.shapeBitmap(context, "emoji1");
        assertEquals(0xFFE91E63, emoji.getPixel(24, 24)); // assets/emoji/emoji_1.png
        // A number with no asset, and a suffix that is not a number, both give null.
        assertNull(EdgeController.shapeBitmap(context, "emoji99"));
        assertNull(EdgeController.shapeBitmap(context, "emojiX"));
    }

    @Test
    public void drawableToBitmapKeepsABitmapAndDrawsAnyOther() {
        Bitmap b = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // A BitmapDrawable gives back its own bitmap object, with no copy.
        assertSame(b, EdgeController.drawableToBitmap(new BitmapDrawable(context.getResources(), b)));
        Bitmap drawn = EdgeController.drawableToBitmap(new ColorDrawable(Color.GREEN));
        // A ColorDrawable has no intrinsic size, so the drawing is 1x1 and its only pixel is the
        // drawable's color.
        assertArrayEquals(new int[]{1, 1, Color.GREEN}, new int[]{drawn.getWidth(), drawn.getHeight(), drawn.getPixel(0, 0)});
    }
}
