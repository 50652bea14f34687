/*
 * Stand-in for the device's media provider (authority "media"), which the Android host here
 * lacks. It keeps the audio rows inserted into it, answers their type and opens their files.
 * The start runner and the tests register it, as a device has it; the app's manifest never does.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProviderStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Each call opens the rows' database and closes it again. */
    private SQLiteDatabase open() {
        SQLiteDatabase db = getContext().openOrCreateDatabase("media.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " title TEXT, _size INTEGER, mime_type TEXT, artist TEXT, is_ringtone INTEGER,"
                + " is_alarm INTEGER, is_music INTEGER, is_notification INTEGER)");
        return db;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try (SQLiteDatabase db = open()) {
            // Every uri inserts into one audio table, unlike the device provider, which picks the
            // table from the uri.
            long id = db.insert("audio", null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (SQLiteDatabase db = open()) {
            return db.delete("audio", selection, selectionArgs);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try (SQLiteDatabase db = open()) {
            return db.update("audio", values, selection, selectionArgs);
        }
    }

    /**
     * Answers for one row, named by the id at the end of the uri.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try (SQLiteDatabase db = open()) {
            // Only the uri's id picks the row; selection and its args are ignored, unlike the
            // device provider.
            Cursor row = db.query("audio", projection, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))},
                    null, null, sortOrder);
            row.getCount(); // reads the row now, so the cursor outlives the database's connection
            return row;
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens read-only whatever the mode, where the device provider also allows writing.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
