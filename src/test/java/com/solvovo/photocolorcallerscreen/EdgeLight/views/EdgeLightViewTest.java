/*
 * Checks that EdgeLightView, the editor's preview, draws at once what its setters receive. The
 * test sets colours, width, corner radius, size, blink, glow and bounds, then measures and lays
 * the view out at 200x400 and renders it into a bitmap. It reads pixels to tell the solid "line"
 * shape from the gapped "dot" shape.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightViewTest {

    /**
     * The view must already be measured and laid out, because draw only paints into the bitmap it
     * is given.
     */
    private static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** The editor's preview: its values go through the view's setters and show at once. */
    @Test
    public void previewDrawsWhatTheEditorSets() {
        EdgeLightView view = new EdgeLightView(RuntimeEnvironment.getApplication(), null);
        view.setColors(new int[]{Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED});
        view.setWidth(10);
        view.setCornerRadius(7);
        view.setSize(20, 20);
        view.configureBlink(true, 60, 70, 40, 5, 5);
        view.setBorderGlow("No", 0, 0, 0, 0, 0);
        view.setLightBounds("No", 0, 0, 0, 0);
        view.applyShapeDrawable("line");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);

        Bitmap line = draw(view);
        // The red band is 10 wide, so row 4 is lit at x=30. At x=100 it is clear on that row but
        // red lower down at y=45, and the centre stays clear.
        assertEquals(Color.RED, line.getPixel(30, 4));
        assertEquals(0, line.getPixel(100, 4));
        assertEquals(Color.RED, line.getPixel(100, 45));
        assertEquals(0, line.getPixel(100, 200));

        view.applyShapeDrawable("dot"); // the pinned drawable 0x7f0801f0
        Bitmap dots = draw(view);
        int gaps = 0;
        // Counts clear pixels along column 5 over 280 rows. A dotted edge must have some gaps but
        // cannot be all gaps.
        for (int y = 60; y < 340; y++) if (dots.getPixel(5, y) == 0) gaps++;
        assertTrue(gaps > 0 && gaps < 280);
    }
}
