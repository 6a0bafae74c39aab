package app.core.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The accounts added on the login screen (table multi_user). */
public class UserDbHelper extends SQLiteOpenHelper {
    public SQLiteDatabase db;

    public UserDbHelper(Context context) {
        super(context, "users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE multi_user (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " username TEXT, password TEXT, magportal TEXT, magportal2 TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /** True when an account with this name, username and password is stored for the server. */
    public boolean checkUserExists(String name, String username, String password, String magportal,
                                   String type, String serverUrl) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "multi_user",
                "name = ? AND username = ? AND password = ? AND magportal2 = ?",
                new String[]{name, username, password, serverUrl}) > 0;
    }

    /** The name that Add user stored for this username and password, or "" when there is none. */
    public String getUserName(String username, String password) {
        try (Cursor cursor = getReadableDatabase().query("multi_user", new String[]{"name"},
                "username = ? AND password = ?", new String[]{username, password}, null, null, "id DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The names of the stored accounts. */
    public ArrayList<String> getAllUsers() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("multi_user", new String[]{"name"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
