/*
 * Keeps one server's channel data in channels.db: streams and categories, user favourites,
 * parental locks and PINs, import status rows, known server urls, M3U data and two
 * recently-watched tables. Per-user rows are keyed by the multi_user id that PrefsUtil.getUserId
 * reads from preferences, which is -1 when no account matches. When the server changes,
 * deleteAllData empties every server table, while the password table survives. Import status rows
 * are written as upserts by updateImportStatus, and prepareApiTables or prepareM3uTables seed the
 * Channels and EPG rows.
 */
package app.core.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.core.model.CategoryItem;
import app.core.model.data.FavouriteEntry;

/** Channels, categories, favourites, parental control, import status and recently watched. */
public class ChannelDatabase extends SQLiteOpenHelper {
    /**
     * Shared by both recently-watched tables so API and M3U history keep the same columns;
     * elapsed_time, duration and user_id_referred are integers, and the rest apart from id are
     * text.
     */
    private static final String RECENT_COLUMNS = "(id INTEGER PRIMARY KEY, num TEXT, name TEXT,"
            + " stream_type TEXT, stream_id TEXT, stream_icon TEXT, added TEXT, category_id TEXT,"
            + " custom_sid TEXT, rating TEXT, direct_source TEXT, container_extension TEXT, url TEXT,"
            + " category_name TEXT, series_no TEXT, plot TEXT, cast TEXT, director TEXT, genre TEXT,"
            + " user_id_referred INTEGER, elapsed_time INTEGER, duration INTEGER)";
    // Tables that hold the data of one server
    private static final String[] SERVER_TABLES = {"streams", "categories", "favourites",
            "parental_control", "import_status", "server_urls", "m3u_streams", "m3u_categories",
            "m3u_favourites", "iptv_recent_watched", "iptv_recent_watched_m3u"};

    /**
     * Needed to look up the signed-in user id and to open EpgDatabase.
     */
    private final Context context;

