/*
 * Plays one movie or episode with ExoPlayer from the stream that the launching intent's extras
 * describe. onCreate builds the media URI, resets the shared PlayerState and looks for a recently
 * watched record for this user. Without a record it starts playback at once; with one it shows a
 * resume dialog whose buttons take over. Leaving through closePlayer or onDestroy stores the
 * current position in the recently watched tables and then releases the player.
 */
package com.FendeTix.exoplayer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.database.ChannelDatabase;
import app.core.model.database.PrefsUtil;

import com.FendeTix.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import core.app.model.RecentWatchedItem;
import core.app.ui.player.PlayerState;

import unnamed.PlayerControlClickListener;
import unnamed.VodPlayClickListener;

/**
 * Plays a movie or an episode with ExoPlayer; offers to resume where a saved record says.
 */
public final class EXOPlayerVODActivity extends AppCompatActivity {
    /**
     * The login type; "m3u" decides both where the URI comes from and which recently watched table
     * is read and written.
     */
    public String currentAppType;
    public SQLiteOpenHelper recentWatchedDbHelper;
    public boolean resumeEnabled;
    public Uri videoUri;
    public String streamBaseUrl;
    /**
     * The window index passed to seekTo when resuming.
     */
    public int playbackWindow;
    public AlertDialog resumeDialog;
    public ExoPlayer player;
    public SurfaceView videoView;
    public View controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer_vod);
        videoView = findViewById(R.id.video_view);
        controls = findViewById(R.id.player_controls);
        videoView.setOnClickListener(new PlayerControlClickListener(1, this));
        findViewById(R.id.bt_close_player).setOnClickListener(new PlayerControlClickListener(0, this));

        Intent intent = getIntent();
        int streamId = intent.getIntExtra("streamId", -1);
        String streamType = intent.getStringExtra("streamType");
        String title = intent.getStringExtra("title");
        String num = intent.getStringExtra("num");
        String extension = intent.getStringExtra("extension");
        String url = intent.getStringExtra("url");
        String extra = intent.getStringExtra("extra");
        ((TextView) findViewById(R.id.tv_player_title)).setText(title);

        currentAppType = PrefsUtil.getLoginType(this);
        recentWatchedDbHelper = new ChannelDatabase(this);
        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Series go under /series/ and anything else under /movie/, followed by the username and
        // password. The stream id and extension complete the path below, so id 42 with "mkv" ends
        // in /42.mkv.
        streamBaseUrl = "http://" + loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", "")
                + ("series".equals(streamType) ? "/series/" : "/movie/")
                + loginPrefs.getString("username", "") + "/" + loginPrefs.getString("password", "") + "/";
        boolean m3u = "m3u".equals(currentAppType);
        // In m3u mode the url extra is played as given; otherwise the URI is built from the saved
        // login.
        videoUri = Uri.parse(m3u ? url : streamBaseUrl + streamId + '.' + extension);

        // A null or non-numeric num leaves 0, because parseInt throws NumberFormatException in
        // both cases.
        int number = 0;
        try {
            number = Integer.parseInt(num);
        } catch (NumberFormatException e) {
        }
        // The shared singleton is reset for this stream, so a resume request left over from an
        // earlier stream cannot cause a seek here.
        PlayerState state = PlayerState.getInstance();
        state.title = title;
        state.streamId = streamId;
        state.position = number;
        state.resumed = false;
        state.seekToResume = false;

        int userId = PrefsUtil.getUserId(this);
        // m3u records are matched by URL and the others by stream id, in both cases for the
        // signed-in user only.
        boolean saved = m3u ? hasM3uRecord(url, userId) : getRecentWatched(streamId, userId) != null;
        if (saved) {
            resumeEnabled = true;
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_resume, null);
            // initializePlayer is not called on this path; the dialog cannot be cancelled, so one
            // of its two buttons must be pressed before anything goes on.
            dialogView.findViewById(R.id.bt_resume).setOnClickListener(new VodPlayClickListener(0, streamId, number, number, this, url, this, extension, title, extra));
            dialogView.findViewById(R.id.bt_start_over).setOnClickListener(new VodPlayClickListener(1, streamId, number, number, this, url, extension, this, title, extra));
            resumeDialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create();
            resumeDialog.show();
        } else {
            initializePlayer();
        }
    }

    /**
     * Returns the first matching row, or null when there is none. Columns are read by position, so
     * this relies on the table's column order; the elapsed time is read from index 20.
     */
    public RecentWatchedItem getRecentWatched(int streamId, int userId) {
        Cursor cursor = recentWatchedDbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM iptv_recent_watched WHERE stream_id = ? AND user_id_referred = ?",
                new String[]{String.valueOf(streamId), String.valueOf(userId)});
        RecentWatchedItem item = null;
        if (cursor.moveToFirst()) {
            item = new RecentWatchedItem();
            item.id = cursor.getInt(0);
            item.num = cursor.getString(1);
            item.name = cursor.getString(2);
            item.streamType = cursor.getString(3);
            item.streamId = cursor.getString(4);
            item.streamIcon = cursor.getString(5);
            item.added = cursor.getString(6);
            item.categoryId = cursor.getString(7);
            item.customSid = cursor.getString(8);
            item.rating = cursor.getString(9);
            item.directSource = cursor.getString(10);
            item.containerExtension = cursor.getString(11);
            item.url = cursor.getString(12);
            item.categoryName = cursor.getString(13);
            item.seriesNo = cursor.getString(14);
            item.plot = cursor.getString(15);
            item.cast = cursor.getString(16);
            item.director = cursor.getString(17);
            item.genre = cursor.getString(18);
            item.elapsedTime = cursor.getLong(20);
        }
        cursor.close();
        return item;
    }

    private boolean hasM3uRecord(String url, int userId) {
        // A null URL, meaning no url extra was given, counts as no record.
        if (url == null) {
            return false;
        }
        Cursor cursor = recentWatchedDbHelper.getReadableDatabase().rawQuery(
                "SELECT id FROM iptv_recent_watched_m3u WHERE url = ? AND user_id_referred = ?",
                new String[]{Uri.parse(url).toString(), String.valueOf(userId)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Each call builds a new player. When seekToResume is set, it seeks once to resumePosition in
     * playbackWindow and clears the flag so the seek is used only once.
     */
    public void initializePlayer() {
        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(videoView);
        player.setMediaItem(MediaItem.fromUri(videoUri));
        PlayerState state = PlayerState.getInstance();
        if (state.seekToResume) {
            player.seekTo(playbackWindow, state.resumePosition);
            state.seekToResume = false;
        }
        player.prepare();
        player.play();
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Records the stream for the signed-in user with the position where playback stopped. */
    private void saveRecentWatched() {
        // There is nothing to save when the player was never built or has already been released;
        // this also makes the onDestroy call after closePlayer write nothing.
        if (player == null) {
            return;
        }
        boolean m3u = "m3u".equals(currentAppType);
        String table = m3u ? "iptv_recent_watched_m3u" : "iptv_recent_watched";
        String key = m3u ? "url" : "stream_id";
        ContentValues values = new ContentValues();
        values.put("stream_id", String.valueOf(getIntent().getIntExtra("streamId", -1)));
        values.put("num", getIntent().getStringExtra("num"));
        values.put("name", getIntent().getStringExtra("title"));
        values.put("stream_type", getIntent().getStringExtra("streamType"));
        values.put("container_extension", getIntent().getStringExtra("extension"));
        values.put("url", videoUri.toString());
        values.put("user_id_referred", PrefsUtil.getUserId(this));
        // The position in milliseconds, as ExoPlayer reports it.
        values.put("elapsed_time", player.getCurrentPosition());
        // The key value is the stream id as text, or the URL in m3u mode, which matches the
        // lookups made in onCreate.
        String[] args = {values.getAsString(key), values.getAsString("user_id_referred")};
        SQLiteDatabase db = recentWatchedDbHelper.getWritableDatabase();
        // Updates first and inserts only when no row matched, so this code never adds a second row
        // for the same stream and user.
        if (db.update(table, values, key + " = ? AND user_id_referred = ?", args) == 0) {
            db.insert(table, null, values);
        }
    }

    public void closePlayer() {
        // Saving must come before releasing, because the position is read from the live player.
        saveRecentWatched();
        releasePlayer();
        finish();
    }

    public void toggleControls() {
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Same order as closePlayer; the helper is closed last because saving still needs the
        // database.
        saveRecentWatched();
        releasePlayer();
        if (resumeDialog != null) {
            resumeDialog.dismiss();
        }
        recentWatchedDbHelper.close();
        super.onDestroy();
    }
}
