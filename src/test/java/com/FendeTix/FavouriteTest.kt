/*
 * Robolectric tests for FavouriteActivity. signIn writes the app type and username, inserts a
 * matching multi_user row and returns the user id that PrefsUtil resolves. sql runs raw statements
 * on ChannelDatabase. tiles reduces the adapter's items to name and count pairs so whole lists can
 * be compared at once. Tests seed favourites, categories, streams and parental_control rows, then
 * check the tiles before and after the up button loads categories.
 */
package com.FendeTix

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.core.model.database.ChannelDatabase
import app.core.model.database.PrefsUtil
import app.core.model.database.UserDbHelper
import app.core.ui.adapter.FavouriteAdapter
import com.FendeTix.Activity.FavouriteActivity
import com.FendeTix.Activity.FloatingTopBarActivity
import com.FendeTix.Activity.NewDashboardActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouriteTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(type: String): Int {
        app.getSharedPreferences("loginprefsmultiuser", 0).edit().putString("current_app_type", type).commit()
        app.getSharedPreferences("loginPrefs", 0).edit().putString("username", "demo").commit()
        UserDbHelper(app).writableDatabase.execSQL("INSERT INTO multi_user (name, username) VALUES (?, ?)", arrayOf("Demo", "demo"))
        return PrefsUtil.getUserId(app)
    }

    /**
     * The vararg array goes to execSQL as its bind arguments, one per placeholder.
     */
    private fun sql(query: String, vararg args: Any) = ChannelDatabase(app).writableDatabase.execSQL(query, args)

    private fun open() = Robolectric.buildActivity(FavouriteActivity::class.java).setup().get()

    private fun tiles(a: FavouriteActivity) = (a.recyclerView.adapter as FavouriteAdapter).items.map { it.categoryName to it.streamCount }

    @Test
    fun opensWithTheUsersFavouriteCounts() {
        val user = signIn("api")
        // This seeds two live and one vod favourite for this user. The series favourite belongs to
        // user + 1, so the series tile must read 0.
        for ((type, n) in listOf("live" to 2, "vod" to 1)) repeat(n) { sql("INSERT INTO favourites (stream_id, type, user_id) VALUES (?, ?, ?)", "$it", type, user) }
        sql("INSERT INTO favourites (stream_id, type, user_id) VALUES (?, ?, ?)", "9", "series", user + 1)
        val a = open()
        assertEquals("MY FAVOURITES", a.titleView.text.toString())
        assertEquals(listOf(a.getString(R.string.live_fav) to 2, a.getString(R.string.movie_fav) to 1, a.getString(R.string.series_fav) to 0), tiles(a))
        val first = a.recyclerView.getChildAt(0)
        assertEquals(a.getString(R.string.live_fav), first.findViewById<TextView>(R.id.tv_fav_name).text.toString())
        assertEquals("2", first.findViewById<TextView>(R.id.tv_fav_count).text.toString())
    }

    @Test
    fun upButtonLoadsUnlockedCategoriesThatHaveLiveStreams() {
        val user = signIn("api")
        // Worked case: live streams fall in categories 10, 10, 11 and 13, so All counts 4,
        // including the locked category. Category 11 is locked by status 1 and dropped, and 12
        // holds only a movie stream and is dropped. Category 13 has status 0 and stays with 1
        // stream, while News keeps 2.
        for ((id, name) in listOf("10" to "News", "11" to "Locked", "12" to "Empty", "13" to "Sport"))
            sql("INSERT INTO categories (category_id, category_name, type) VALUES (?, ?, ?)", id, name, "live")
        for ((category, type) in listOf("10" to "live", "10" to "live", "11" to "live", "12" to "movie", "13" to "live"))
            sql("INSERT INTO streams (name, stream_type, category_id) VALUES (?, ?, ?)", "s", type, category)
        sql("INSERT INTO parental_control (category_id, status, user_id) VALUES (?, ?, ?)", "11", "1", user)
        sql("INSERT INTO parental_control (category_id, status, user_id) VALUES (?, ?, ?)", "13", "0", user)
        sql("INSERT INTO favourites (stream_id, type, user_id) VALUES (?, ?, ?)", "1", "live", user)
        val a = open()
        a.findViewById<View>(R.id.iv_bt_up).performClick()
        // Loading happens after the click, so the test polls until the four tiles appear; the
        // progress bar must then be gone.
        assertTrue(TestUtil.waitUntil { tiles(a).size == 4 })
        assertEquals(listOf("All" to 4, "Favourites" to 1, "News" to 2, "Sport" to 1), tiles(a))
        assertEquals(View.GONE, a.progressBar.visibility)
    }

    @Test
    fun m3uWithoutLiveStreamsShowsNoRecord() {
        signIn("m3u")
        sql("INSERT INTO categories (category_id, category_name, type) VALUES (?, ?, ?)", "10", "News", "live")
        val a = open()
        // The no-record view is hidden at open and shown only after the up button finds no live
        // streams; the three opening tiles remain.
        assertEquals(View.GONE, a.noRecordLayout.visibility)
        a.findViewById<View>(R.id.iv_bt_up).performClick()
        assertTrue(TestUtil.waitUntil { a.noRecordLayout.visibility == View.VISIBLE })
        assertEquals(3, tiles(a).size)
    }

    @Test
    fun logoOpensDashboardBackClosesWithFadeMenuKeyConsumed() {
        // No sign-in is needed here. The logo starts the dashboard, a MENU key-up is consumed
        // without finishing, and back finishes with fade_out as the enter animation.
        val a = open()
        a.findViewById<View>(R.id.logo).performClick()
        assertEquals(NewDashboardActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)))
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertEquals(R.anim.fade_out, shadowOf(a).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun floatingTopBarShowsItsLayout() {
        val a = Robolectric.buildActivity(FloatingTopBarActivity::class.java).setup().get()
        assertEquals(a.getString(R.string.app_name), a.findViewById<TextView>(R.id.tv_top_bar_title).text.toString())
    }
}
