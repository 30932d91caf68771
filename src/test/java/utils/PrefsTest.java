/*
 * Checks the static Prefs helpers on a fresh Robolectric application. Unset keys must give 0,
 * null, false or the theme editor's default colours. Several key constants name one stored key.
 * The overlay's working set (WINDOW_*) and the live wallpaper's saved set (LIVE_*) each read back
 * under their other names without leaking into each other.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsetValuesGiveTheDefaultsCallersCheck() {
        // An unset int reads 0, and an unset string with no default reads null.
        assertEquals(0, Prefs.getInt(Prefs.WINDOW_SIZE, context));
        assertNull(Prefs.getString(Prefs.LIVE_COLOR_BG, context));
        // Colours 1-6 of either set fall back to the theme editor's defaults.
        assertEquals("#EB1111", Prefs.getString(Prefs.WINDOW_COLOR_1, context));
        assertEquals("#11EB37", Prefs.getString(Prefs.LIVE_COLOR_6, context));
        assertFalse(Prefs.getBoolean(Prefs.serviceRunning, context));
    }

    @Test
    public void workingAndSavedSetsReadBackUnderEachSchemeAndStaySeparate() {
        // Theme picker applies to the overlay (WINDOW_*); the editor and See-all read the same keys.
        Prefs.putInt(Prefs.WINDOW_INFILITY_WIDTH, 120, context);
        // putString takes the context first, unlike putInt and putBoolean, where it comes last.
        Prefs.putString(context, Prefs.WINDOW_COLOR_BG, "#101010");
        Prefs.putBoolean(Prefs.WINDOW_NOTCH_CHECK, true, context);
        // One write to WINDOW_INFILITY_WIDTH reads back through infilitySpeed and
        // SECOND_INFILITY_WIDTH, so all three name the same key.
        assertEquals(120, Prefs.getInt(Prefs.infilitySpeed, context));
        assertEquals(120, Prefs.getInt(Prefs.SECOND_INFILITY_WIDTH, context));
        assertEquals("#101010", Prefs.getString(Prefs.backgroundColor, context));
        assertTrue(Prefs.getBoolean(Prefs.notchEnabled, context));

        // The live wallpaper's saved set is written by the editor's save and read as LIVE_*.
        Prefs.putInt(Prefs.infilitySpeedSaved, 80, context);
        // infilitySpeedSaved, LIVE_INFILITY_WIDTH and FIRST_INFILITY_WIDTH likewise share one key.
        assertEquals(80, Prefs.getInt(Prefs.LIVE_INFILITY_WIDTH, context));
        assertEquals(80, Prefs.getInt(Prefs.FIRST_INFILITY_WIDTH, context));
        // The working value 120 survives the saved 80, so the two sets use separate keys.
        assertEquals(120, Prefs.getInt(Prefs.WINDOW_INFILITY_WIDTH, context));

        // The service and seeding flags also have two names each.
        Prefs.putBoolean(Prefs.WINDOW_SERVICE_ON, true, context);
        assertTrue(Prefs.getBoolean(Prefs.WINDOW_SERVICE_ENABLED, context));
        Prefs.putBoolean(Prefs.THEMES_SEEDED, true, context);
        assertTrue(Prefs.getBoolean(Prefs.DEFAULT_THEMES_INSERTED, context));
    }
}
