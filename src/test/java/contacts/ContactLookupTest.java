/*
 * Tests ContactLookup.lookup against the in-memory TestContactsProvider. Each test first empties
 * the static rows and installs the provider under the contacts authority. It adds rows and checks
 * that a number finds the name, that an unknown number gives null and that a stored photo comes
 * back as a bitmap.
 */
package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContactLookupTest {
    ContentResolver resolver;

    @Before
    public void setUp() {
        // ROWS is static, so it is emptied before each test.
        TestContactsProvider.ROWS.clear();
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Encodes a blank 4x4 image as PNG bytes; the photo test checks the width of 4 after decoding.
     */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void findsTheNameByNumber() {
        TestContactsProvider.add(1, "Bob", "5550000", null);
        // Stored as "555-1234" but looked up as "5551234": the provider's PhoneNumberUtils.compare
        // treats the two as one number.
        TestContactsProvider.add(2, "Alice", "555-1234", null);
        ContactLookup.ContactInfo info = ContactLookup.lookup(resolver, "5551234");
        assertEquals("Alice", info.name);
        // With no photo bytes the provider returns no photo row, and photo is null.
        assertNull(info.photo);
    }

    @Test
    public void unknownNumberGivesNull() {
        TestContactsProvider.add(1, "Bob", "5550000", null);
        assertNull(ContactLookup.lookup(resolver, "5551234"));
    }

    @Test
    public void readsTheContactsPhoto() {
        TestContactsProvider.add(1, "Bob", "5550000", null);
        // Alice has id 7, not 1, so the photo must be found by her own contact id.
        TestContactsProvider.add(7, "Alice", "5551234", png());
        Bitmap photo = ContactLookup.lookup(resolver, "5551234").photo;
        assertNotNull(photo);
        assertEquals(4, photo.getWidth());
    }
}
