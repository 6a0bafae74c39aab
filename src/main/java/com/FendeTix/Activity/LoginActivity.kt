/*
 * Runs the add-user and login screen. onCreate builds the name, username, password and remember-me
 * views in code, hangs them in named layouts, and stores every view, preference handle, database
 * and the LoginTask in the shared AppState object. submitLoginForm checks the form, splits the
 * portal setting into a list, stores its first entry and asks LoginTask to log in with the
 * remaining entries. The LoginListener callbacks either try the next entry or act on the response.
 * An accepted account is written to several preference files and the user table before the next
 * screen opens. onCreate must run before any submit, because the submit path and the callbacks
 * dereference its AppState fields with !!.
 */
package com.FendeTix.Activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.FendeTix.R
import core.app.callback.LoginListener
import app.core.utils.common.AppConstants
import core.app.common.utils.AppUtils
import app.core.model.database.ChannelDatabase
import app.core.model.database.EpgDatabase
import app.core.model.database.UserDbHelper
import app.core.model.response.LoginResponse
import core.app.input.LoginInputFilters
import core.app.login.AppState
import core.app.login.PasswordActionListener
import app.core.presenter.LoginTask
import core.text.util.StringUtil
import java.io.IOException
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import unnamed.LoginClickListener
import unnamed.PasswordToggleClickListener
import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphCardView

/**
 * Keeps no fields of its own: all screen state lives in AppState, which is why the static submit
 * helper can reach the views. LoginTask reports back to this activity through the LoginListener
 * methods below.
 */
