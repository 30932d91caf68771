/*
 * Draws an EdgeRenderer into a 200×400 bitmap under Robolectric's native graphics and checks
 * single pixels. The tests cover the coloured stroke along the border, the clear middle and
 * corner, and how notch, circle, round and infility cut-outs bend the stroke. They also check how
 * shape bitmaps repeat along the path and that the gradient moves between frames. Every test
 * builds its renderer through renderer(), so view size, stroke width 10 and size 20 by 20 are
 * shared. draw() always paints into a fresh transparent bitmap, so any pixel the renderer leaves
 * alone reads 0.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeRendererTest {
    /**
     * Two equal stops make the gradient solid red, so border pixels can be compared to Color.RED
     * exactly.
     */
    private final int[] reds = {Color.RED, Color.RED};

    private EdgeRenderer renderer(int[] colors) {
        EdgeRenderer r = new EdgeRenderer(RuntimeEnvironment.getApplication());
        // Same size as the bitmap draw() creates, so the pixel coordinates in the tests land on
        // the drawn border.
        r.setViewSize(200, 400);
        r.setWidth(10);
        r.setSize(20, 20);
        r.setColors(colors);
        return r;
    }

    private static Bitmap draw(EdgeRenderer r) {
        Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        r.draw(new Canvas(b));
        return b;
    }

    @Test
    public void drawsTheLightOnTheBorderOnly() {
        Bitmap b = draw(renderer(reds));
        // With width 10 the stroke covers the outer band, so points 4 pixels in from the top, left
        // and bottom edges lie on it.
        assertEquals(Color.RED, b.getPixel(100, 4));
        assertEquals(Color.RED, b.getPixel(4, 200));
        assertEquals(Color.RED, b.getPixel(100, 396));
        assertEquals(0, b.getPixel(100, 200));
        assertEquals(0, b.getPixel(1, 1)); // outside the rounded corner
    }

    @Test
    public void cutOutsTakeTheLightAroundThem() {
        EdgeRenderer r = renderer(reds);
        // With the first argument true, the top stroke bends down around a notch: at x=100 it
        // leaves y=4 and runs at y=45, while x=30 is still on the straight part.
        r.configureBlink(true, 60, 70, 40, 5, 5);
        Bitmap notch = draw(r);
        assertEquals(0, notch.getPixel(100, 4));
        assertEquals(Color.RED, notch.getPixel(100, 45));
        assertEquals(Color.RED, notch.getPixel(30, 4));

        // Turns the notch off again, so only the centre cut-out shapes the next drawing.
        r.configureBlink(false, 60, 70, 40, 5, 5);
        // With "circle" at (100, 200) and 30, pixels 30 away from that point turn red, its centre
        // stays clear, and the top border is straight again.
        r.setBorderGlow("circle", 100, 200, 30, 10, 0);
        Bitmap circle = draw(r);
        assertEquals(Color.RED, circle.getPixel(100, 4));
        assertEquals(Color.RED, circle.getPixel(130, 200));
        assertEquals(Color.RED, circle.getPixel(100, 170));
        assertEquals(0, circle.getPixel(100, 200));
        // "round" with the same numbers draws closer to the centre: red 10 above it, clear 30
        // above it.
        r.setBorderGlow("round", 100, 200, 30, 10, 0);
        Bitmap round = draw(r);
        assertEquals(Color.RED, round.getPixel(100, 190));
        assertEquals(0, round.getPixel(100, 170));

        // Any other name, here "No", leaves no ring around (100, 200), as the check on u below
        // shows.
        r.setBorderGlow("No", 100, 200, 30, 10, 0);
        // "infilityU" pulls the top stroke down (clear at y=4, red at y=55); "infilityV" with the
        // same numbers must give a different picture.
        r.setLightBounds("infilityU", 60, 50, 10, 10);
        Bitmap u = draw(r);
        assertEquals(0, u.getPixel(100, 4));
        assertEquals(Color.RED, u.getPixel(100, 55));
        assertEquals(0, u.getPixel(100, 200));
        r.setLightBounds("infilityV", 60, 50, 10, 10);
        Bitmap v = draw(r);
        assertEquals(0, v.getPixel(100, 4));
        assertFalse(u.sameAs(v));
    }

    @Test
    public void shapesRepeatAlongThePathAndBuiltInOnesTakeTheColours() {
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        EdgeRenderer r = renderer(reds);
        // For a built-in shape such as "dot", the pixels take the gradient colour rather than the
        // bitmap's green.
        r.setShapeBitmap("dot", green);
        Bitmap dots = draw(r);
        int gaps = 0;
        // Counts clear pixels on the top stroke between x=30 and x=169. Repeated dots leave gaps,
        // and a count above 20 but below 120 of the 140 rules out both a solid line and an almost
        // empty edge.
        for (int x = 30; x < 170; x++) if (dots.getPixel(x, 5) == 0) gaps++;
        assertTrue(gaps > 20 && gaps < 120);
        assertEquals(Color.RED, dots.getPixel(50, 5));

        // An "emoji" shape keeps the bitmap's own colours.
        r.setShapeBitmap("emoji0", green);
        assertEquals(Color.GREEN, draw(r).getPixel(50, 5));
        // "line" needs no bitmap and gives an unbroken red stroke.
        r.setShapeBitmap("line", null);
        Bitmap line = draw(r);
        for (int x = 30; x < 170; x++) assertEquals(Color.RED, line.getPixel(x, 5));
    }

    @Test
    public void gradientTurnsByTheSpeedEachFrame() {
        EdgeRenderer r = renderer(new int[]{Color.RED, Color.BLUE, Color.GREEN});
        // Before setCornerRadius, two draws in a row are identical. After setCornerRadius(90), the
        // same pixel differs between two consecutive draws, so each draw turns the gradient.
        assertTrue(draw(r).sameAs(draw(r)));
        r.setCornerRadius(90);
        assertNotEquals(draw(r).getPixel(100, 4), draw(r).getPixel(100, 4));
    }
}
