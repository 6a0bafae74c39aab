/*
 * Exercises episode clicks in SeriesEpisodesAdapter and the resume flow of EXOPlayerVODActivity
 * against real users.db and channel databases. signIn stores credentials in loginPrefs and a
 * multi_user row whose username and magportal2 match them, so the lookup in PrefsUtil.getUserId
 * finds that row; its id links the iptv_recent_watched records. The player builds its URL from the
 * server, port, user, password, stream id and extension. Whether a resume dialog appears depends
 * on a saved record for the stream and user, and closing the player writes that record.
 */
package com.FendeTix

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.core.model.database.ChannelDatabase
import app.core.model.database.UserDbHelper
import com.FendeTix.exoplayer.EXOPlayerVODActivity
import core.app.common.utils.SelectionState
import core.app.model.RecentWatchedItem
import core.app.ui.adapter.SeriesEpisodesAdapter
import core.app.ui.player.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerHandlersTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The multi_user row id, used as user_id_referred in the watch records.
     */
    private var userId = 0

    @Before
    fun signIn() {
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", "demo").putString("password", "demo123")
            .putString("serverUrl", "127.0.0.1").putString("serverPort", "8080").commit()
        val user = ContentValues().apply {
            put("name", "Demo"); put("username", "demo"); put("password", "demo123"); put("magportal2", "127.0.0.1"); put("type", "api")
        }
        val users = UserDbHelper(context)
        // insert returns the new row id as a Long.
        userId = users.writableDatabase.insert("multi_user", null, user).toInt()
        users.close()
    }

    /**
     * The num extra "3" shows up as the "3 - " prefix of the player's title.
     */
    private fun episodeIntent(): Intent = Intent(context, EXOPlayerVODActivity::class.java).putExtra("streamId", 55)
        .putExtra("streamType", "series").putExtra("title", "Pilot").putExtra("num", "3").putExtra("extension", "mkv")

    @Test
    fun episodeRowOpensPlayerWithoutResumeDialogUnlessClicksDisabled() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val episode = RecentWatchedItem().apply { name = "Pilot"; streamId = "55"; containerExtension = "mkv" }
        // Two rows, so the clicked episode sits at adapter position 1.
        val adapter = SeriesEpisodesAdapter(listOf(RecentWatchedItem().apply { name = "Intro"; streamId = "54" }, episode), host)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(FrameLayout(host).apply { addView(list) })
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(EXOPlayerVODActivity::class.java.name, started.component!!.className)
        assertEquals(55, started.getIntExtra("streamId", 0))
        // The row sets no num, yet the extra comes out as "1", matching the clicked position; the
        // selection index records that position too.
        assertEquals(listOf("series", "Pilot", "1", "mkv"), listOf("streamType", "title", "num", "extension").map { started.getStringExtra(it) })
        assertEquals(1, SelectionState.selectedSeriesIndex)

        // With no saved record for stream 55, the player starts at once and no resume dialog is
        // created.
        val player = Robolectric.buildActivity(EXOPlayerVODActivity::class.java, started).setup().get()
        assertEquals("http://127.0.0.1:8080/series/demo/demo123/55.mkv", player.videoUri.toString())
        assertNotNull(player.player)
        assertNull(player.resumeDialog)

        // With clicks disabled, row 0 starts nothing and the selection stays at 1.
        adapter.clickEnabled = false
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(1, SelectionState.selectedSeriesIndex)
    }

    @Test
    fun savedRecordShowsResumeDialogWhoseButtonsResumeOrStartOver() {
        val record = ContentValues().apply {
            // 90000 ms of elapsed time for stream 55 under the signed-in user.
            put("stream_id", "55"); put("name", "Pilot"); put("user_id_referred", userId); put("elapsed_time", 90000L)
        }
        val channels = ChannelDatabase(context)
        channels.writableDatabase.insert("iptv_recent_watched", null, record)
        channels.close()

        // A saved record holds playback back: the dialog shows, and the player does not exist
        // until a button is chosen.
        val resumed = Robolectric.buildActivity(EXOPlayerVODActivity::class.java, episodeIntent()).setup().get()
        assertTrue(resumed.resumeDialog.isShowing)
        assertNull(resumed.player)
        resumed.resumeDialog.findViewById<View>(R.id.bt_resume).performClick()
        assertFalse(resumed.resumeDialog.isShowing)
        assertEquals(90000, PlayerState.getInstance().resumePosition)
        assertTrue(PlayerState.getInstance().resumed)
        assertEquals("3 - Pilot", PlayerState.getInstance().title)
        // Resume seeks to the saved 90000 ms.
        assertEquals(90000L, resumed.player.currentPosition)
        assertEquals("http://127.0.0.1:8080/series/demo/demo123/55.mkv", resumed.videoUri.toString())

        // The record is still there, so a fresh launch shows the dialog again; start over plays
        // from 0 ms on the same URL.
        val restarted = Robolectric.buildActivity(EXOPlayerVODActivity::class.java, episodeIntent()).setup().get()
        restarted.resumeDialog.findViewById<View>(R.id.bt_start_over).performClick()
        assertFalse(restarted.resumeDialog.isShowing)
        assertEquals(0L, restarted.player.currentPosition)
        assertEquals("http://127.0.0.1:8080/series/demo/demo123/55.mkv", restarted.videoUri.toString())
    }

    @Test
    fun videoTapTogglesControlsAndCloseRecordsWhereToResume() {
        val player = Robolectric.buildActivity(EXOPlayerVODActivity::class.java, episodeIntent()).setup().get()
        val controls = player.findViewById<View>(R.id.player_controls)
        // Each tap on the video flips the controls between gone and visible.
        player.findViewById<View>(R.id.video_view).performClick()
        assertEquals(View.GONE, controls.visibility)
        player.findViewById<View>(R.id.video_view).performClick()
        assertEquals(View.VISIBLE, controls.visibility)

        player.player.seekTo(42000)
        // Close releases the player, finishes the activity, and saves 42000 as the position to
        // resume from.
        player.findViewById<View>(R.id.bt_close_player).performClick()
        assertNull(player.player)
        assertTrue(player.isFinishing)

        val again = Robolectric.buildActivity(EXOPlayerVODActivity::class.java, episodeIntent()).setup().get()
        assertTrue(again.resumeDialog.isShowing)
        again.resumeDialog.findViewById<View>(R.id.bt_resume).performClick()
        assertEquals(42000L, again.player.currentPosition)
        // Closing again at 50000 updates the same record, so the table still holds one row.
        again.player.seekTo(50000)
        again.findViewById<View>(R.id.bt_close_player).performClick()
        assertEquals(50000L, again.getRecentWatched(55, userId).elapsedTime)
        assertEquals(1L, DatabaseUtils.queryNumEntries(again.recentWatchedDbHelper.readableDatabase, "iptv_recent_watched"))
    }
}
