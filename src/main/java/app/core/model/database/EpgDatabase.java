/*
 * Holds programme guide rows and guide sources in epg.db, separate from channels.db;
 * ChannelDatabase.getEpgCount reads its channel count.
 */
package app.core.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The programme guide and its sources. */
public class EpgDatabase extends SQLiteOpenHelper {
    public EpgDatabase(Context context) {
        // File epg.db at version 1.
        super(context, "epg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epg (id INTEGER PRIMARY KEY, channel_id TEXT, title TEXT, start TEXT, stop TEXT)");
        db.execSQL("CREATE TABLE epg_sources (id INTEGER PRIMARY KEY, name TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAllEpg() {
        getWritableDatabase().delete("epg", null, null);
    }

    public void deleteAllEpgSources() {
        getWritableDatabase().delete("epg_sources", null, null);
    }

    /** Number of channels that have programmes. */
    public int countEpgChannels() {
        // COUNT always yields one row, so the 0 fallback covers only an empty cursor; a channel
        // with several programmes counts once.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT channel_id) FROM epg", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