class LoginActivity : AppCompatActivity(), LoginListener {
    companion object {
        /**
         * Static so click and editor listeners can submit with only the activity in hand. Each
         * field is trimmed of leading and trailing characters up to and including the space
         * character, so "  bob\n" becomes "bob". The checks stop at the first problem in a fixed
         * order: name, then username, then password. Only that one field gets focus and an error
         * text. The server URL field is read but never checked.
         */
        @JvmStatic
        fun submitLoginForm(loginActivity: LoginActivity) {
            // Get the input field values
            AppState.username = AppState.usernameEdit!!.getText().toString().trim { it <= ' ' }
            AppState.password = AppState.passwordEdit!!.getText().toString().trim { it <= ' ' }
            AppState.name = AppState.nameEdit!!.getText().toString().trim { it <= ' ' }
            AppState.serverUrl = AppState.serverUrlEdit!!.getText().toString().trim { it <= ' ' }
            // Check for empty data in the form
            AppState.serverUrlEditor = AppState.serverUrlPrefs!!.edit()
            if (AppState.name!!.isEmpty()) {
                // Name or fullname error
                AppState.nameEdit!!.requestFocus()
                AppState.nameEdit!!.setError(loginActivity.resources.getString(R.string.enter_any_name))
            } else {
                if (AppState.username!!.isEmpty()) {
                    AppState.usernameEdit!!.requestFocus()
                    AppState.usernameEdit!!.setError(loginActivity.resources.getString(R.string.enter_username_error))
                } else if (AppState.password!!.isEmpty()) {
                    // Password field error
                    AppState.passwordEdit!!.requestFocus()
                    AppState.passwordEdit!!.setError(loginActivity.resources.getString(R.string.enter_password_error))
                } else {
                    // The progress dialog goes up before any network work. Every later failure
                    // path in the callbacks is expected to take it down.
                    loginActivity.showProgress()
                    // The portal list comes from the JVM system property with a built-in fallback,
                    // not from the server URL field. It may hold several addresses separated by
                    // commas.
                    val serverUrl = System.getProperty("portal.url", "http://portal.example:80/")
                    // The whole unsplit string is kept. Later it goes into the user table's
                    // magportal column and into the duplicate-user lookup.
                    AppConstants.MAG_PORTAL = serverUrl
                    AppState.serverUrlEditor?.putString("serverUrlMAG", serverUrl)
                    AppState.serverUrlEditor?.apply()

                    // Mirrors the portal string and the username into the "sharedPreference" file,
                    // separate from the "loginPrefsserverurl" file written just above.
                    AppState.sharedPreferencesEditor!!.putString("serverUrlMAG", serverUrl)
                    AppState.sharedPreferencesEditor!!.putString("username", AppState.username)
                    AppState.sharedPreferencesEditor!!.apply()
                    // Splitting "a,b" gives ["a","b"], and a single address gives a one-element
                    // list. An empty string leaves serverList with whatever value it held before.
                    if (serverUrl != "") {
                        AppState.serverList =
                            ArrayList(Arrays.asList(*serverUrl.split(",".toRegex()).toTypedArray()))
                    }

                    // Failover protocol shared with the callbacks: the head entry is trimmed and
                    // stored under serverUrlMAG, removed from the list, and the shortened list is
                    // handed to login. For ["a"," b"] this stores "a" and passes [" b"]; a failure
                    // callback then stores "b" and passes []. commit writes synchronously, so the
                    // stored head is on disk before login starts.
                    if (AppState.serverList != null && AppState.serverList!!.size >= 1) {
                        // Try the first server and pass the remaining ones on
                        try {
                            AppState.serverUrlEditor!!.putString(
                                "serverUrlMAG",
                                AppState.serverList!![0]!!.trim { it <= ' ' })
                            AppState.serverUrlEditor!!.commit()
                            AppState.serverList!!.removeAt(0)
                            AppState.loginTask!!.login(
                                AppState.username, AppState.password,
                                AppState.serverList
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (AppState.serverList != null && AppState.serverList!!.size == 0) {
                        loginActivity.hideProgress()
                        Toast.makeText(
                            loginActivity,
                            AppState.getContext()!!.resources.getString(R.string.please_check_portal),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Written on every submit that passes the checks, before any answer from the
                    // server. The "loginWith" marker records that the credentials came from typed
                    // details.
                    AppState.rememberMeEditor!!.putString("username", AppState.username)
                    AppState.rememberMeEditor!!.putString("password", AppState.password)
                    AppState.rememberMeEditor!!.putString("loginWith", "loginWithDetails")
                    AppState.rememberMeEditor!!.apply()

                    AppState.serverUrlEditor?.apply()
                }
            }
        }
    }

    /**
     * Answer to an add-user request. A response without userInfo or serverInfo counts as a failure
     * and uses the same head-pop retry as submitLoginForm. With urlList ["b","c"], the first
     * failure stores "b" and calls login with ["c"], the next stores "c" with [], and a third
     * shows invalid_detail. An IOException from login is only printed.
     */
    override fun onAddUserResponse(response: LoginResponse?, requestType: String?, urlList: ArrayList<String>?) {
        if (response?.userInfo == null || response.serverInfo == null) {
            if (urlList != null && urlList.size > 0) {
                // Try the next server of the list
                try {
                    AppState.serverUrlEditor!!.putString("serverUrlMAG", urlList[0]!!.trim { it <= ' ' })
                    AppState.serverUrlEditor!!.apply()
                    urlList.removeAt(0)
                    AppState.loginTask!!.login(AppState.username, AppState.password, urlList)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                hideProgress()
                Toast.makeText(
                    this, resources.getString(R.string.invalid_detail),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (AppState.getContext() != null && response.userInfo != null && response.serverInfo != null) {
            val userInfo = response.userInfo
            val auth = userInfo!!.auth
            val stat: String
            val str: String?
            if (auth!!.toInt() == 1) {
                str = response.userInfo?.status
                // The status comparison is exact and case-sensitive. "Active" goes on to save the
                // account. Any other value, for example "Expired", shows the invalid_status text
                // with that value appended.
                if (str == "Active") {
                    showMessageLoginOk(response)
                } else {
                    hideProgress()
                    stat = resources.getString(R.string.invalid_status) + str
                    Toast.makeText(
                        this,
                        stat,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A rejected auth is reported only for the "validateLogin" request type. For other
                // types nothing is shown, and the dialog stays up.
                if (requestType == "validateLogin") {
                    hideProgress()
                    stat = resources.getString(R.string.invalid_details)
                    Toast.makeText(
                        this,
                        stat,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }


    }

    /**
     * Stores the account of an active login, adds it to the user list and opens the user list.
     *
     * @param response the login response
     */
    private fun showMessageLoginOk(response: LoginResponse) {
        getCurrentTimestamp()
        val username = response.userInfo?.username
        val password = response.userInfo?.password
        val serverUrlPort = response.serverInfo?.port
        val serverUrl = response.serverInfo?.url
        // The expiry date is not taken over from the response
        val expDate: String? = try {
            response.userInfo
            null
        } catch (e: Exception) {
            null
        }
        val crtDate = response.serverInfo?.currentDate
        val trial = response.userInfo?.isTrial
        val activeCons = response.userInfo?.activeCons
        val createdAt = response.userInfo?.createdAt
        val maxCons = response.userInfo?.maxConnections

        // The response must carry a non-null allowed output formats list, or this line throws.
        val allowURL: List<String> = response.userInfo!!.allowedOutputFormats!!
        if (allowURL.size != 0) {
            allowURL[0]
        }
        val prefs: SharedPreferences =
            AppState.getContext()!!.getSharedPreferences("loginPrefsserverurl", MODE_PRIVATE)
        val serverURL = prefs.getString("serverUrlMAG", "")
        serverURL!!.lowercase(Locale.getDefault())
        // Saves the account to "loginPrefs". serverUrlMAG is rebuilt as url + ":" + port, so url
        // "host" and port "8080" give "host:8080". The expiry is stored as null.
        val editor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit()
        editor.putString("username", username)
        editor.putString("password", password)
        editor.putString("serverPort", serverUrlPort)
        editor.putString("serverUrl", serverUrl)
        editor.putString("expDate", expDate)
        editor.putString("crtDate", crtDate)
        editor.putString("isTrial", trial)
        editor.putString("activeCons", activeCons)
        editor.putString("createdAt", createdAt)
        editor.putString("maxConnections", maxCons)
        editor.putString("serverUrlMAG", serverUrl + ":" + serverUrlPort)
        editor.apply()
        // Opens the settings files and caches their editors in AppState, where other screens can
        // use them.
        AppState.allowedFormatPrefs =
            AppState.getContext()!!.getSharedPreferences("allowedFormat", MODE_PRIVATE)
        AppState.timeFormatPrefs =
            AppState.getContext()!!.getSharedPreferences("timeFormat", MODE_PRIVATE)
        AppState.epgChannelUpdatePrefs =
            AppState.getContext()!!.getSharedPreferences("epgchannelupdate", MODE_PRIVATE)
        //autoStart automation channel
        AppState.automationChannelsPrefs =
            AppState.getContext()!!.getSharedPreferences("automation_channels", MODE_PRIVATE)
        AppState.automationEpgPrefs =
            AppState.getContext()!!.getSharedPreferences("automation_epg", MODE_PRIVATE)
        AppState.allowedFormatEditor = AppState.allowedFormatPrefs!!.edit()
        AppState.timeFormatEditor = AppState.timeFormatPrefs!!.edit()
        AppState.epgChannelUpdateEditor = AppState.epgChannelUpdatePrefs!!.edit()
        //autostart channel
        AppState.automationChannelsEditor = AppState.automationChannelsPrefs!!.edit()
        AppState.automationEpgEditor = AppState.automationEpgPrefs!!.edit()

        // Each setting below is filled in only when its stored value is missing or empty, because
        // getString falls back to "". A choice the user made earlier survives later add-user
        // logins.
        if (AppState.automationChannelsPrefs!!.getString("automation_channels", "") == "") {
            AppState.automationChannelsEditor!!.putString("automation_channels", "checked")
            AppState.automationChannelsEditor!!.apply()
        }
        if (AppState.automationEpgPrefs!!.getString("automation_epg", "") == "") {
            AppState.automationEpgEditor!!.putString("automation_epg", "checked")
            AppState.automationEpgEditor!!.apply()
        }
        val allowedFormat = AppState.allowedFormatPrefs!!.getString("allowedFormat", "")
        if (allowedFormat != null && allowedFormat == "") {
            AppState.allowedFormatEditor!!.putString("allowedFormat", "default")
            AppState.allowedFormatEditor!!.apply()
        }

        // The default is the 12-hour pattern "hh:mm a". The login path below uses "HH.mm" instead.
        if (AppState.timeFormatPrefs!!.getString("timeFormat", "") == "") {
            AppState.timeFormatEditor!!.putString("timeFormat", "hh:mm a")
            AppState.timeFormatEditor!!.apply()
        }

        //Add For Full epg update
        AppState.autoStartPrefs =
            AppState.getContext()!!.getSharedPreferences("auto_start", MODE_PRIVATE)
        // Unlike the defaults around it, full_epg is forced to true on every accepted add-user
        // login.
        AppState.autoStartEditor = AppState.autoStartPrefs!!.edit()
        if (AppState.autoStartEditor != null) {
            AppState.autoStartEditor!!.putBoolean("full_epg", true)
            AppState.autoStartEditor!!.apply()
        }

        if (AppState.epgChannelUpdatePrefs!!.getString("epgchannelupdate", "") == "") {
            AppState.epgChannelUpdateEditor!!.putString("epgchannelupdate", "all")
            AppState.epgChannelUpdateEditor!!.apply()
        }
        // A new server clears the stored channel and EPG data
        if (AppState.channelDatabase != null && AppState.channelDatabase!!.countServerUrl(serverUrl) == 0) {
            AppState.channelDatabase!!.deleteAllData()
            AppState.epgDatabase!!.deleteAllEpg()
            AppState.channelDatabase!!.addServerUrl(serverUrl)
        }

        // A new helper replaces the one made in onCreate before the lookup below.
        AppState.userDbHelper = UserDbHelper(AppState.getContext())
        // Apostrophes are removed from the display name, so "O'Neil" is looked up as "ONeil". The
        // insert below strips them the same way, so lookup and stored row match. Username and
        // password from the response must be non-null here.
        val isUserExist: Boolean =
            AppState.getUserDbHelper().checkUserExists(
                Pattern.compile("'").matcher(AppState.name!!).replaceAll(""), username!!, password!!, AppConstants.MAG_PORTAL, "api", serverUrl!!
            )
        if (!isUserExist) {
            val helper = AppState.getUserDbHelper()
            val displayName = AppState.name!!
            try {
                // Inserts one row into multi_user with the stripped name, the credentials, the
                // full portal string and the server URL from the response. The connection is
                // closed right after.
                val writableDatabase: SQLiteDatabase = helper.writableDatabase
                helper.db = writableDatabase
                val values = ContentValues()
                values.put("name", Pattern.compile("'").matcher(displayName).replaceAll(""))
                values.put("username", username)
                values.put("password", password)
                values.put("magportal", AppConstants.MAG_PORTAL)
                values.put("magportal2", serverUrl)
                helper.db.insert("multi_user", null, values)
                helper.db.close()
            } catch (e: SQLiteException) {
                // The user is not stored when the database fails
            }
            Toast.makeText(
                this, resources.getString(R.string.user_added),
                Toast.LENGTH_SHORT
            ).show()

        } else {
            // For a duplicate, the toast names the display name, username and portal string. No
            // row is added.
            Toast.makeText(
                this,
                "LOG Already Exists with NAME: " + AppState.name + ",Username: " + username
                        + " and Portal " + AppConstants.MAG_PORTAL,
                Toast.LENGTH_SHORT
            ).show()
            hideProgress()
        }

        // Both paths dismiss the dialog and then move to the user list. finish removes this
        // screen, so Back does not return to it.
        hideProgress()

        startActivity(Intent(this, MultiUserActivity::class.java))
        finish()
    }

    /**
     * The server's message is not shown. The generic invalid_server_url toast appears only when
     * the progress dialog exists.
     */
    override fun onServerUrlError(message: String?) {
        if (AppState.progressDialog != null) {
            AppState.progressDialog!!.dismiss()
            Toast.makeText(
                this, AppState.getContext()!!.resources.getString(R.string.invalid_server_url),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Same head-pop retry as onAddUserResponse. Once the list is empty or null, the dialog closes
     * and invalid_detail is shown.
     */
    override fun onLoginFailure(urlsList: ArrayList<String>?, requestType: String?) {
        if (urlsList != null && urlsList.size > 0) {
            // Try the next server of the list
            try {
                AppState.serverUrlEditor!!.putString("serverUrlMAG", urlsList[0]!!.trim { it <= ' ' })
                AppState.serverUrlEditor!!.apply()
                urlsList.removeAt(0)
                AppState.loginTask!!.login(AppState.username, AppState.password, urlsList)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            hideProgress()
            Toast.makeText(
                this, resources.getString(R.string.invalid_detail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A no-op when onCreate did not build the dialog, which happens when the AppState context was
     * null.
     */
    override fun hideProgress() {
        if (AppState.progressDialog != null) {
            AppState.progressDialog!!.dismiss()
        }
    }

    /**
     * Like hideProgress, a no-op without a dialog.
     */
    override fun showProgress() {
        if (AppState.progressDialog != null) {
            AppState.progressDialog!!.show()
        }
    }

    /**
     * Answer to a plain login rather than an add-user request. Every branch either returns early
     * or assigns stat before the shared toast at the end.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onLoginResponse(response: LoginResponse?, requestType: String?) {
        val stat: String
        if (response != null && response.userInfo != null) {
            val userInfo = response.userInfo
            val status = userInfo!!.auth
            // A missing or non-1 auth is reported only for "validateLogin". Any other request type
            // returns quietly with the dialog still showing.
            if (status == null || status.toInt() != 1) {
                if (requestType != "validateLogin") {
                    return
                }
                hideProgress()
                stat = this.resources.getString(R.string.invalid_details)
            } else {
                val str = response.userInfo?.status
                // An active account saves more server detail than the add-user path: protocol plus
                // HTTPS and RTMP ports, and the real expiry date.
                if (str == "Active") {
                    val username = response.userInfo!!.username
                    val password = response.userInfo!!.password
                    val serverPort = response.serverInfo!!.port
                    val serverUrl = response.serverInfo!!.url
                    val expDate = response.userInfo!!.expDate
                    val isTrial = response.userInfo!!.isTrial
                    val activeCons = response.userInfo!!.activeCons
                    val createdAt = response.userInfo!!.createdAt
                    val crtDate = response.serverInfo!!.currentDate
                    val maxConnections = response.userInfo!!.maxConnections
                    val allowedFormats: List<String>? = response.userInfo!!.allowedOutputFormats
                    val serverProtocol = response.serverInfo!!.serverProtocol
                    val httpsPort = response.serverInfo!!.httpsPort
                    val rtmpPort = response.serverInfo!!.rtmpPort
                    if ((allowedFormats == null || allowedFormats.size != 0) && allowedFormats != null) {
                        allowedFormats[0]
                    }
                    val prefs: SharedPreferences =
                        AppState.getContext()!!.getSharedPreferences("loginPrefsserverurl", MODE_PRIVATE)
                    prefs.getString("serverUrlMAG", "")!!.lowercase(Locale.getDefault())
                    val editor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit()
                    editor.putString("username", username)
                    editor.putString("password", password)
                    editor.putString("serverPort", serverPort)
                    editor.putString("serverUrl", serverUrl)
                    editor.putString("expDate", expDate)
                    editor.putString("isTrial", isTrial)
                    editor.putString("crtDate", crtDate)
                    editor.putString("activeCons", activeCons)
                    editor.putString("createdAt", createdAt)
                    editor.putString("maxConnections", maxConnections)
                    editor.putString("serverUrlMAG", serverUrl + ":" + serverPort)
                    editor.putString("serverProtocol", serverProtocol)
                    editor.putString("serverPortHttps", httpsPort)
                    editor.putString("serverPortRtmp", rtmpPort)
                    editor.apply()
                    // Two separate editors on the same "loginstatusdetails" file. Each applies one
                    // key, so both keys end up stored.
                    val loginStatusEditor =
                        AppState.getContext()!!.getSharedPreferences("loginstatusdetails", MODE_PRIVATE).edit()
                    loginStatusEditor.putString("logincheckusernmae", username)
                    loginStatusEditor.apply()
                    val passwordStatusEditor =
                        AppState.getContext()!!.getSharedPreferences("loginstatusdetails", MODE_PRIVATE).edit()
                    passwordStatusEditor.putString("logincheckpassword", password)
                    passwordStatusEditor.apply()
                    if (getSharedPreferences("timeFormat", MODE_PRIVATE).getString("timeFormat", "") == null) {
                        val timeFormatEditor = getSharedPreferences("timeFormat", MODE_PRIVATE).edit()
                        timeFormatEditor.putString("timeFormat", "HH.mm")
                        timeFormatEditor.apply()
                    }
                    // "loginprefsmultiuser" gets the server URL without the port, unlike
                    // serverUrlMAG in "loginPrefs".
                    val multiUserEditor =
                        AppState.getContext()!!.getSharedPreferences("loginprefsmultiuser", MODE_PRIVATE).edit()
                    multiUserEditor.putString("name", AppState.name)
                    multiUserEditor.putString("username", username)
                    multiUserEditor.putString("password", password)
                    multiUserEditor.putString("serverUrlMAG", serverUrl)
                    multiUserEditor.apply()
                    // A new server clears the stored channel and EPG data
                    if (AppState.channelDatabase != null && AppState.channelDatabase!!.countServerUrl(serverUrl) == 0) {
                        AppState.channelDatabase!!.deleteAllData()
                        AppState.epgDatabase!!.deleteAllEpg()
                        AppState.channelDatabase!!.addServerUrl(serverUrl)
                    }
                    AppState.userDbHelper = UserDbHelper(AppState.getContext())
                    // Next screen: an auto-login action goes to ImportStreamsActivity. Otherwise a
                    // channel database already holding streams goes to NewDashboardActivity, and
                    // anything else goes to ImportStreamsActivity. In that last case a null
                    // context returns without navigating. Example: a normal login with a stream
                    // count of 0 leads to the import screen.
                    val action = AppState.loginAction
                    val nextIntent: Intent
                    if (action != null && StringUtil.equals(action, "login_perform", true)
                        && AppState.getContext() != null
                    ) {
                        hideProgress()
                        nextIntent = Intent(this, ImportStreamsActivity::class.java)
                    } else if (AppState.getContext() != null && AppState.channelDatabase != null
                        && AppState.channelDatabase!!.getStreamCount() > 0
                    ) {
                        hideProgress()
                        nextIntent = Intent(this, NewDashboardActivity::class.java)
                    } else {
                        if (AppState.getContext() == null) {
                            return
                        }
                        hideProgress()
                        nextIntent = Intent(this, ImportStreamsActivity::class.java)
                    }
                    startActivity(nextIntent)
                    finish()
                    return
                }
                // Reached only for a status other than "Active". The message is the invalid_status
                // text followed by the status value.
                hideProgress()
                stat = this.resources.getString(R.string.invalid_status) + str
            }
            Toast.makeText(
                this,
                stat,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // A null response or one without userInfo goes through showMessage, which is silent
            // when the text is empty.
            hideProgress()
            showMessage(this.resources.getString(R.string.invalid_server_response))
        }
    }

    override fun onLoginError(urls: ArrayList<String>?, requestType: String?) {
        if (urls != null && urls.size > 0) {
            // Try the next server of the list
            try {
                AppState.serverUrlEditor!!.putString("serverUrlMAG", urls[0]!!.trim { it <= ' ' })
                AppState.serverUrlEditor!!.apply()
                urls.removeAt(0)
                AppState.loginTask!!.login(AppState.username, AppState.password, urls)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            hideProgress()
            Toast.makeText(
                this, this.resources.getString(R.string.invalid_detail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Double-press to exit. The first press sets the flag and shows a hint. A Handler on the
     * calling thread clears the flag after 2000 ms, so only a second press inside that window
     * reaches AppExiter.exit().
     */
    override fun onBackPressed() {
        if (AppState.backPressedOnce) {
            AppExiter.exit()
            return
        }
        AppState.backPressedOnce = true
        Toast.makeText(
            this, this.resources.getString(R.string.press_back_to_exit),
            Toast.LENGTH_SHORT
        ).show()
        // A second press within two seconds exits
        Handler().postDelayed({ AppState.backPressedOnce = false }, 2000L)
    }

    /**
     * Builds the form in code and switches it into add-user mode. It also creates the databases,
     * the progress dialog and LoginTask, and opens the preference files the submit path needs. On
     * an auto-login intent it fills the form and submits it.
     */
    override fun onCreate(bundle: Bundle?) {
        // The display cutout is set before super.onCreate and again in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.setDisplayCutout(this)
        }
        super.onCreate(bundle)
        setContentView(R.layout.activity_login3)
        // Stored before any view work, because later steps read the context back through AppState.
        AppState.loginContext = this
        AppState.nameLayout = findViewById<RelativeLayout>(R.id.rl_name)
        AppState.emailLayout = findViewById<RelativeLayout>(R.id.rl_email)
        AppState.passwordLayout = findViewById<RelativeLayout>(R.id.rl_password)
        AppState.serverUrlLayout = findViewById<RelativeLayout>(R.id.rl_server_url)
        AppState.submitLayout = findViewById<RelativeLayout>(R.id.rl_bt_submit)
        AppState.rememberMeLayout = findViewById<RelativeLayout>(R.id.rl_remember_me)
        AppState.passwordFullLayout = findViewById<LinearLayout>(R.id.password_ful)
        AppState.eyeIcon = findViewById<ImageView>(R.id.eyeicon)
        AppState.eyeIconLayout = findViewById<RelativeLayout>(R.id.rl_eyeicon)
        AppState.viewLogLayout = findViewById<RelativeLayout>(R.id.rl_view_log)

        AppState.submitButton = findViewById<NeumorphButton>(R.id.bt_submit)
        AppState.serverUrlCard = findViewById<NeumorphCardView>(R.id.ncard_server_url)

        getCurrentTimestamp()

        //Name Input box
        AppState.nameEdit = EditText(this)
        val nameParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.nameEdit!!.setPaddingRelative(35, 0, 35, 0)
        AppState.nameEdit!!.layoutParams = nameParams
        AppState.nameEdit!!.hint = getString(R.string.your_name)
        AppState.nameEdit!!.setHintTextColor(resources.getColor(R.color.login_hint))
        AppState.nameEdit!!.setTextColor(resources.getColor(R.color.login_hint))
        AppState.nameEdit!!.setHintTextColor(Color.WHITE)
        AppState.nameEdit!!.textSize = 22f
        AppState.nameEdit!!.id = 101
        AppState.nameEdit!!.background = resources.getDrawable(R.drawable.selector_login)
        AppState.nameEdit!!.isFocusable = true
        AppState.nameEdit!!.typeface = Typeface.SANS_SERIF
        AppState.nameEdit!!.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        AppState.nameLayout!!.addView(AppState.nameEdit)

        //Server URL textbox
        AppState.serverUrlEdit = EditText(this)
        val serverUrlParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.serverUrlEdit?.setPaddingRelative(35, 0, 35, 0)
        AppState.serverUrlEdit?.layoutParams = serverUrlParams
        AppState.serverUrlEdit?.hint = getString(R.string.serverurl)
        AppState.serverUrlEdit?.setHintTextColor(resources.getColor(R.color.login_hint))
        AppState.serverUrlEdit?.setTextColor(resources.getColor(R.color.login_hint))
        AppState.serverUrlEdit?.setHintTextColor(Color.WHITE)
        AppState.serverUrlEdit?.textSize = 22f
        AppState.serverUrlEdit?.id = 104
        AppState.serverUrlEdit?.background = resources.getDrawable(R.drawable.selector_login)
        AppState.serverUrlEdit?.isFocusable = true
        AppState.serverUrlEdit?.typeface = Typeface.SANS_SERIF
        AppState.serverUrlEdit?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        AppState.serverUrlLayout?.addView(AppState.serverUrlEdit)

        //username input box
        AppState.usernameEdit = EditText(this)
        val usernameParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.usernameEdit!!.setPaddingRelative(35, 0, 35, 0)
        AppState.usernameEdit!!.layoutParams = usernameParams
        AppState.usernameEdit!!.hint = resources.getString(R.string.username)
        AppState.usernameEdit!!.setHintTextColor(resources.getColor(R.color.login_hint))
        AppState.usernameEdit!!.setTextColor(resources.getColor(R.color.login_hint))
        AppState.usernameEdit!!.textSize = 22f
        AppState.usernameEdit!!.id = 102
        AppState.usernameEdit!!.isFocusable = true
        AppState.usernameEdit!!.background = resources.getDrawable(R.drawable.selector_login)
        AppState.usernameEdit!!.typeface = Typeface.SANS_SERIF
        AppState.usernameEdit!!.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        AppState.emailLayout!!.addView(AppState.usernameEdit)

        //password text box
        AppState.passwordEdit = EditText(this)
        val passwordParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.passwordEdit!!.setPaddingRelative(35, 0, 35, 0)
        AppState.passwordEdit!!.layoutParams = passwordParams
        AppState.passwordEdit!!.hint = resources.getString(R.string.password)
        AppState.passwordEdit!!.setHintTextColor(resources.getColor(R.color.login_hint))
        AppState.passwordEdit!!.setTextColor(resources.getColor(R.color.login_hint))
        AppState.passwordEdit!!.textSize = 22f
        AppState.passwordEdit!!.id = 103
        AppState.passwordEdit!!.background = resources.getDrawable(R.drawable.selector_login)
        AppState.passwordEdit!!.isFocusable = true
        AppState.passwordEdit!!.typeface = Typeface.SANS_SERIF
        // The password variation masks the input. The Done action goes to PasswordActionListener,
        // and the eye icon and its layout get separate toggle listeners.
        AppState.passwordEdit!!.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        AppState.passwordEdit?.imeOptions = EditorInfo.IME_ACTION_DONE
        AppState.passwordLayout!!.addView(AppState.passwordEdit)
        AppState.passwordEdit?.setOnEditorActionListener(PasswordActionListener.INSTANCE)

        AppState.eyeIcon!!.setId(110)
        AppState.eyeIcon!!.setFocusable(false)
        AppState.eyeIcon!!.background = resources.getDrawable(R.drawable.selector_button1)
        AppState.eyeIconLayout?.setOnClickListener(PasswordToggleClickListener.passwordIconClick)
        AppState.eyeIcon!!.setOnClickListener(PasswordToggleClickListener.passwordToggleClick)

        AppState.submitButton!!.setText(this.resources.getString(R.string.submit))
        AppState.submitButton!!.setTextColor(resources.getColor(R.color.login_text))
        AppState.submitButton!!.textSize = 14f
        AppState.submitButton!!.setId(105)
        AppState.submitButton!!.setFocusable(true)
        AppState.submitButton!!.setGravity(Gravity.CENTER)
        AppState.submitButton!!.typeface = Typeface.SANS_SERIF

        //submit button
        AppState.submitLayout!!.setFocusable(true)
        AppState.submitLayout!!.background = resources.getDrawable(R.drawable.selector_button1)
        AppState.rememberMeCheckBox = CheckBox(this)
        val rememberMeParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.rememberMeCheckBox!!.setPaddingRelative(0, 0, 35, 0)
        AppState.rememberMeCheckBox!!.layoutParams = rememberMeParams
        AppState.rememberMeCheckBox!!.setText(this.resources.getString(R.string.remember_me))
        AppState.rememberMeCheckBox!!.setTextColor(resources.getColor(R.color.login_hint))
        AppState.rememberMeCheckBox!!.setId(106)
        // The two state lists are a negated attribute (state absent) and a plain one (state
        // present). Both map to the same colour, so the checkbox tint does not change with state.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-R.attr.defaultState),
                intArrayOf(R.attr.currentState)
            ), intArrayOf(
                Color.parseColor("#73a39c"),
                Color.parseColor("#73a39c")
            )
        )
        AppState.rememberMeCheckBox!!.setButtonTintList(colorStateList)
        AppState.rememberMeCheckBox!!.background = resources.getDrawable(R.drawable.selector_checkbox)
        AppState.rememberMeCheckBox!!.isFocusable = true
        // Checked here, but switched off again twice further down, so the form starts unchecked.
        AppState.rememberMeCheckBox!!.setChecked(true)
        AppState.rememberMeCheckBox!!.textSize = 22f
        AppState.rememberMeCheckBox!!.typeface = Typeface.SANS_SERIF
        AppState.rememberMeLayout!!.addView(AppState.rememberMeCheckBox)

        AppState.listUsersText = TextView(this)
        val listUsersParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        AppState.listUsersText!!.layoutParams = listUsersParams
        AppState.listUsersText!!.setText(resources.getString(R.string.list_users))
        // SRC_IN paints the icon white while keeping its own transparency. The drawable comes from
        // the AppState context, which must already be set.
        val unwrappedDrawableStaff = ContextCompat.getDrawable(
            AppState.getContext()!!, R.drawable.baseline_manage_accounts_white_48
        )
        if (unwrappedDrawableStaff != null) {
            unwrappedDrawableStaff.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
        AppState.listUsersText!!.setCompoundDrawablesWithIntrinsicBounds(
            unwrappedDrawableStaff,
            null,
            null,
            null
        )
        AppState.listUsersText!!.textSize = 18f
        AppState.listUsersText!!.setPaddingRelative(0, 20, 0, 20)
        AppState.listUsersText!!.setTypeface(AppState.listUsersText!!.typeface, Typeface.BOLD)
        AppState.listUsersText!!.setTextColor(Color.WHITE)
        AppState.listUsersText!!.background = resources.getDrawable(R.drawable.selector_login)
        AppState.listUsersText!!.textSize = 18f
        AppState.listUsersText!!.setId(107)
        AppState.listUsersText!!.setFocusable(true)
        AppState.listUsersText!!.setGravity(Gravity.CENTER_VERTICAL)
        AppState.listUsersText!!.setCompoundDrawablePadding(10)
        AppState.viewLogLayout!!.addView(AppState.listUsersText)
        AppState.nameEdit!!.requestFocus()
        AppState.nameEdit!!.requestFocusFromTouch()
        // Each clickable gets its own LoginClickListener, told apart by the integer given with
        // this activity.
        AppState.submitLayout!!.setOnClickListener(LoginClickListener(0, this))
        AppState.submitButton!!.setOnClickListener(LoginClickListener(1, this))
        AppState.listUsersText!!.setOnClickListener(LoginClickListener(2, this))
        // Puts the form into add-user mode: the button reads add_user, the name row shows, and the
        // remember-me row, server URL row and server URL card are hidden. The hint and visibility
        // pairs only set the final value.
        try {
            AppState.loginContext = this
            AppState.userDbHelper = UserDbHelper(AppState.getContext())
            AppState.channelDatabase = ChannelDatabase(AppState.getContext())
            AppState.epgDatabase = EpgDatabase(AppState.getContext())

            AppState.usernameEdit!!.hint = null
            AppState.usernameEdit!!.hint = ""
            AppState.submitButton!!.setText(resources.getString(R.string.add_user))
            AppState.usernameEdit!!.visibility = View.GONE
            AppState.usernameEdit!!.visibility = View.VISIBLE
            AppState.usernameEdit!!.hint = resources.getString(R.string.username)
            AppState.passwordFullLayout!!.visibility = View.VISIBLE
            AppState.rememberMeLayout!!.visibility = View.GONE
            AppState.rememberMeCheckBox!!.setChecked(false)
            AppState.nameLayout!!.visibility = View.VISIBLE
            AppState.serverUrlLayout!!.visibility = View.GONE
            AppState.serverUrlCard!!.visibility =
                View.GONE


            // The "list users" link shows only when the user table already has at least one entry.
            val isAlreadyHasUser = AppState.getUserDbHelper().getAllUsers()
            if (isAlreadyHasUser.size > 0) {
                AppState.viewLogLayout!!.visibility = View.VISIBLE
            } else {
                AppState.viewLogLayout!!.visibility = View.GONE
            }

            AppState.nameEdit!!.error = null
            AppState.usernameEdit!!.error = null
            AppState.passwordEdit!!.error = null
            if (AppState.getContext() != null) {
                // The dialog is a spinner that cannot be cancelled or dismissed by touch, so only
                // hideProgress closes it. An auto-login intent shows "Auto Login" as its text.
                AppState.progressDialog = ProgressDialog(AppState.getContext())
                val action = intent.action
                if (action != null && StringUtil.equals(action, "login_perform", true)) {
                    AppState.progressDialog!!.setMessage("Auto Login")
                } else {
                    AppState.progressDialog!!.setMessage("")
                    AppState.progressDialog!!.setMessage(resources.getString(R.string.please_wait))
                }
                AppState.progressDialog!!.setCanceledOnTouchOutside(false)
                AppState.progressDialog!!.setCancelable(false)
                AppState.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }
            AppState.username = AppState.usernameEdit!!.getText().toString()
            AppState.password = AppState.passwordEdit!!.getText().toString()
            // LoginTask gets this activity as its listener. It must exist before submitLoginForm,
            // which calls it with !!.
            AppState.loginTask = LoginTask(this, AppState.getContext())
            AppState.sharedPreferences =
                getSharedPreferences("sharedPreference", MODE_PRIVATE)
            AppState.rememberMePrefs =
                getSharedPreferences("sharedprefremberme", MODE_PRIVATE)
            AppState.loginPrefs =
                getSharedPreferences("loginPrefs", MODE_PRIVATE)
            AppState.languagePrefs =
                getSharedPreferences("selected_language", MODE_PRIVATE)
            // serverUrlEditor is created here once, and submitLoginForm replaces it on each
            // submit.
            AppState.serverUrlPrefs =
                getSharedPreferences("loginPrefsserverurl", MODE_PRIVATE)
            AppState.serverUrlEditor = AppState.serverUrlPrefs!!.edit()
            AppState.upgradeDatePrefs =
                getSharedPreferences("upgradeDatePref", MODE_PRIVATE)
            AppState.upgradeDatePrefs!!.edit()
            AppState.rememberMeEditor = AppState.rememberMePrefs!!.edit()
            AppState.sharedPreferencesEditor = AppState.sharedPreferences!!.edit()
            // The remember-me flag is read from "sharedprefremberme", the same file that
            // submitLoginForm writes credentials to.
            AppState.saveLogin = AppState.rememberMePrefs!!.getBoolean("savelogin", false)
            AppState.multiDnsPrefs =
                getSharedPreferences("multiDNS", MODE_PRIVATE)
            AppState.multiDnsPrefs!!.edit()
            AppState.multiDnsValidPrefs =
                getSharedPreferences("multiDNSValid", MODE_PRIVATE)
            AppState.multiDnsValidPrefs!!.edit()
            getSharedPreferences(
                "serverUrlDNS",
                MODE_PRIVATE
            )
            // Fields are cleared and the checkbox unchecked, so a manual visit always starts
            // empty.
            AppState.usernameEdit!!.setText("")
            AppState.passwordEdit!!.setText("")
            AppState.rememberMeCheckBox!!.isChecked = false

            try {
                AppState.nameEdit!!.requestFocus()
                AppState.nameEdit!!.requestFocusFromTouch()
                hideProgress()
            } catch (e: Exception) {
                // Focus failures are ignored
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        setStatusBarTransparent()
        // The language defaults to English. Only "Arabic", compared without case, right-aligns the
        // password text.
        AppState.selectedLanguage = getSharedPreferences(
            "selected_language",
            MODE_PRIVATE
        ).getString("selected_language", "English")
        if (StringUtil.equals(AppState.selectedLanguage, "Arabic", true)) {
            AppState.getPasswordInput()!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            AppState.getPasswordInput()!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        AppState.getServerUrlInput()!!.requestFocus()
        // The password input gets the shared password filter. The username filter below rejects
        // any insert that contains whitespace.
        AppState.getPasswordInput()!!.filters = arrayOf<InputFilter>(LoginInputFilters.PASSWORD_FILTER)
        AppState.getUsernameInput()!!.filters = arrayOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
            // Reject typed whitespace
            for (index in start until end) {
                // One whitespace character drops the whole inserted chunk, so pasting "john doe"
                // inserts nothing. Returning null keeps the input as typed.
                if (Character.isWhitespace(source[index])) {
                    return@InputFilter ""
                }
            }
            null
        })


        // set data on screen after auto start
        // when user login automatically
        AppState.setLoginAction(intent.action)
        // Auto-login: the username and password come from "loginPrefs", and the name is looked up
        // in the user table by those two values. The server field is set to a fixed label. Both
        // the submit layout and the submit button are then clicked, in that order.
        if (AppState.getLoginAction() != null && StringUtil.equals(
                AppState.getLoginAction(),
                "login_perform",
                true
            )
        ) {
            AppState.getUsernameInput()!!.setText(
                AppState.getContext()!!
                    .getSharedPreferences("loginPrefs", MODE_PRIVATE)
                    .getString("username", "")
            )
            AppState.getPasswordInput()!!.setText(
                AppState.getContext()!!
                    .getSharedPreferences("loginPrefs", MODE_PRIVATE)
                    .getString("password", "")
            )
            AppState.nameEdit!!.setText(
                AppState.getUserDbHelper().getUserName(
                    AppState.getUsernameInput()!!.text.toString(),
                    AppState.getPasswordInput()!!.text.toString()
                )
            )
            AppState.getServerUrlInput()!!.setText("Free Trial")
            AppState.getSubmitLayout()!!.performClick()
            AppState.getSubmitButton()!!.performClick()
            // The checkbox is checked only after the clicks, so the submit code runs while it is
            // still unchecked.
            if (AppState.getRememberMeCheckBox() != null) {
                AppState.getRememberMeCheckBox()!!.setChecked(true)
            }
        }
    }

    /**
     * Removes the translucent status bar flag and lets the window draw the bar background, so the
     * colour set next is shown.
     */
    fun setStatusBarTransparent() {
        val window: Window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
    }

    /**
     * Turns the current time's Date text into the format produced by AppUtils.formatDate and
     * returns it.
     */
    fun getCurrentTimestamp(): String {
        val currentTime = Calendar.getInstance()
        val date = currentTime.time.toString()
        val formatted: String = AppUtils.formatDate(date)
        return formatted
    }

    /**
     * D-pad Up is consumed here and never reaches the default handling. Every other key goes to
     * super.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The up key is consumed on this screen
        return if (keyCode != KeyEvent.KEYCODE_DPAD_UP) super.onKeyUp(keyCode, event) else true
    }


    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.setDisplayCutout(AppState.getContext())
        }
        // The exit and enter animations are applied on every resume, not only on the first start.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
    }

    /**
     * Only an empty status gives the fixed English message. Any other value, null included, uses
     * invalid_detail from the given context, which must then be non-null.
     */
    override fun onAccountInvalid(status: String?, detail: String?, extra: String?, context: Context?) {
        hideProgress()
        val msg: String? =
            if (status != "") context!!.resources.getString(R.string.invalid_detail)
            else {
                "Your Account is invalid or expired !"
            }

        AppUtils.showToast(context, msg)
    }

    /**
     * The message is dereferenced only when a context exists, and empty text is never shown.
     */
    override fun showMessage(message: String?) {
        if (AppState.getContext() != null) {
            if (message!!.isNotEmpty()) {
                AppUtils.showToast(AppState.getContext(), message)
            }
        }
    }

}
