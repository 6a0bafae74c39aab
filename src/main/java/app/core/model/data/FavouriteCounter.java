/*
 * Counts favourites rows of one type for a given user id, opening a ChannelDatabase on each call;
 * a user id of -1 counts only rows saved under -1.
 */
package app.core.model.data;

import android.content.Context;
import android.database.DatabaseUtils;

import app.core.model.database.ChannelDatabase;

/** Counts a user's favourites of one type. */
public class FavouriteCounter {
    private final Context context;

    public FavouriteCounter(Context context) {
        this.context = context;
    }

    public int countFavourites(String type, int userId) {
        return (int) DatabaseUtils.queryNumEntries(new ChannelDatabase(context).getReadableDatabase(),
                "favourites", "type = ? AND user_id = ?", new String[]{type, String.valueOf(userId)});
    }
}
