/*
 * A thin SQLiteOpenHelper with no schema of its own: execSql runs any statement on the writable
 * database, and getThemes reads every row of Themes.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The edge-light theme store. The screens create the Themes table themselves through execSql. */
public class ThemeDatabase extends SQLiteOpenHelper {

    public ThemeDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public Cursor getThemes() {
        // The caller owns the cursor and must close it; the query fails if Themes has not been
        // created yet.
        return getReadableDatabase().rawQuery("SELECT * FROM Themes", null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
