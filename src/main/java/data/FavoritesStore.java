/*
 * SQLiteOpenHelper runs onCreate the first time the file is opened, which creates the table.
 * getFavorites returns rows in _id order, which with AUTOINCREMENT is the order they were added.
 * addFavorite inserts without looking for an equal row, and removeFavorite deletes every row that
 * matches all three fields.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite tracks, kept in an SQLite table across restarts. Each call opens the database
 * and closes it again, since the screen makes a new store on every resume.
 */
public class FavoritesStore extends SQLiteOpenHelper {

    private static final String TABLE = "favorites";

    public FavoritesStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, path TEXT, position INTEGER)");
    }

    /**
     * Called only when the version passed to the constructor rises above the stored one; at
     * version 1 it is never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<FavoriteEntry> getFavorites() {
        ArrayList<FavoriteEntry> favorites = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"name", "path", "position"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 name, 1 path, 2 position. An empty
                // table gives an empty list.
                favorites.add(new FavoriteEntry(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        }
        return favorites;
    }

    public void addFavorite(String name, String path, int position) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        values.put("position", position);
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
    }

    public void removeFavorite(String name, String path, int position) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Position goes as text, like every selection argument; because the column is INTEGER,
            // SQLite compares "3" as the number 3.
            db.delete(TABLE, "name = ? AND path = ? AND position = ?", new String[]{name, path, String.valueOf(position)});
        }
    }
}