    public ChannelDatabase(Context context) {
        // File channels.db at version 1; onCreate builds the tables only when the file does not
        // exist yet.
        super(context, "channels.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has an integer primary key id, and the reads below order their results by
        // it.
        db.execSQL("CREATE TABLE streams (id INTEGER PRIMARY KEY, stream_id TEXT, name TEXT,"
                + " stream_type TEXT, category_id TEXT, container_extension TEXT)");
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, category_id TEXT, category_name TEXT, type TEXT)");
        db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY, stream_id TEXT, type TEXT,"
                + " category_id TEXT, user_id INTEGER)");
        db.execSQL("CREATE TABLE parental_control (id INTEGER PRIMARY KEY, category_id TEXT, status TEXT, user_id INTEGER)");
        db.execSQL("CREATE TABLE password (id INTEGER PRIMARY KEY, username TEXT, password TEXT, user_id INTEGER)");
        db.execSQL("CREATE TABLE import_status (id INTEGER PRIMARY KEY, name TEXT, type TEXT, date TEXT, status TEXT)");
        db.execSQL("CREATE TABLE server_urls (id INTEGER PRIMARY KEY, url TEXT)");
        db.execSQL("CREATE TABLE m3u_streams (id INTEGER PRIMARY KEY, name TEXT, url TEXT, category_id TEXT, stream_type TEXT)");
        db.execSQL("CREATE TABLE m3u_categories (id INTEGER PRIMARY KEY, category_id TEXT, category_name TEXT)");
        db.execSQL("CREATE TABLE m3u_favourites (id INTEGER PRIMARY KEY, url TEXT, user_id INTEGER)");
        db.execSQL("CREATE TABLE iptv_recent_watched " + RECENT_COLUMNS);
        db.execSQL("CREATE TABLE iptv_recent_watched_m3u " + RECENT_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * String.valueOf turns a null url into the text "null", so a null argument counts rows holding
     * that text.
     */
    public int countServerUrl(String url) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "server_urls", "url = ?",
                new String[]{String.valueOf(url)});
    }

    /**
     * Adds a row on every call, even for a url already stored; countServerUrl can be checked
     * first.
     */
    public void addServerUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        getWritableDatabase().insert("server_urls", null, values);
    }

    /** Clears the data of the previous server. */
    public void deleteAllData() {
        // The password table is not in SERVER_TABLES, so stored PINs outlive a server change.
        SQLiteDatabase db = getWritableDatabase();
        for (String table : SERVER_TABLES) {
            db.delete(table, null, null);
        }
    }

    public int getStreamCount() {
        // Counts every stream row, whatever its stream_type.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "streams");
    }

    /** The import status row of that name and type, null if none. */
    public DbRecord getImportStatus(String name, String type) {
        // Ordered by id, so with duplicate name and type the oldest row wins; the cursor is closed
        // on every return.
        try (Cursor cursor = getReadableDatabase().query("import_status",
                new String[]{"name", "type", "date", "status"}, "name = ? AND type = ?",
                new String[]{name, type}, null, null, "id")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DbRecord record = new DbRecord();
            record.name = cursor.getString(0);
            record.type = cursor.getString(1);
            record.date = cursor.getString(2);
            record.status = cursor.getString(3);
            return record;
        }
    }

    /**
     * Upsert: update first, insert only when no row matched. Example: the first call for
     * "Channels"/"1" inserts a row; later calls rewrite status and date of every matching row.
     */
    public void updateImportStatus(String name, String type, String status, String date) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("date", date);
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {name, type};
        // update returns the number of changed rows; 0 means no row of that name and type exists
        // yet.
        if (db.update("import_status", values, "name = ? AND type = ?", args) == 0) {
            values.put("name", name);
            values.put("type", type);
            db.insert("import_status", null, values);
        }
    }

    /**
     * Same seeding as prepareM3uTables; existing rows keep their status and date.
     */
    public void prepareApiTables() {
        addImportRows();
    }

    public void prepareM3uTables() {
        addImportRows();
    }

    // The rows "Channels"/"1" and "EPG"/"2", with no date yet
    private void addImportRows() {
        // Only missing rows are added, so calling again never resets a finished import.
        if (getImportStatus("Channels", "1") == null) {
            updateImportStatus("Channels", "1", "", "");
        }
        if (getImportStatus("EPG", "2") == null) {
            updateImportStatus("EPG", "2", "", "");
        }
    }

    public int getEpgCount() {
        // Reads the separate epg.db through its own helper.
        return new EpgDatabase(context).countEpgChannels();
    }

    /**
     * Each clear method removes all rows of one M3U table and leaves the API tables untouched.
     */
    public void clearM3uStreams() {
        getWritableDatabase().delete("m3u_streams", null, null);
    }

    public void clearM3uCategories() {
        getWritableDatabase().delete("m3u_categories", null, null);
    }

    public void clearM3uFavourites() {
        getWritableDatabase().delete("m3u_favourites", null, null);
    }

    public void clearM3uRecentlyWatched() {
        getWritableDatabase().delete("iptv_recent_watched_m3u", null, null);
    }

    /**
     * Counts streams of one stream_type over all categories, e.g. "live".
     */
    public int countStreams(String type) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "streams", "stream_type = ?",
                new String[]{type});
    }

    /** Streams of a category: "0" all of the type, "-1" the signed-in user's favourites. */
    public int countStreams(String categoryId, String type) {
        if ("0".equals(categoryId)) {
            return countStreams(type);
        }
        if ("-1".equals(categoryId)) {
            // Counts favourites rows of the type, not streams; a user id of -1 counts only rows
            // saved under -1.
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "favourites",
                    "type = ? AND user_id = ?", new String[]{type, String.valueOf(PrefsUtil.getUserId(context))});
        }
        // Any other id counts one category, e.g. ("5", "live") counts live streams whose
        // category_id is "5".
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "streams",
                "stream_type = ? AND category_id = ?", new String[]{type, categoryId});
    }

    /**
     * Only categories of type "live", in id order; streamCount is left at 0 on each item.
     */
    public ArrayList<CategoryItem> getLiveCategories() {
        ArrayList<CategoryItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("categories",
                new String[]{"category_id", "category_name"}, "type = ?", new String[]{"live"},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.categoryId = cursor.getString(0);
                item.categoryName = cursor.getString(1);
                items.add(item);
            }
        }
        return items;
    }

    /** Number of category locks of the user. */
    public int countEntries(int userId) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "parental_control",
                "user_id = ?", new String[]{String.valueOf(userId)});
    }

    /** The category locks of the user. */
    public ArrayList<FavouriteEntry> getEntries(int userId) {
        ArrayList<FavouriteEntry> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("parental_control",
                new String[]{"category_id", "status"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "id")) {
            // status is returned as the stored text, without being interpreted here.
            while (cursor.moveToNext()) {
                FavouriteEntry entry = new FavouriteEntry();
                entry.categoryId = cursor.getString(0);
                entry.status = cursor.getString(1);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * All PIN rows of the user id in id order, and empty when none exist; addParentalPassword
     * never replaces a row, so several can exist.
     */
    public ArrayList<ParentalPin> getParentalPasswords(int userId) {
        ArrayList<ParentalPin> pins = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("password",
                new String[]{"username", "password"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                ParentalPin pin = new ParentalPin();
                pin.username = cursor.getString(0);
                pin.password = cursor.getString(1);
                pins.add(pin);
            }
        }
        return pins;
    }

    public void addParentalPassword(String username, String password, int userId) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        values.put("user_id", userId);
        // Inserts a new row each time; earlier PINs of the same user stay.
        getWritableDatabase().insert("password", null, values);
    }

    /** A parental PIN of a user. */
    public static class ParentalPin {
        /**
         * Filled from the username and password columns of the password table.
         */
        public String username;
        public String password;
    }
}
