/*
 * Checks BackgroundConfig's text encoding of bitmaps and the sizes of its tables. A 6×4 red bitmap
 * with one blue corner pixel is encoded to a String and read back through decodeBitmap, loadBitmap
 * and loadImage. Each must return the same size and both exact colours. The second test compares
 * the lengths of the style, key, call and thumbnail arrays and opens every listed font under the
 * fonts asset folder.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundConfigTest {

    @Test
    public void encodedBitmapDecodesUnderEachName() {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // One differing pixel in the last corner catches a decoder that swaps width and height or
        // drops the last pixel; exact colour checks also require lossless encoding.
        bitmap.setPixel(5, 3, Color.BLUE);
        String text = BackgroundConfig.encodeBitmap(bitmap);
        for (Bitmap back : new Bitmap[]{BackgroundConfig.decodeBitmap(text), BackgroundConfig.loadBitmap(text),
                BackgroundConfig.loadImage(text)}) {
            assertEquals(6, back.getWidth());
            assertEquals(4, back.getHeight());
            assertEquals(Color.RED, back.getPixel(0, 0));
            assertEquals(Color.BLUE, back.getPixel(5, 3));
        }
    }

    @Test
    public void everyFontIsBundledAndItsPositionIsAKeypadStyle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The font picker saves its grid position as the keypad style index too.
        assertTrue(BackgroundConfig.fontFiles.length <= BackgroundConfig.styleImageIds.length);
        // Each key image needs a call image and a thumbnail at the same index.
        assertEquals(BackgroundConfig.keyImages.length, BackgroundConfig.callImages.length);
        assertEquals(BackgroundConfig.keyImages.length, BackgroundConfig.thumbnailIds.length);
        for (String font : BackgroundConfig.fontFiles) {
            try (InputStream in = context.getAssets().open("fonts/" + font)) {
                // Reading one byte proves the font is present and not empty; open throws if the
                // asset is missing.
                assertTrue(in.read() >= 0);
            }
        }
    }
}
