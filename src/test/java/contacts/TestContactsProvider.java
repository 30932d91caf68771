/*
 * Answers contact queries from the static ROWS list, so tests can run a real ContentResolver
 * lookup. The first path segment decides the filter. For "phone_lookup" the second segment is a
 * number to compare; for "contacts" it is a contact id. Any other path returns every row. Each
 * match becomes a cursor row over the requested columns, and rows only change through add.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/** Test contacts provider: phone rows, phone lookup and contact photos from an in-memory list. */
public class TestContactsProvider extends ContentProvider {
    /**
     * Each entry holds, in order, a long id, a String name, a String number and a byte[] photo (or
     * null).
     */
    public static final List<Object[]> ROWS = new ArrayList<>(); // id, name, number, photo bytes

    public static void add(long id, String name, String number, byte[] photo) {
        ROWS.add(new Object[]{id, name, number, photo});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // For example, "contacts/7/photo" gives ["contacts", "7", "photo"], and only segments 0
        // and 1 are read.
        List<String> path = uri.getPathSegments();
        // With a null projection, rows carry the id, name and number columns.
        String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "data1"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : ROWS) {
            // && binds tighter than ||, so a row is skipped if its number fails the lookup, or on
            // "contacts" if its id differs or it has no photo; for "contacts/7" only row 7 with
            // bytes is returned.
            if (path.get(0).equals("phone_lookup") && !PhoneNumberUtils.compare((String) row[2], path.get(1))
                    || path.get(0).equals("contacts") && (!path.get(1).equals(row[0].toString()) || row[3] == null)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Both "_id" and "contact_id" give the row id, "photo_id" is always 0L and any
                // other column is null.
                switch (columns[i]) {
                    case "_id": case "contact_id": values[i] = row[0]; break;
                    case "display_name": values[i] = row[1]; break;
                    case "data1": values[i] = row[2]; break;
                    case "data15": values[i] = row[3]; break;
                    case "photo_id": values[i] = 0L; break;
                    default: values[i] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
