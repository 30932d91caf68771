/*
 * Checks that FontSettings serves one stored value under the several getter names that different
 * screens use. For example, the index from saveSelectedIndex reads back as background type, image
 * position, theme index, key style and font position. A second getInstance call must see the same
 * values. The other test checks that the stored defaults parse the way callers parse them.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachValueReadsBackUnderEveryNameTheScreensUse() {
        FontSettings s = FontSettings.getInstance(context);
        // One save feeds all five getters below, so they can never disagree about the position.
        s.saveSelectedIndex(7);
        assertEquals(7, s.getBackgroundType());
        assertEquals(7, s.getImagePosition());
        assertEquals(7, s.getThemeIndex());
        assertEquals(7, s.getKeyStyle());
        assertEquals(7, s.getFontPosition());
        // Overwrites the 7 written above: getKeyStyle, and later getThemeIndex, read 3 afterwards.
        s.setStyleIndex(3);
        assertEquals(3, s.getStyleIndex());
        assertEquals(3, s.getKeyStyle());

        s.setFontFileName("a.ttf");
        assertEquals("a.ttf", s.getFontName());
        s.setFontColor(0xFF112233);
        assertEquals(0xFF112233, s.getTextColor());
        s.setTransparencyColor(0xFF445566);
        assertEquals(0xFF445566, s.getBackgroundColor());
        // Alpha is stored as text, and both alpha getters return it unchanged.
        s.setAlpha("0.3");
        assertEquals("0.3", s.getBackgroundAlpha());
        assertEquals("0.3", s.getThemeAlpha());
        s.setBackgroundImage("abc");
        assertEquals("abc", s.getBackgroundPath());
        assertEquals("abc", s.getAvatarPath());
        s.setBackgroundId("4");
        assertEquals("4", s.getBackgroundPosition());
        // One flag serves both sound getters.
        s.setTouchSound(true);
        assertTrue(s.isSoundEnabled());
        assertTrue(s.isDialSoundEnabled());

        // Another screen's instance reads the same store.
        assertEquals(3, FontSettings.getInstance(context).getThemeIndex());
    }

    @Test
    public void defaultsParseAsTheScreensReadThem() {
        FontSettings s = FontSettings.getInstance(context);
        // The default alpha must be a tenth of the default progress; a progress of 5 would need an
        // alpha of 0.5.
        int progress = Integer.parseInt(s.getAlphaProgress());
        assertEquals(progress * 0.1f, Float.parseFloat(s.getAlpha()), 0.001f);
        // The default background position must be text that parses as 0.
        assertEquals(0, Integer.parseInt(s.getBackgroundPosition()));
        // The default style must be a valid index into keyImages.
        assertTrue(s.getStyleIndex() < BackgroundConfig.keyImages.length);
        // No image is stored by default, and it reads back as an empty String, not null.
        assertTrue(s.getBackgroundImage().isEmpty());
    }
}
