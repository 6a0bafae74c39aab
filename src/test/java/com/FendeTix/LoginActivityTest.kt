/*
 * Drives LoginActivity under Robolectric through the widgets that AppState holds, and checks the
 * toasts, field errors, started activities, saved preferences and multi_user rows that result. The
 * activity reaches the portal from TestUtil through the portal.url system property. reset restores
 * that property and the AppState flags before and after every test, so a test that points
 * portal.url elsewhere cannot leak into the next one. submit fills the form and clicks, toastAfter
 * and next wait for the outcome, and the main looper is run while waiting because results can
 * arrive after the click returns.
 */
package com.FendeTix

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import app.core.model.database.UserDbHelper
import com.FendeTix.Activity.ImportStreamsActivity
import com.FendeTix.Activity.LoginActivity
import com.FendeTix.Activity.MultiUserActivity
import core.app.login.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after each test, because AppState fields are static and outlive a
     * single activity.
     */
    @Before
    @After
    fun reset() {
        System.setProperty("portal.url", TestUtil.portal.url())
        // These are the starting values the tests rely on: no action, so no auto login; the first
        // back press only warns; and the first eye click reveals the password.
        AppState.loginAction = null
        AppState.backPressedOnce = false
        AppState.passwordToggleState = -1
    }

    /**
     * A null action gives an Intent with no action; setup() takes the activity through create,
     * start and resume.
     */
    private fun open(action: String? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent(action)).setup().get()

    private fun submit(name: String, username: String, password: String) {
        // Clears earlier toasts so a stale one is not read as the answer to this submit.
        ShadowToast.reset()
        AppState.nameEdit!!.setText(name)
        AppState.usernameEdit!!.setText(username)
        AppState.passwordEdit!!.setText(password)
        AppState.submitButton!!.performClick()
    }

    private fun toastAfter(name: String, username: String, password: String): String? {
        submit(name, username, password)
        // Waits up to the default 5000 ms; if no toast appears, the result is null.
        TestUtil.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun next(activity: LoginActivity): Intent? {
        // Peeks first so waiting does not consume the intent, then takes it.
        TestUtil.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun addUserSavesTheAccountAndOpensTheUserList_thenDuplicateIsReported() {
        val first = open()
        assertEquals("user added", toastAfter("Me's", "demo", "demo123"))
        assertEquals(MultiUserActivity::class.java.name, next(first)!!.component!!.className)
        val prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        assertEquals("demo", prefs.getString("username", null))
        assertEquals(TestUtil.portal.port().toString(), prefs.getString("serverPort", null))
        // The name typed as "Me's" is stored as "Mes", while the duplicate toast below still
        // quotes "Me's".
        assertEquals(listOf("Mes"), UserDbHelper(context).allUsers)

        // A second add with the same details is refused with a toast, still opens the user list,
        // and leaves one row.
        val second = open()
        assertEquals("LOG Already Exists with NAME: Me's,Username: demo and Portal " + TestUtil.portal.url(), toastAfter("Me's", "demo", "demo123"))
        assertEquals(MultiUserActivity::class.java.name, next(second)!!.component!!.className)
        assertEquals(1, UserDbHelper(context).allUsers.size)
    }

    @Test
    fun emptyFieldsPutTheErrorOnThatFieldWithoutARequest() {
        val activity = open()
        submit("", "demo", "demo123")
        assertEquals("Please enter any name", AppState.nameEdit!!.error.toString())
        submit("Me", "", "demo123")
        assertEquals("Please enter username", AppState.usernameEdit!!.error.toString())
        submit("Me", "demo", "")
        assertEquals("Please enter password", AppState.passwordEdit!!.error.toString())
        // The condition is never true, so this only runs the looper for about 300 ms to let any
        // stray request finish before checking that none was made.
        TestUtil.waitUntil(300) { false }
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun portalRefusalsShowTheirMessage() {
        val activity = open()
        // Expected answers from the test portal: a wrong password, an expired account and an
        // unknown account each give their own message.
        assertEquals("Invalid username or password", toastAfter("Me", "demo", "wrong"))
        assertTrue(toastAfter("Me", "expired", "old") == "Invalid status: Expired")
        assertEquals("Invalid details", toastAfter("Me", "refused", "nope"))
        // A wrong path and a closed port both fall back to "Invalid details".
        System.setProperty("portal.url", TestUtil.portal.url() + "missing/")
        assertEquals("Invalid details", toastAfter("Me", "demo", "demo123"))
        // Binding port 0 and closing the socket at once yields a local port that nothing listens
        // on.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("portal.url", "http://127.0.0.1:$closedPort/")
        assertEquals("Invalid details", toastAfter("Me", "demo", "demo123"))
        // A host containing a space and a non-HTTP scheme are both rejected as "Invalid server
        // URL".
        System.setProperty("portal.url", "http://bad portal/")
        assertEquals("Invalid server URL", toastAfter("Me", "demo", "demo123"))
        System.setProperty("portal.url", "ftp://127.0.0.1/")
        assertEquals("Invalid server URL", toastAfter("Me", "demo", "demo123"))
        // No refusal saves an account or leaves the screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(UserDbHelper(context).allUsers.isEmpty())
    }

    @Test
    fun autoLoginAfterAddUserFillsTheSavedAccountAndOpensTheImportScreen() {
        open()
        assertEquals("user added", toastAfter("Me", "demo", "demo123"))
        // The login_perform action fills the form from the account just added and signs in without
        // a click.
        val activity = open("login_perform")
        assertEquals("Me", AppState.nameEdit!!.text.toString())
        assertEquals("demo", AppState.usernameEdit!!.text.toString())
        assertEquals("demo123", AppState.passwordEdit!!.text.toString())
        assertEquals(ImportStreamsActivity::class.java.name, next(activity)!!.component!!.className)
        val multiUser = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE)
        assertEquals("Me", multiUser.getString("name", null))
        // The expiry is expected in loginPrefs as exactly this string.
        assertEquals("1893456000", context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("expDate", null))
    }

    @Test
    fun eyeIconShowsAndMasksThePassword() {
        open()
        val masked = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The icon and its surrounding layout both toggle: the first click reveals the password,
        // and the second masks it again.
        AppState.eyeIcon!!.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, AppState.passwordEdit!!.inputType)
        AppState.eyeIconLayout!!.performClick()
        assertEquals(masked, AppState.passwordEdit!!.inputType)
    }

    @Test
    fun listUsersShowsWhenUsersExistAndOpensTheUserList() {
        // Inserted directly, with no password or server, just so that the stored list is not
        // empty.
        val values = ContentValues().apply { put("name", "Me"); put("username", "demo") }
        UserDbHelper(context).writableDatabase.insert("multi_user", null, values)
        val activity = open()
        assertEquals(View.VISIBLE, AppState.viewLogLayout!!.visibility)
        AppState.listUsersText!!.performClick()
        assertEquals(MultiUserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening the list this way records the login type as "api"; the 0 here is MODE_PRIVATE.
        assertEquals("api", context.getSharedPreferences("loginprefsmultiuser", 0).getString("current_app_type", null))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val activity = open()
        activity.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // Moving the clock past the two-second window makes the next press warn again instead of
        // exiting; the third press falls inside the new window and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun usernameAndPasswordRejectWhiteSpaceAndImeDoneSubmits() {
        open()
        // The whitespace filter rejects the whole inserted text, so each field stays empty.
        AppState.usernameEdit!!.setText("de mo")
        AppState.passwordEdit!!.setText("demo 123")
        assertEquals("", AppState.usernameEdit!!.text.toString())
        assertEquals("", AppState.passwordEdit!!.text.toString())
        // Done on the password field submits the form, which stops at the empty name.
        AppState.passwordEdit!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Please enter any name", AppState.nameEdit!!.error.toString())
    }
}
