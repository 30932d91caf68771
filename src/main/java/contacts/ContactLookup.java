/*
 * Queries PhoneLookup for the number, takes the first matching row's id and display name, then
 * opens that contact's photo stream; the cursor is closed on every path.
 */
package contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Caller ID: finds the contact that owns a phone number through the contacts provider, with the
 * contact's photo.
 */
public class ContactLookup {

    public static class ContactInfo {
        public String name;
        /** Null when the contact has no photo. */
        public Bitmap photo;
    }

    /**
     * Returns null when no contact has this number.
     */
    public static ContactInfo lookup(ContentResolver resolver, String number) {
        // Uri.encode keeps characters such as + and # in the number from breaking the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            // Column indexes follow the projection: 0 is _ID, 1 is DISPLAY_NAME.
            info.name = cursor.getString(1);
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            // The stream is null when the contact has no photo; try-with-resources skips closing a
            // null resource.
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri)) {
                if (in != null) {
                    info.photo = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                // A photo read error still returns the name, with photo left null.
                e.printStackTrace();
            }
            return info;
        } finally {
            cursor.close();
        }
    }
}
