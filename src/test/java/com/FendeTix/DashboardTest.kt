/*
 * Robolectric tests for NewDashboardActivity. Each test writes SharedPreferences (app type,
 * credentials, time format, automation flags) and database rows, then opens the dashboard. It then
 * clicks tiles, menu items or popups and checks the started activity, its action and extras, and
 * what was stored or cleared. The helpers stack: login writes both login preference files, open
 * creates and sets up the activity, click performs a click and returns the next started intent,
 * and assertOpens checks that intent's component and action. Import dates are dd/MM/yyyy strings,
 * with today marking a fresh import and old a stale one.
 */
package com.FendeTix

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.core.model.database.ChannelDatabase
import app.core.model.database.EpgDatabase
import app.core.model.database.PrefsUtil
import app.core.model.database.UserDbHelper
import com.FendeTix.Activity.*
import com.FendeTix.catchup.activities.TVArchiveActivityNewFlow
import com.FendeTix.view.activity.SettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dayFormat = SimpleDateFormat("dd/MM/yyyy")
    private val today = dayFormat.format(Date())
    /**
     * Three days before now (3 × 86,400,000 ms), stored as the date of a stale import to compare
     * against today.
     */
    private val old = dayFormat.format(Date(System.currentTimeMillis() - 3 * 86_400_000L))

    /**
     * Mode 0 is private and commit() writes synchronously, so the activity sees the values when it
     * is created right afterwards.
     */
    private fun prefs(name: String, vararg kv: Pair<String, String>) =
        app.getSharedPreferences(name, 0).edit().apply { kv.forEach { putString(it.first, it.second) } }.commit()

    /**
     * Extra pairs are spread into loginPrefs after the username, which lets a test add fields such
     * as expDate.
     */
    private fun login(type: String, vararg kv: Pair<String, String>) {
        prefs("loginprefsmultiuser", "current_app_type" to type, "name" to "Demo")
        prefs("loginPrefs", "username" to "demo", *kv)
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist on return.
     */
    private fun open() = Robolectric.buildActivity(NewDashboardActivity::class.java).setup().get()

    /**
     * Counts live threads whose stack has a frame from a class whose name ends in $ClockUpdater.
     * Tests compare against a count taken earlier, so threads started elsewhere don't matter.
     */
    private fun clocks() = Thread.getAllStackTraces().values.count { s -> s.any { it.className.endsWith("\$ClockUpdater") } }

    /**
     * nextStartedActivity removes the intent it returns, so each click sees only the intent it
     * caused, or null if none was started.
     */
    private fun click(a: NewDashboardActivity, id: Int): Intent? {
        a.findViewById<View>(id).performClick()
        return shadowOf(a).nextStartedActivity
    }

    /**
     * The action defaults to null, so a call without one also asserts that the intent carries no
     * action; a null intent fails on the !! operator.
     */
    private fun assertOpens(target: Class<*>, intent: Intent?, action: String? = null) {
        assertEquals(target.name, intent!!.component!!.className)
        assertEquals(action, intent.action)
    }

    /**
     * Takes Unix seconds, multiplies by 1000 for Date and formats with the default locale,
     * matching the expiry line the dashboard shows.
     */
    private fun expiry(seconds: Long) = SimpleDateFormat("MMMM d, yyyy").format(Date(seconds * 1000L))

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given string
     * exactly, returning null if there is none.
     */
    private fun findText(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    @Test
    fun opensWithUserClockAndReloginRefreshingExpiry() {
        prefs("loginprefsmultiuser", "current_app_type" to "api", "name" to "A name longer than 15")
        // The stored expDate differs from the expiry asserted below. The assertion therefore
        // passes only after the dashboard logs in again with these credentials against
        // TestUtil.portal and shows the returned date.
        prefs("loginPrefs", "username" to "demo", "password" to "demo123", "serverUrl" to "127.0.0.1",
            "serverPort" to TestUtil.portal.port().toString(), "expDate" to "1700000000")
        prefs("timeFormat", "timeFormat" to "HH:mm")
        val running = clocks()
        val c = Robolectric.buildActivity(NewDashboardActivity::class.java).setup()
        val a = c.get()
        // The 21-character name is cut to its first 14 characters followed by two dots.
        assertEquals("A name longer ..", a.loggedinUser!!.text.toString())
        assertSame(ResourcesCompat.getFont(a, R.font.red_rose_regular), a.findViewById<TextView>(R.id.tv_live).typeface)
        val expected = a.getString(R.string.subscription_expired_on) + " " + expiry(1893456000)
        // Polled with waitUntil because the text changes after setup returns rather than during
        // it.
        assertTrue(TestUtil.waitUntil { a.expirationDate!!.text.toString() == expected })
        assertTrue(TestUtil.waitUntil { a.timeText!!.text.matches(Regex("\\d\\d:\\d\\d")) && a.dateText!!.text.isNotEmpty() })
        // one clock while shown, none once paused or destroyed
        assertTrue(TestUtil.waitUntil { clocks() == running + 1 })
        // Pausing, resuming and pausing again checks that a resume leaves no extra clock once the
        // activity is gone.
        c.pause().resume().pause().stop().destroy()
        assertTrue(TestUtil.waitUntil { clocks() == running })
    }

    @Test
    fun expiryLineReadsNumberEmptyOrText() {
        login("api")
        // There are three cases. Seconds are formatted as a date, an empty value shows the
        // unlimited string, and non-numeric text is shown as expiry(1), the date for one second. A
        // new activity is opened for each value.
        for ((value, shown) in listOf("1700000000" to expiry(1700000000), "" to app.getString(R.string.unlimited), "soon" to expiry(1))) {
            prefs("loginPrefs", "expDate" to value)
            assertEquals(app.getString(R.string.subscription_expired_on) + " " + shown, open().expirationDate!!.text.toString())
        }
    }

    @Test
    fun tilesRouteByAutomationAndImportAge() {
        login("api")
        val a = open()
        val db = a.channelDatabase!!
        // automation off: straight to the sections
        assertOpens(LiveActivityNewFlow::class.java, click(a, R.id.live_tv))
        assertOpens(VodActivityNewFlow::class.java, click(a, R.id.on_demand))
        assertOpens(SeriesActivtyNewFlow::class.java, click(a, R.id.catch_up))
        // channel automation on: a fresh import opens the section, a day-old one re-imports
        prefs("automation_channels", "automation_channels" to "checked")
        // The channel import is marked Completed today, so the section tiles open directly even
        // with automation on.
        db.updateImportStatus("Channels", "1", "Completed", today)
        assertOpens(VodActivityNewFlow::class.java, click(a, R.id.on_demand))
        assertOpens(SeriesActivtyNewFlow::class.java, click(a, R.id.catch_up))
        db.updateImportStatus("Channels", "1", "Completed", old)
        // A stale channel import redirects to the importer with the series action and records
        // Processing with today's date.
        assertOpens(ImportStreamsActivity::class.java, click(a, R.id.catch_up), "redirect_series")
        assertEquals("Processing", db.getImportStatus("Channels", "1").status)
        assertEquals(today, db.getImportStatus("Channels", "1").date)
        // live TV with EPG automation too
        prefs("automation_epg", "automation_epg" to "checked")
        // An EPG row is inserted so the epg table is not empty for the EPG checks.
        EpgDatabase(a).writableDatabase.execSQL("INSERT INTO epg (channel_id, title) VALUES (?, ?)", arrayOf("c1", "News"))
        db.updateImportStatus("Channels", "1", "Completed", old)
        db.updateImportStatus("EPG", "2", "Completed", old)
        // With both imports stale, the live tile asks for the combined expired action.
        assertOpens(ImportStreamsActivity::class.java, click(a, R.id.live_tv), "redirect_live_tv_epg_expired")
        // With channels fresh but EPG stale, the importer opens with no action and the EPG date
        // moves to today. The next check relies on that date.
        db.updateImportStatus("Channels", "1", "Completed", today)
        db.updateImportStatus("EPG", "2", "Completed", old)
        assertOpens(ImportStreamsActivity::class.java, click(a, R.id.live_tv))
        assertEquals(today, db.getImportStatus("EPG", "2").date)
        db.updateImportStatus("EPG", "2", "Completed", today)
        assertOpens(LiveActivityNewFlow::class.java, click(a, R.id.live_tv))
        // EPG automation only: a stale EPG is imported, a fresh one opens live TV
        prefs("automation_channels", "automation_channels" to "")
        db.updateImportStatus("EPG", "2", "Completed", old)
        // This click moves the EPG date to today, so the following click opens live TV directly.
        assertOpens(ImportStreamsActivity::class.java, click(a, R.id.live_tv))
        assertOpens(LiveActivityNewFlow::class.java, click(a, R.id.live_tv))
    }

    @Test
    fun m3uTileClearsStaleM3uDataBeforeReimport() {
        login("m3u")
        // serverUrlMAG holds the playlist address that the re-import passes on as M3U_LINE.
        prefs("loginprefsmultiuser", "serverUrlMAG" to "http://127.0.0.1/list.m3u")
        prefs("automation_channels", "automation_channels" to "checked")
        val a = open()
        assertEquals(View.VISIBLE, a.m3uLayout!!.visibility)
        assertEquals(View.GONE, a.multiuserLayout!!.visibility)
        val db = a.channelDatabase!!
        db.updateImportStatus("Channels", "1", "Completed", today)
        assertOpens(M3UcategoryActivity::class.java, click(a, R.id.ll_m3u))
        val tables = listOf("m3u_streams", "m3u_categories", "m3u_favourites", "iptv_recent_watched_m3u")
        // One row goes into each m3u table and one into the EPG table; all are expected to be
        // empty after the stale re-import.
        tables.forEach { db.writableDatabase.execSQL("INSERT INTO $it (id) VALUES (?)", arrayOf(1)) }
        EpgDatabase(a).writableDatabase.execSQL("INSERT INTO epg (channel_id) VALUES (?)", arrayOf("c1"))
        db.updateImportStatus("Channels", "1", "Completed", old)
        val intent = click(a, R.id.ll_m3u)
        assertOpens(ImportM3uActivity::class.java, intent, "redirect_series")
        assertEquals("http://127.0.0.1/list.m3u", intent!!.getStringExtra("M3U_LINE"))
        tables.forEach { assertEquals(it, 0L, android.database.DatabaseUtils.queryNumEntries(db.readableDatabase, it)) }
        assertEquals(0, db.getEpgCount())
    }

    @Test
    fun accountInfoPopupFromIconAndMenu() {
        // Here the expiry is formatted with Locale.US, unlike expiry(), which uses the default
        // locale.
        login("api", "expDate" to "1893456000")
        val a = open()
        a.findViewById<View>(R.id.account_info).performClick()
        assertTrue(a.accountPopup!!.isShowing)
        assertEquals("demo", a.accountUsername!!.text.toString())
        assertEquals(SimpleDateFormat("MMMM d, yyyy", Locale.US).format(Date(1893456000000L)), a.accountExpiry!!.text.toString())
        // The popup is dismissed first, so the next isShowing check proves the menu item reopened
        // it.
        a.accountPopup!!.dismiss()
        a.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.menu_account_info
        assertTrue(a.accountPopup!!.isShowing)
    }

    @Test
    fun settingsAndSupportItemsOpenTheirScreens() {
        login("api")
        val a = open()
        assertOpens(SettingsActivity::class.java, click(a, R.id.ll_dash_setting))
        assertOpens(TVArchiveActivityNewFlow::class.java, click(a, R.id.ll_dash_support))
        assertOpens(TVArchiveActivityNewFlow::class.java, click(a, R.id.settings))
    }

    @Test
    fun logoutSignsOutAtOnceForApiAndAfterConfirmOtherwise() {
        login("api")
        var a = open()
        val intent = click(a, R.id.ll_dash_logout)
        assertOpens(LoginActivity::class.java, intent)
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, and the stored username must be
        // gone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent!!.flags)
        assertTrue(a.isFinishing)
        assertFalse(app.getSharedPreferences("loginPrefs", 0).contains("username"))
        // For the m3u type, logout asks first. bt_close dismisses the static logoutPopup and
        // leaves the activity running, while bt_start_recording confirms and signs out.
        login("m3u")
        a = open()
        a.findViewById<View>(R.id.ll_dash_logout).performClick()
        val popup = NewDashboardActivity.logoutPopup!!
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.bt_close).performClick()
        assertFalse(popup.isShowing)
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.ll_dash_logout).performClick()
        NewDashboardActivity.logoutPopup!!.contentView.findViewById<View>(R.id.bt_start_recording).performClick()
        assertOpens(LoginActivity::class.java, shadowOf(a).nextStartedActivity)
        assertFalse(NewDashboardActivity.logoutPopup!!.isShowing)
        assertTrue(a.isFinishing)
    }

    @Test
    fun bottomMenuOpensScreensAndParentalPinIsCreatedThenVerified() {
        login("api")
        // A multi_user row for the signed-in username gives PrefsUtil.getUserId a user under which
        // the PIN is stored.
        UserDbHelper(app).writableDatabase.execSQL("INSERT INTO multi_user (name, username) VALUES (?, ?)", arrayOf("Demo", "demo"))
        val a = open()
        val nav = a.findViewById<BottomNavigationView>(R.id.main_navigation)
        for ((item, target) in listOf(R.id.menu_favourite to FavouriteActivity::class.java,
                R.id.menu_refresh_data to ImportStreamsActivity::class.java, R.id.menu_player_selection to PlayerSettingsActivity::class.java)) {
            nav.selectedItemId = item
            assertOpens(target, shadowOf(a).nextStartedActivity)
        }
        // The first popup is closed without saving; with no PIN stored, reopening shows the create
        // form with a confirm field.
        nav.selectedItemId = R.id.menu_parental
        a.closeButton!!.performClick()
        assertFalse(a.passwordPopup!!.isShowing)
        nav.selectedItemId = R.id.menu_parental
        val create = a.passwordPopup!!
        assertTrue(create.isShowing)
        val pin = create.contentView.findViewById<EditText>(R.id.tv_password)
        val confirm = create.contentView.findViewById<EditText>(R.id.tv_confirm_password)
        // Saving empty sets pin_required on the PIN field. Differing entries set pin_mismatch on
        // the confirm field and keep the popup open.
        a.saveButton!!.performClick()
        assertEquals(a.getString(R.string.pin_required), pin.error.toString())
        pin.setText("1234"); confirm.setText("4321")
        a.saveButton!!.performClick()
        assertEquals(a.getString(R.string.pin_mismatch), confirm.error.toString())
        assertTrue(create.isShowing)
        confirm.setText("1234")
        a.saveButton!!.performClick()
        assertFalse(create.isShowing)
        // single() also asserts that exactly one PIN row exists for the user.
        assertEquals("1234", ChannelDatabase(a).getParentalPasswords(PrefsUtil.getUserId(a)).single().password)
        // the stored PIN is verified now
        nav.selectedItemId = R.id.menu_parental
        val verify = a.passwordPopup!!
        val entered = verify.contentView.findViewById<EditText>(R.id.et_password)
        // A wrong PIN sets pin_wrong and keeps the popup open; the right PIN closes it.
        entered.setText("0000")
        a.saveButton!!.performClick()
        assertEquals(a.getString(R.string.pin_wrong), entered.error.toString())
        assertTrue(verify.isShowing)
        a.closeButton!!.performClick()
        assertFalse(verify.isShowing)
        nav.selectedItemId = R.id.menu_parental
        a.passwordPopup!!.contentView.findViewById<EditText>(R.id.et_password).setText("1234")
        a.saveButton!!.performClick()
        assertFalse(a.passwordPopup!!.isShowing)
    }

    @Test
    fun updateCheckRunsAndDownloadedUpdateInstallsFromSnackbar() {
        login("api")
        val a = open()
        assertNotNull(a.appUpdateManager)
        // setUpdateAvailable(2) offers an update with version code 2. The fake replaces the
        // activity's manager and is given the activity's install listener.
        val fake = FakeAppUpdateManager(a)
        fake.setUpdateAvailable(2)
        a.appUpdateManager = fake
        fake.registerListener(a.installStateListener!!)
        a.checkAppUpdate()
        assertTrue(TestUtil.waitUntil { fake.isConfirmationDialogVisible })
        // Drives the fake through acceptance and a finished download. That should show the
        // snackbar whose Install action starts the install splash.
        fake.userAcceptsUpdate(); fake.downloadStarts(); fake.downloadCompletes()
        assertTrue(TestUtil.waitUntil { findText(a.window.decorView, "New app is ready!") != null })
        findText(a.window.decorView, "Install")!!.performClick()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    @Test
    fun backTwiceExits() {
        login("api")
        val a = open()
        // The first back press only shows the press_back_to_exit toast; the second finishes the
        // activity.
        a.onBackPressed()
        assertEquals(a.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun focusHighlightsTilesByTagAndShowsAccountLabel() {
        login("api")
        val a = open()
        val live = a.liveTvLayout!!
        live.requestFocus()
        // Focus gives the tile the focus shape. Moving focus to the account icon reveals its label
        // and restores the tile's unfocus shape.
        assertEquals(R.drawable.shape_dashboard_focus, shadowOf(live.background).createdFromResId)
        assertEquals(View.GONE, a.accountInfoButton!!.visibility)
        a.accountInfoIcon!!.requestFocus()
        assertEquals(View.VISIBLE, a.accountInfoButton!!.visibility)
        assertEquals(R.drawable.shape_dashboard_unfocus, shadowOf(live.background).createdFromResId)
    }
}
