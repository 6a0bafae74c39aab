/*
 * Handles the two buttons of the VOD player's resume dialog. Mode 0 resumes: it looks up the
 * recent-watched record, either from the m3u table by URL and user id or through getRecentWatched
 * by stream id. Then, if a PlayerState exists and resume is enabled, it rebuilds the video URI,
 * restarts the player and sets the resume position to the saved elapsed time. Mode 1 rebuilds the
 * URI and restarts without any resume flags. Both modes dismiss the activity's resumeDialog last.
 */
package unnamed;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.view.View;

import com.FendeTix.exoplayer.EXOPlayerVODActivity;

import core.app.model.RecentWatchedItem;
import app.core.model.database.PrefsUtil;
import core.app.ui.player.PlayerState;

import kotlin.jvm.internal.Intrinsics;

public final class VodPlayClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Used both as the lookup key for getRecentWatched and as the file name in URLs that are not
     * m3u.
     */
    public final int streamId;
    /**
     * An int written into the title as its number; title 3 with suffix "Pilot" gives "3 - Pilot".
     */
    public final int title;
    public final int position;
    public final Object activity;
    /**
     * Used as the stream URL when the activity's app type is "m3u", and as the lookup key in the
     * m3u history table.
     */
    public final Object m3uUrl;
    /**
     * In mode 0, the activity whose user id keys the history lookup.
     */
    public final Object streamSource;
    /**
     * In mode 0, the container extension appended after a dot to build URLs that are not m3u.
     */
    public final Object extension;
    public final Object titleSuffix;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            RecentWatchedItem recentWatched;
            // The history source depends on the app type: "m3u" reads the iptv_recent_watched_m3u
            // table directly, while any other type goes through getRecentWatched.
            if (Intrinsics.areEqual(((EXOPlayerVODActivity) this.activity).currentAppType, "m3u")) {
                EXOPlayerVODActivity playerActivity = (EXOPlayerVODActivity) this.activity;
                String uri = Uri.parse((String) this.m3uUrl).toString();
                Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(m3uVideoURL).toString()");
                int userId = PrefsUtil.getUserId((EXOPlayerVODActivity) this.streamSource);
                SQLiteOpenHelper helper = playerActivity.recentWatchedDbHelper;
                if (helper == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The placeholders bind the URL and the user id as query arguments instead of
                // placing them in the SQL text.
                String query = "SELECT * FROM iptv_recent_watched_m3u WHERE url = ? AND user_id_referred = ?";
                try {
                    SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                    Intrinsics.checkNotNullExpressionValue(readableDatabase, "this.readableDatabase");
                    Cursor cursor = readableDatabase.rawQuery(query, new String[]{uri, String.valueOf(userId)});
                    // An item is created even when no row matches, so an empty result still
                    // resumes, using the item's initial elapsedTime.
                    recentWatched = new RecentWatchedItem();
                    if (cursor.moveToFirst()) {
                        // If several rows match, each one overwrites the same item and the last
                        // row read wins.
                        do {
                            try {
                                String idText = cursor.getString(0);
                                Intrinsics.checkNotNullExpressionValue(idText, "cursor.getString(0)");
                                // A non-numeric id leaves the id unchanged, and the rest of the
                                // row is still copied.
                                recentWatched.id = Integer.parseInt(idText);
                            } catch (NumberFormatException e) {
                            }
                            recentWatched.num = cursor.getString(1);
                            recentWatched.name = cursor.getString(2);
                            recentWatched.streamType = cursor.getString(3);
                            recentWatched.streamId = cursor.getString(4);
                            recentWatched.streamIcon = cursor.getString(5);
                            recentWatched.added = cursor.getString(6);
                            recentWatched.categoryId = cursor.getString(7);
                            recentWatched.customSid = cursor.getString(8);
                            recentWatched.rating = cursor.getString(9);
                            recentWatched.directSource = cursor.getString(10);
                            recentWatched.containerExtension = cursor.getString(11);
                            recentWatched.url = cursor.getString(12);
                            recentWatched.categoryName = cursor.getString(13);
                            recentWatched.seriesNo = cursor.getString(14);
                            recentWatched.plot = cursor.getString(15);
                            recentWatched.cast = cursor.getString(16);
                            recentWatched.director = cursor.getString(17);
                            recentWatched.genre = cursor.getString(18);
                            cursor.getInt(19);
                            // Column 20 holds the saved elapsed time that later becomes the resume
                            // position; the column indices must match the table layout.
                            recentWatched.elapsedTime = cursor.getLong(20);
                            cursor.getLong(21);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    // A database error gives null, and the check below turns that into a
                    // NullPointerException.
                    recentWatched = null;
                }
            } else {
                EXOPlayerVODActivity playerActivity = (EXOPlayerVODActivity) this.activity;
                int i = this.streamId;
                EXOPlayerVODActivity userActivity = (EXOPlayerVODActivity) this.streamSource;
                if (userActivity != null) {
                    // Lookup by stream id, with the user id read from the activity held in
                    // streamSource.
                    recentWatched = playerActivity.getRecentWatched(i, PrefsUtil.getUserId(userActivity));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            // Both lookup paths must produce an item; a null result throws before the player or
            // the dialog is touched, so the dialog stays open.
            if (recentWatched == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long elapsedTime = recentWatched.elapsedTime;
            if (PlayerState.getInstance() != null) {
                // Resume needs both a PlayerState and resumeEnabled; otherwise the click only
                // dismisses the dialog. The old player is released, then the URI is rebuilt: for a
                // non-m3u type, base B, stream 42 and extension "mp4" give B + "42.mp4".
                if (((EXOPlayerVODActivity) this.activity).resumeEnabled) {
                    ((EXOPlayerVODActivity) this.activity).releasePlayer();
                    ((EXOPlayerVODActivity) this.activity).videoUri = Uri.parse(Intrinsics.areEqual(((EXOPlayerVODActivity) this.activity).currentAppType, "m3u") ? (String) this.m3uUrl : ((EXOPlayerVODActivity) this.activity).streamBaseUrl + this.streamId + '.' + ((String) this.extension));
                    PlayerState state = PlayerState.getInstance();
                    state.title = this.title + " - " + ((String) this.titleSuffix);
                    PlayerState.getInstance().streamId = this.streamId;
                    PlayerState.getInstance().position = this.position;
                    PlayerState.getInstance().resumed = true;
                    ((EXOPlayerVODActivity) this.activity).playbackWindow = 0;
                    // The cast keeps only the low 32 bits of the long elapsed time.
                    PlayerState.getInstance().resumePosition = (int) elapsedTime;
                    // The resumed and seekToResume flags are set only in mode 0; mode 1 leaves
                    // them as they were.
                    PlayerState.getInstance().seekToResume = true;
                    ((EXOPlayerVODActivity) this.activity).initializePlayer();
                }
            }
            // A null resumeDialog throws after the player has already restarted.
            AlertDialog resumeDialog = ((EXOPlayerVODActivity) this.activity).resumeDialog;
            if (resumeDialog != null) {
                resumeDialog.dismiss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (this.mode == 1) {
            // In this mode the extension arrives in streamSource and the user's activity in extension.
            ((EXOPlayerVODActivity) this.activity).releasePlayer();
            ((EXOPlayerVODActivity) this.activity).videoUri = Uri.parse(Intrinsics.areEqual(((EXOPlayerVODActivity) this.activity).currentAppType, "m3u") ? (String) this.m3uUrl : ((EXOPlayerVODActivity) this.activity).streamBaseUrl + this.streamId + '.' + ((String) this.streamSource));
            EXOPlayerVODActivity playerActivity = (EXOPlayerVODActivity) this.activity;
            int id = this.streamId;
            EXOPlayerVODActivity userActivity = (EXOPlayerVODActivity) this.extension;
            if (userActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The record is fetched only to make sure it exists; its elapsed time is not used, so
            // playback starts from the beginning.
            if (playerActivity.getRecentWatched(id, PrefsUtil.getUserId(userActivity)) == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // If PlayerState.getInstance() is null, the player released above is not rebuilt, but
            // the dialog is still dismissed.
            if (PlayerState.getInstance() != null) {
                PlayerState.getInstance().title = this.title + " - " + ((String) this.titleSuffix);
                PlayerState.getInstance().streamId = this.streamId;
                PlayerState.getInstance().position = this.position;
                ((EXOPlayerVODActivity) this.activity).playbackWindow = 0;
                ((EXOPlayerVODActivity) this.activity).initializePlayer();
            }
            AlertDialog resumeDialog2 = ((EXOPlayerVODActivity) this.activity).resumeDialog;
            if (resumeDialog2 != null) {
                resumeDialog2.dismiss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    /**
     * Arguments are stored unchanged; how streamSource and extension are read depends on the mode.
     */
    public VodPlayClickListener(int mode, int streamId, int title, int position, Object activity, Object m3uUrl, Object streamSource, Object extension, Object titleSuffix, Object extra) {
        this.mode = mode;
        this.streamId = streamId;
        this.title = title;
        this.position = position;
        this.activity = activity;
        this.m3uUrl = m3uUrl;
        this.streamSource = streamSource;
        this.extension = extension;
        this.titleSuffix = titleSuffix;
        this.extra = extra;
    }
}
