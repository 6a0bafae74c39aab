package app.core.model.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

/** The signed-in account as the saved preferences name it. */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /** "api" or "m3u", as the login stored it. */
    public static String getLoginType(Context context) {
        return context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE)
                .getString("current_app_type", "");
    }

    /** Id of the multi_user row of the signed-in account, -1 if none. */
    public static int getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String serverUrl = prefs.getString("serverUrl", "");
        String selection = "username = ?";
        String[] args = {username};
        if (serverUrl != null && !serverUrl.isEmpty()) {
            selection = "username = ? AND magportal2 = ?";
            args = new String[]{username, serverUrl};
        }
        try (UserDbHelper helper = new UserDbHelper(context);
             Cursor cursor = helper.getReadableDatabase().query("multi_user",
                new String[]{"id"}, selection, args, null, null, "id")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }
}
