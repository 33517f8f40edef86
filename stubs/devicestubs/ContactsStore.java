/*
 * Stand-in for the device's contacts store (authority com.android.contacts), registered by the
 * host's side (the start example and the tests), never by the app. Contacts are inserted at
 * Contacts.CONTENT_URI (display_name), their numbers at Phone.CONTENT_URI (contact_id, number,
 * type); both live in in-memory SQLite. It answers a contact's URI, Phone.CONTENT_URI with the
 * caller's selection, and PhoneLookup.CONTENT_FILTER_URI/number (spaces and dashes ignored).
 */
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactsStore extends ContentProvider {
    private static final String PLAIN = "replace(replace(%s,' ',''),'-','')";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        // data1 is Phone.NUMBER, data2 is Phone.TYPE
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE VIEW phone_rows AS SELECT phones.*, contacts.display_name FROM phones"
                + " JOIN contacts ON contacts._id = phones.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        switch (path.get(0)) {
            case "contacts":
                return path.size() > 1
                        ? db.query("contacts", projection, "_id = ?", new String[]{path.get(1)}, null, null, sortOrder)
                        : db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case "data":
                return db.query("phone_rows", projection, selection, selectionArgs, null, null, sortOrder);
            case "phone_lookup":
                return db.query("phone_rows", projection, String.format(PLAIN, "data1") + " = " + String.format(PLAIN, "?"),
                        new String[]{path.get(1)}, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0).equals("contacts") ? "contacts" : "phones";
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the real contacts provider returns a MIME type for
        // each contacts URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, as update does; the real provider changes the matching rows and returns
        // their count.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
