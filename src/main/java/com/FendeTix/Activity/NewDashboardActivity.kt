/*
 * Serves as the post-login dashboard. Its tiles, bottom-navigation items and popups lead to the
 * live TV, video-on-demand, series, archive, settings, favourites and parental-PIN screens. Before
 * opening channel or live content, it compares the day stamped on the import-status rows in
 * ChannelDatabase with today, and the automation preferences decide whether to open the content
 * directly or re-import channels and EPG first. The age helpers write the shared currentDate and
 * importRecord fields, and the import-status updates that follow stamp that same currentDate.
 * Separately, a Play Core listener registered in onCreate handles flexible in-app updates. A
 * background thread, restarted in onResume and interrupted in onPause, ticks the on-screen clock
 * once a second.
 */
package com.FendeTix.Activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import app.core.interfaces.LoginListener
import app.core.listeners.ClockTick
import app.core.listeners.ConfirmCancelListener
import app.core.listeners.ConfirmSaveListener
import app.core.listeners.DismissClickListener
import app.core.listeners.InstallAction
import app.core.listeners.LogoutClickListener
import app.core.listeners.PasswordCancelListener
import app.core.listeners.PasswordSaveListener
import app.core.model.ActivityStore
import app.core.model.SessionStore
import app.core.model.database.ChannelDatabase
import app.core.model.database.DbRecord
import app.core.model.database.EpgDatabase
import app.core.model.database.PrefsUtil
import app.core.model.response.LoginResponse
import app.core.presenter.LoginTask
import app.core.utils.common.AppConstants
import core.app.common.utils.AppUtils
import com.FendeTix.R
import com.FendeTix.catchup.activities.TVArchiveActivityNewFlow
import com.FendeTix.view.activity.SettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphCardView
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements View.OnClickListener for the dashboard tiles and LoginListener so the LoginTask
 * started in onCreate can report back. Of the listener callbacks, only onLoginResponse does any
 * work. Views, databases and the update manager are assigned in onCreate and later dereferenced
 * with !!, so every other method assumes onCreate has already run.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING", "RedundantSetter")
@SuppressLint("WrongViewCast,NewApi,InflateParams", "Registered")
class NewDashboardActivity : AppCompatActivity(), View.OnClickListener, LoginListener {
    var liveTvLayout: LinearLayout? = null
    var onDemandLayout: LinearLayout? = null
    var catchUpLayout: LinearLayout? = null
    var accountInfoIcon: ImageView? = null
    var multiuserLayout: LinearLayout? = null
    var expirationDate: TextView? = null
    var dateText: TextView? = null
    var timeText: TextView? = null
    var loggedinUser: TextView? = null
    var accountInfoButton: TextView? = null
    var settingsButton: TextView? = null
    var m3uLayout: LinearLayout? = null
    /**
     * Shared-preferences file "loginPrefs", holding the account strings (username, password,
     * expDate, createdAt and others) read by onCreate and showAccountInfo.
     */
    var loginPrefs: SharedPreferences? = null
    var channelDatabase: ChannelDatabase? = null
    /**
     * Last import-status row read by an age helper. Each helper overwrites it, so it reflects
     * whichever of channels or EPG was checked most recently.
     */
    var importRecord: DbRecord? = null
    var automationChannelsPrefs: SharedPreferences? = null
    var automationEpgPrefs: SharedPreferences? = null
    /**
     * Wall-clock millis of the previous back press, tested against a 2000 ms window in
     * onBackPressed. It starts at zero, so the first press can never exit.
     */
    var lastBackPress: Long = 0
    /**
     * Shared by both parental-PIN dialogs, so opening one replaces the reference to the other.
     */
    var passwordPopup: PopupWindow? = null
    var saveButton: NeumorphButton? = null
    var closeButton: NeumorphButton? = null
    var passwordCard: NeumorphCardView? = null
    var confirmPasswordCard: NeumorphCardView? = null
    var epgDatabase: EpgDatabase? = null
    var selectedLanguage: String? = ""
    /**
     * Today's date string, rewritten by each age helper and then passed to updateImportStatus as
     * the date stamped on a "Processing" row. A status written right after a helper therefore
     * carries the same day that helper compared against.
     */
    var currentDate: String? = ""
    /**
     * Read from "serverUrlMAG" in the multi-user preferences during onCreate and forwarded to the
     * M3U import screen as the M3U_LINE extra.
     */
    var serverUrl: String? = null
    var loginTask: LoginTask? = null
    var accountPopup: PopupWindow? = null
    var accountUsername: TextView? = null
    var accountStatus: TextView? = null
    var accountExpiry: TextView? = null
    var accountCreated: TextView? = null
    /**
     * Play Core update manager created in onCreate. checkAppUpdate dereferences it with !!, while
     * unregisterInstallListener checks it for null first.
     */
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Registered in onCreate and removed by unregisterInstallListener, which runs when the install
     * reports INSTALLED and again in onDestroy.
     */
    var installStateListener: InstallStateUpdatedListener? = null
    /** The running clock; onPause interrupts it and onResume starts a new one. */
    var clockThread: Thread? = null

    /**
     * Asks Play Core whether a newer build exists. If so, and a flexible update is allowed, it
     * starts that flow. If a download has already finished, it offers the install snackbar
     * instead.
     */
    fun checkAppUpdate() {
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        // appUpdateInfo is an asynchronous Task. The listener runs on the main thread via
        // TaskExecutors.MAIN_THREAD, so it may start an activity flow or show a snackbar directly.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                try {
                    // A flexible update downloads in the background while the dashboard stays
                    // usable. Its outcome returns through onActivityResult under
                    // appUpdateRequestCode, and download progress reaches installStateListener.
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE,
                        this@NewDashboardActivity, appUpdateRequestCode
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // A failed intent send is only printed; no retry happens from here.
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // An update that is already downloaded but not installed gets the install snackbar
                // again instead of a new flow.
                showUpdateSnackbar(this@NewDashboardActivity)
            }
        })
    }

    /**
     * Returns the whole days between today and the date on the channel import-status row
     * ("Channels", "1"). Both strings are parsed as dd/MM/yyyy, so they resolve to midnight and
     * the millisecond difference is converted to days. Example: a row dated two days before today
     * gives 172,800,000 ms, which converts to 2. A row dated after today gives a negative count.
     * It also refreshes currentDate and importRecord as side effects.
     */
    fun daysSinceChannelsUpdate(): Long {
        var diff: Long = 0
        currentDate = currentDateString()
        val format = SimpleDateFormat("dd/MM/yyyy")
        val channelRecord = channelDatabase!!.getImportStatus("Channels", "1")
        importRecord = channelRecord
        // With no row, the stamp is "", which makes format.parse throw a ParseException. The catch
        // below leaves diff at 0, so a missing record reads as "updated today".
        val channelTimeStamp = if (channelRecord != null) channelRecord.date!! else ""
        try {
            val date2 = format.parse(currentDate!!)
            val date1 = format.parse(channelTimeStamp)
            // TimeUnit.DAYS.convert truncates toward zero. A 36-hour gap gives 1, and anything
            // under 24 hours gives 0.
            diff = TimeUnit.DAYS.convert(
                date2!!.time - date1!!.time,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Exception) {
            // Any parse failure, including a currentDate that is not in dd/MM/yyyy form, falls
            // through with diff still 0.
            e.printStackTrace()
        }
        return diff
    }

    /**
     * EPG counterpart of daysSinceChannelsUpdate, reading the ("EPG", "2") import-status row with
     * the same dd/MM/yyyy parse and truncating day conversion.
     */
    fun daysSinceEpgUpdate(): Long {
        var diff: Long = 0
        currentDate = currentDateString()
        channelDatabase!!.getEpgCount()
        val format = SimpleDateFormat("dd/MM/yyyy")
        val epgRecord = channelDatabase!!.getImportStatus("EPG", "2")
        importRecord = epgRecord
        val epgTimeStamp = if (epgRecord != null) epgRecord.date else ""
        // The stamp is null only when a row exists without a date. In that case nothing is parsed
        // and 0 is returned.
        if (epgTimeStamp != null) {
            try {
                val date2 = format.parse(currentDate!!)
                val date1 = format.parse(epgTimeStamp)
                diff = TimeUnit.DAYS.convert(date2!!.time - date1!!.time, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return diff
    }

    /**
     * Opens the screen for type ("live", "vod", "series", "catchup" or "m3u"). If the channel
     * import is at least a day old, it first sends the user through a re-import, and the import
     * screen is told where to go afterwards through the intent action.
     */
    fun openContent(type: String) {
        var diff: Long = 0
        currentDate = currentDateString()
        // Prepares the M3U tables for M3U logins and the API tables otherwise, before the
        // import-status row is read.
        if (PrefsUtil.getLoginType(appContext) != "m3u") channelDatabase!!.prepareApiTables() else {
            channelDatabase!!.prepareM3uTables()
        }
        val format = SimpleDateFormat("dd/MM/yyyy")
        val channelRecord = channelDatabase!!.getImportStatus("Channels", "1")
        importRecord = channelRecord
        // A missing row or a row without a date becomes "", the parse below fails, and diff stays
        // 0. Such a case opens the content directly without an import.
        val channelTimeStamp = if (channelRecord?.date != null) channelRecord.date else ""
        try {
            val date2 = format.parse(currentDate!!)
            val date1 = format.parse(channelTimeStamp!!)
            diff = TimeUnit.DAYS.convert(
                date2!!.time - date1!!.time,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stale path: a channel import one or more days old is refreshed before any content is
        // shown.
        if (diff >= 1) {
            if (PrefsUtil.getLoginType(appContext) == "m3u") {
                if (channelDatabase != null) {
                    // The row is marked "Processing" with today's date before the import screen
                    // starts.
                    channelDatabase!!.updateImportStatus("Channels", "1", "Processing", currentDate)
                    if (channelDatabase != null) {
                        // M3U refresh clears streams, categories, favourites and recently watched,
                        // plus every EPG entry and source. The import of serverUrl therefore
                        // starts from empty tables.
                        channelDatabase!!.clearM3uStreams()
                        channelDatabase!!.clearM3uCategories()
                        channelDatabase!!.clearM3uFavourites()
                        channelDatabase!!.clearM3uRecentlyWatched()
                    }
                    if (epgDatabase != null) {
                        epgDatabase!!.deleteAllEpg()
                        epgDatabase!!.deleteAllEpgSources()
                    }
                    val intent = Intent(this@NewDashboardActivity, ImportM3uActivity::class.java)
                    intent.putExtra("M3U_LINE", serverUrl)
                    // Maps the requested type to the action the import screen receives. Example:
                    // "vod" becomes redirect_vod. Any type other than live, vod or catchup becomes
                    // redirect_series.
                    val strRedirect = if (type == "live") {
                        "redirect_live_tv"
                    } else if (type == "vod") {
                        "redirect_vod"
                    } else if (type == "catchup") {
                        "redirect_catchup"
                    } else {
                        "redirect_series"
                    }
                    intent.action = strRedirect
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                }
            } else {
                // Non-M3U logins clear no tables here. They pass the same type-to-action mapping
                // to ImportStreamsActivity.
                if (channelDatabase != null) {
                    channelDatabase!!.updateImportStatus("Channels", "1", "Processing", currentDate)
                    val importActivity = Intent(this, ImportStreamsActivity::class.java)
                    val action = when (type) {
                        "live" -> "redirect_live_tv"
                        "vod" -> "redirect_vod"
                        "catchup" -> "redirect_catchup"
                        else -> "redirect_series"
                    }
                    importActivity.action = action
                    startActivity(importActivity)
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                }
            }
        } else {
            // Fresh path (age 0 or negative): the target screen opens directly with no import.
            if (type == "live") startActivity(
                Intent(
                    this@NewDashboardActivity,
                    LiveActivityNewFlow::class.java
                )
            ) else if (type == "vod")
                startActivity(Intent(this@NewDashboardActivity, VodActivityNewFlow::class.java))
            else if (type == "series")
                startActivity(Intent(this@NewDashboardActivity, SeriesActivtyNewFlow::class.java))
            else if (PrefsUtil.getLoginType(appContext) == "m3u" && type == "m3u")
                startActivity(Intent(this, M3UcategoryActivity::class.java))
        }
    }

    /**
     * Opens live TV when the EPG table has rows and its import row is no older than today;
     * otherwise it starts an EPG import. It refreshes currentDate and importRecord the same way
     * the age helpers do.
     */
    fun openLiveTv(type: String) {
        var diff: Long = 0
        currentDate = currentDateString()
        // Number of EPG rows. Zero forces an import regardless of the stamp's age.
        val value = channelDatabase!!.getEpgCount()
        val format = SimpleDateFormat("dd/MM/yyyy")
        val epgRecord = channelDatabase!!.getImportStatus("EPG", "2")
        importRecord = epgRecord
        // A missing row or date becomes "", the parse fails, and diff stays 0. With EPG rows
        // present, that opens live TV.
        val epgTimeStamp = if (epgRecord?.date != null) epgRecord.date else ""
        try {
            val date2 = format.parse(currentDate!!)
            val date1 = format.parse(epgTimeStamp!!)
            diff = TimeUnit.DAYS.convert(date2!!.time - date1!!.time, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Opens live TV while EPG data exists and is current, otherwise re-imports the EPG
        if (value != 0 && diff <= 0) {
            // Together the two branches open live TV for any age of zero or less.
            if (diff == 0L) {
                startActivity(Intent(this, LiveActivityNewFlow::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                return
            }
            // Reached only with a negative age, meaning a row dated after today, because 0
            // returned above and the outer test excludes positive ages.
            if (diff < 2) {
                startActivity(Intent(this, LiveActivityNewFlow::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                return
            }
        }
        // Reached when the EPG table is empty or the stamp is one or more days old. Example: 500
        // rows with an age of 3 re-imports.
        startEpgImport()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Exits only when the previous press was under 2000 ms ago. Example: presses at t and
        // t+1500 exit. A second press at t+2500 only shows the toast again and restarts the
        // window.
        if (lastBackPress + 2000 > System.currentTimeMillis()) {
            AppExiter.exit()
            finishAffinity()
            finish()
        } else Toast.makeText(
            baseContext,
            resources.getString(R.string.press_back_to_exit), Toast.LENGTH_SHORT
        ).show()
        // Updated on every press, so each toast opens a fresh two-second window.
        lastBackPress = System.currentTimeMillis()
    }

    /**
     * Login failures are ignored; the dashboard stays as it is.
     */
    override fun onLoginFailed(status: String?) {}

    /**
     * Dispatches dashboard taps by view id. Branches that set their own transition return early.
     * Only the series and on-demand tiles fall through to the shared shrink transition at the end.
     */
    @SuppressLint("ClickableViewAccessibility,SetTextI18n", "SdCardPath")
    override fun onClick(view: View) {
        // Set only by the catch_up and on_demand branches, which are the only ones that reach the
        // shrink transition.
        var hasChanged = false
        when (view.id) {
            R.id.account_info -> {
                showAccountInfo(); return
            }

            // The catch_up tile opens the series screen. It goes through openContent only when
            // channel automation is on, so the channel age is checked first.
            R.id.catch_up -> {
                if (isChannelsAutomationOn()) openContent("series") else startActivity(
                    Intent(
                        this,
                        SeriesActivtyNewFlow::class.java
                    )
                )
                hasChanged = true
            }
            // Live TV path. Which import runs, if any, depends on both automation flags and on the
            // ages of the channel and EPG imports.
            R.id.live_tv -> {
                if (isChannelsAutomationOn()) {
                    if (isEpgAutomationOn()) {
                        // The two age helpers here also refresh currentDate, which the
                        // updateImportStatus calls below stamp onto the rows.
                        val value = channelDatabase!!.getEpgCount()
                        val channelDif = daysSinceChannelsUpdate()
                        val epgDif = daysSinceEpgUpdate()
                        when {
                            // Everything is stale. Example: EPG rows present, channels 2 days old
                            // and EPG 3 days old. Both rows are marked "Processing" and one import
                            // screen refreshes both, using the epg-expired action.
                            value > 0 && channelDif > 0 && epgDif > 0 -> {
                                channelDatabase!!.updateImportStatus("Channels", "1", "Processing", currentDate)
                                channelDatabase!!.updateImportStatus("EPG", "2", "Processing", currentDate)
                                val importActivity = Intent(this, ImportStreamsActivity::class.java)
                                importActivity.action = "redirect_live_tv_epg_expired"
                                startActivity(importActivity)
                                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                            }
                            // Channels are current but the EPG is stale. openLiveTv recomputes the
                            // EPG age, finds it at least 1 and starts an EPG import.
                            value > 0 && channelDif == 0L && epgDif > 0 -> {
                                openLiveTv("liveautoupdatedisable")
                            }
                            // Channels are stale but the EPG is current. openContent("live")
                            // re-imports channels only.
                            channelDif > 0 && epgDif == 0L -> {
                                openContent("live")
                            }
                            else -> {
                                // Every other combination opens live TV directly. This includes an
                                // empty EPG table with both imports stale, and negative ages.
                                startActivity(Intent(appContext, LiveActivityNewFlow::class.java))
                            }
                        }
                    } else {
                        // With EPG automation off, only the channel age matters, and openContent
                        // handles it.
                        openContent("live")
                    }
                } else if (isChannelsAutomationOn() || !isEpgAutomationOn()) {
                    startActivity(Intent(appContext, LiveActivityNewFlow::class.java))
                } else {
                    // With EPG automation alone, the condition reduces to an EPG age of at least 1
                    // and a channel age that is not negative. That case goes through openLiveTv,
                    // which then imports the EPG.
                    val channelDif = daysSinceChannelsUpdate()
                    val epgDif = daysSinceEpgUpdate()
                    if (channelDif > 0 && epgDif > 0 || channelDif == 0L && epgDif > 0) {
                        openLiveTv("liveautoupdatedisable")
                    } else {
                        startActivity(Intent(appContext, LiveActivityNewFlow::class.java))
                    }
                }
                // The fade transition applies to every live path, and the return skips the shrink
                // transition below.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                return
            }
            R.id.on_demand -> {
                if (isChannelsAutomationOn()) openContent("vod") else startActivity(
                    Intent(
                        this,
                        VodActivityNewFlow::class.java
                    )
                )
                hasChanged = true
            }
            R.id.ll_dash_setting -> {
                // The settings entry uses a diagonal slide rather than the dashboard's fade.
                startActivity(Intent(this@NewDashboardActivity, SettingsActivity::class.java))
                overridePendingTransition(
                    R.anim.animate_diagonal_right_enter,
                    R.anim.animate_diagonal_right_exit
                )
                return
            }
            // Both the support entry and the settings tile open the archive screen.
            R.id.ll_dash_support, R.id.settings -> {
                startActivity(
                    Intent(
                        this@NewDashboardActivity,
                        TVArchiveActivityNewFlow::class.java
                    )
                )
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                return
            }
            R.id.ll_dash_logout, R.id.switch_user -> {
                // "api" logins log out immediately, with no confirmation: the flag is raised,
                // AppUtils.logoutUser runs and the dashboard finishes. Every other login type gets
                // a confirmation popup first.
                if (PrefsUtil.getLoginType(appContext) == "api") {
                    AppConstants.logoutRequested = true
                    AppUtils.logoutUser(appContext)
                    finish()
                    overridePendingTransition(
                        R.anim.animate_swipe_left_enter,
                        R.anim.animate_swipe_left_exit
                    )
                } else {
                    val dialogView = AppUtils.inflateConfirmDialog(this@NewDashboardActivity)
                    // Stored in the companion field, so a single popup reference is shared across
                    // instances and replaced each time the dialog opens.
                    logoutPopup = PopupWindow(this@NewDashboardActivity)
                    logoutPopup!!.contentView = dialogView
                    logoutPopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
                    logoutPopup!!.height = WindowManager.LayoutParams.MATCH_PARENT
                    logoutPopup!!.isFocusable = true
                    logoutPopup!!.setBackgroundDrawable(BitmapDrawable())
                    logoutPopup!!.showAtLocation(dialogView, Gravity.CENTER, 0, 0)
                    // The shared confirm-dialog layout carries view ids from other dialogs. Their
                    // texts are replaced here with the logout strings.
                    val heading = dialogView.findViewById<View>(R.id.tv_parental_password) as TextView
                    val message = dialogView.findViewById<View>(R.id.tv_delete_recording) as TextView
                    val yesBtn = dialogView.findViewById<View>(R.id.bt_start_recording) as Button
                    val noBtn = dialogView.findViewById<View>(R.id.bt_close) as Button
                    heading.text = resources.getString(R.string.logout_title)
                    message.text = resources.getString(R.string.logout_message)
                    yesBtn.onFocusChangeListener = FocusHighlighter(yesBtn)
                    noBtn.onFocusChangeListener = FocusHighlighter(noBtn)
                    // "No" is handled by DismissClickListener. "Yes" goes to LogoutClickListener
                    // with this activity.
                    noBtn.setOnClickListener(DismissClickListener)
                    yesBtn.setOnClickListener(LogoutClickListener(this@NewDashboardActivity))
                }
                return
            }
        }
        // Only the series and on-demand tiles arrive here with hasChanged set, because every other
        // handled id returned earlier.
        if (hasChanged) overridePendingTransition(
            R.anim.animate_shrink_enter,
            R.anim.animate_shrink_exit
        )
    }

    @SuppressLint("ResourceAsColor,SetTextI18n", "SimpleDateFormat")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // On API 28 and above, the display-cutout handling runs before super.onCreate so the
        // window is configured before content is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.applyDisplayCutout(this@NewDashboardActivity)
        }
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView; adding content
        // first makes requestFeature throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // M3U logins get their own layout with the ll_m3u tile. m3uLayout is assigned only here,
        // and the later M3U-only code dereferences it with !!.
        if (PrefsUtil.getLoginType(appContext) == "m3u") {
            setContentView(R.layout.activity_new_dashboard_m3u)
            m3uLayout = findViewById(R.id.ll_m3u)
        } else {
            setContentView(R.layout.activity_new_dashboard)
        }
        channelDatabase = ChannelDatabase(appContext)
        epgDatabase = EpgDatabase(appContext)
        channelDatabase!!.countStreams("live")
        channelDatabase!!.countStreams("movie")
        epgDatabase?.countEpgChannels()!!
        liveTvLayout = findViewById(R.id.live_tv)
        onDemandLayout = findViewById(R.id.on_demand)
        catchUpLayout = findViewById(R.id.catch_up)
        accountInfoIcon = findViewById(R.id.account_info)
        multiuserLayout = findViewById(R.id.ll_loggedin_user_multiuser)
        expirationDate = findViewById(R.id.expiration_date)
        dateText = findViewById(R.id.date)
        timeText = findViewById(R.id.time)
        loggedinUser = findViewById(R.id.loggedin_user)
        dateText = findViewById(R.id.date)
        accountInfoButton = findViewById(R.id.tv_account_info_button)
        settingsButton = findViewById(R.id.tv_settings_button)
        val tvLive: TextView? = findViewById(R.id.tv_live)
        val tvOnDemand: TextView? = findViewById(R.id.tv_on_demand)
        val tvSeries: TextView? = findViewById(R.id.tv_series)
        val tvRecording: TextView? = findViewById(R.id.tv_recording)
        val tvSwitchUser: TextView? = findViewById(R.id.tv_switch_user)
        val tvCatchUp: TextView? = findViewById(R.id.tv_catch_up)

        val typeface = ResourcesCompat.getFont(appContext, R.font.red_rose_regular)
        tvLive?.typeface = typeface
        tvOnDemand?.typeface = typeface
        tvSeries?.typeface = typeface
        tvRecording?.typeface = typeface
        tvSwitchUser?.typeface = typeface
        tvCatchUp?.typeface = typeface

        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        // DOWNLOADED shows the install snackbar and INSTALLED removes the listener. Other
        // statuses, such as DOWNLOADING, are ignored.
        installStateListener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                when (installState.installStatus()) {
                    InstallStatus.DOWNLOADED -> {
                        showUpdateSnackbar(this@NewDashboardActivity)
                    }
                    InstallStatus.INSTALLED -> {
                        unregisterInstallListener()
                    }
                }
            }
        }
        // Registered before checkAppUpdate, so a flow started by that check reports its progress
        // to this listener.
        appUpdateManager?.registerListener(installStateListener!!)
        checkAppUpdate()
        val window = this@NewDashboardActivity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Creates the SessionStore and ActivityStore singletons if absent and clears their current
        // entry. onResume repeats this every time the dashboard returns.
        if (SessionStore.instance == null) {
            SessionStore.instance = SessionStore(null)
        }
        SessionStore.instance!!.current = null
        if (ActivityStore.instance == null) {
            ActivityStore.instance = ActivityStore(null)
        }
        ActivityStore.instance!!.current = null
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.main_navigation)

        // Bottom-navigation actions. version is the device SDK level, captured once and passed to
        // the PIN popups to gate their transitions.
        bottomNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            var version = Build.VERSION.SDK_INT
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_account_info -> {
                        showAccountInfo()
                    }
                    R.id.menu_favourite -> {
                        startActivity(Intent(this@NewDashboardActivity, FavouriteActivity::class.java))
                    }
                    R.id.menu_parental -> {
                        // Looks for a parental PIN stored for the logged-in username under the
                        // current user id.
                        val sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE)
                        val username = sharedPreferences.getString("username", "")
                        channelDatabase = ChannelDatabase(appContext)
                        val parentalData =
                            channelDatabase?.getParentalPasswords(PrefsUtil.getUserId(appContext))
                        var hasPin = ""
                        var parentalControl = ""
                        // The last entry that matches the username and has a non-empty password
                        // wins. Both hasPin and parentalControl come from that entry.
                        for (parentalPin in parentalData!!) {
                            if (parentalPin.username == username && parentalPin.password!!.isNotEmpty()) {
                                hasPin = parentalPin.username!!
                                parentalControl = parentalPin.password!!
                            }
                        }
                        // With no PIN, a prompt to create one opens, but only if a username is
                        // stored. With a PIN, the verification popup receives the stored value to
                        // check against.
                        if (hasPin == "" || hasPin.isEmpty()) {
                            if (username!!.isNotEmpty() && username != "") {
                                showPasswordPrompt(version, username)
                            }
                        } else {
                            showPasswordVerification(version, parentalControl)
                        }
                        // Returns before the slide-up transition, so the PIN popups appear without
                        // it.
                        return true
                    }
                    R.id.menu_refresh_data -> {
                        startActivity(Intent(this@NewDashboardActivity, ImportStreamsActivity::class.java))
                    }
                    R.id.menu_player_selection -> {
                        startActivity(Intent(this@NewDashboardActivity, PlayerSettingsActivity::class.java))
                    }
                    else -> return false
                }
                // Unhandled ids have already returned false, so only the listed items are marked
                // selected and get this slide-up transition.
                overridePendingTransition((
                    R.anim.animate_slide_up_enter), (R.anim.animate_slide_up_exit))
                return true
            }
        })
        // Starts the one-second clock. onResume interrupts and replaces this thread, and onPause
        // interrupts it.
        clockThread = Thread(ClockUpdater()).apply { start() }
        liveTvLayout?.setOnClickListener(this)
        onDemandLayout!!.setOnClickListener(this)
        catchUpLayout!!.setOnClickListener(this)
        accountInfoIcon!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.settings)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_dash_setting)!!.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_dash_logout)!!.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_dash_support)!!.setOnClickListener(this)
        // Masks out the screen-size class from screenLayout. Only sizes other than LARGE get the
        // language check below.
        val screenSize = resources?.configuration?.screenLayout?.and(
            Configuration.SCREENLAYOUT_SIZE_MASK
        )
        if (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE) {
            val sharedPreferences = appContext.getSharedPreferences(
                "selected_language", MODE_PRIVATE
            )
            selectedLanguage = sharedPreferences.getString(
                "selected_language", "English"
            )
            // For Arabic, the time is aligned left and the date right, mirroring the default
            // layout.
            if (selectedLanguage.equals("Arabic", ignoreCase = true)) {
                timeText!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                dateText!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
        // Unless "RateUsDontask" is true, each onCreate adds one to "RateUsCount". Example: a
        // stored 4 becomes 5.
        if (!appContext.getSharedPreferences("SplashAppUpdate", MODE_PRIVATE)
            .getBoolean("RateUsDontask", false)
        ) {
            var rateCount = appContext.getSharedPreferences(
                "SplashAppUpdate",
                MODE_PRIVATE
            ).getInt("RateUsCount", 0)
            rateCount += 1
            val editor = appContext.getSharedPreferences("SplashAppUpdate", MODE_PRIVATE).edit()
            editor.putInt("RateUsCount", rateCount)
            editor.apply()
            appContext.getSharedPreferences(
                "SplashAppUpdate",
                MODE_PRIVATE
            ).getInt("RateUsCount", 0)
        }
        // Every dashboard tile and the account icon share the scale and background focus effects
        // of FocusHighlighter.
        liveTvLayout?.onFocusChangeListener = FocusHighlighter(liveTvLayout!!)
        onDemandLayout?.onFocusChangeListener = FocusHighlighter(onDemandLayout!!)
        catchUpLayout?.onFocusChangeListener = FocusHighlighter(catchUpLayout!!)
        findViewById<LinearLayout?>(R.id.ll_dash_setting)?.onFocusChangeListener =
            findViewById<LinearLayout?>(R.id.ll_dash_setting)
                ?.let { FocusHighlighter(it) }
        findViewById<LinearLayout?>(R.id.ll_dash_logout)?.onFocusChangeListener =
            findViewById<LinearLayout?>(R.id.ll_dash_logout)
                ?.let { FocusHighlighter(it) }
        findViewById<LinearLayout?>(R.id.ll_dash_support)?.onFocusChangeListener =
            findViewById<LinearLayout?>(R.id.ll_dash_support)
                ?.let { FocusHighlighter(it) }
        accountInfoIcon!!.onFocusChangeListener = FocusHighlighter(accountInfoIcon!!)
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE)
        channelDatabase = ChannelDatabase(appContext)
        epgDatabase = EpgDatabase(appContext)
        val expDate = loginPrefs!!.getString("expDate", "")
        if (PrefsUtil.getLoginType(appContext) == "m3u") {
            multiuserLayout!!.visibility = View.GONE
        } else multiuserLayout!!.visibility = View.VISIBLE
        // The multi-user preferences supply both the name shown on the dashboard and serverUrl.
        val multiUserPrefs = appContext.getSharedPreferences("loginprefsmultiuser", MODE_PRIVATE)
        val user = multiUserPrefs?.getString("name", "")
        serverUrl = multiUserPrefs?.getString("serverUrlMAG", "")
        // Names longer than 15 characters are cut to their first 14 plus "..". Example: a
        // 20-character name shows as 16 characters. Exactly 15 characters shows unchanged.
        if (user!!.length > 15) {
            loggedinUser!!.text = user.substring(0, 14) + ".."
        } else loggedinUser!!.text = user
        if (PrefsUtil.getLoginType(appContext) == "m3u") {
            expirationDate!!.visibility = View.GONE
            m3uLayout!!.visibility = View.VISIBLE
        } else expirationDate!!.visibility = View.VISIBLE

        if (expirationDate != null) {
            // expDate holds seconds since the epoch, and multiplying by 1000L turns it into
            // milliseconds as a Long without Int overflow. A value that does not parse, including
            // one above Int.MAX_VALUE, leaves timestamp at 1, one second after the epoch. An empty
            // value shows the "unlimited" text instead.
            if (expDate!!.isNotEmpty()) {
                var timestamp = 1
                try {
                    timestamp = Integer.valueOf(expDate)
                } catch (e: NumberFormatException) {
                }
                val sdf = SimpleDateFormat("MMMM d, yyyy")
                val simpleDate = sdf.format(Date(timestamp * 1000L))
                expirationDate!!.text =
                    resources.getString(R.string.subscription_expired_on) + " " + simpleDate

            } else expirationDate!!.text =
                resources.getString(R.string.subscription_expired_on) + " " + resources.getString(R.string.unlimited)
            expirationDate!!.visibility = View.VISIBLE
        }

        // appContext is the activity itself, so this block runs on every onCreate.
        if (appContext != null) {
            loginTask = LoginTask(this@NewDashboardActivity, appContext)
            val userPref = getSharedPreferences("loginPrefs", MODE_PRIVATE)
            val storedUsername = userPref?.getString("username", "")
            val storedPassword = userPref?.getString("password", "")
            try {
                // The background login starts only when both the stored username and password are
                // non-empty. Its result arrives in onLoginResponse, which can replace the expiry
                // text set above.
                if (loginTask != null && !storedUsername.isNullOrEmpty() && !storedPassword.isNullOrEmpty()) loginTask!!.login(
                    storedUsername,
                    storedPassword
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (PrefsUtil.getLoginType(appContext) == "m3u") {
            // The M3U tile goes through openContent("m3u") when channel automation is on.
            // Otherwise it opens the M3U category screen directly.
            m3uLayout!!.setOnClickListener {
                if (isChannelsAutomationOn()) openContent("m3u") else startActivity(
                    Intent(
                        this@NewDashboardActivity, M3UcategoryActivity::class.java
                    )
                )
            }
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    /**
     * Resets the shared session and activity stores, applies the slide-down transition and
     * restarts the clock thread each time the dashboard comes back to the foreground.
     */
    override fun onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.applyDisplayCutout(this)
        }
        if (SessionStore.instance == null) {
            SessionStore.instance = SessionStore(null)
        }
        SessionStore.instance!!.current = null
        if (ActivityStore.instance == null) {
            ActivityStore.instance = ActivityStore(null)
        }
        ActivityStore.instance!!.current = null
        overridePendingTransition(
            R.anim.animate_slide_down_enter, R.anim.animate_slide_down_exit
        )
        // Interrupting does not stop the old thread at once; it leaves at its next loop check or
        // sleep. The new thread starts immediately, so two can overlap briefly.
        clockThread?.interrupt()
        clockThread = Thread(ClockUpdater()).apply { start() }
        super.onResume()
    }

    override fun onMultiUserLogin(
        username: String?,
        password: String?,
        userResponse: String?,
        context: Context
    ) {
    }

    /**
     * Re-reads the preference on every call, so a change made in settings applies to the next tap.
     * Only the exact string "checked" counts as on; a missing key reads as "" and as off.
     */
    fun isChannelsAutomationOn(): Boolean {
        automationChannelsPrefs = getSharedPreferences(
            "automation_channels", MODE_PRIVATE
        )
        return automationChannelsPrefs!!.getString("automation_channels", "") ==
                "checked"
    }

    /**
     * Same rule as isChannelsAutomationOn, applied to the "automation_epg" preference.
     */
    fun isEpgAutomationOn(): Boolean {
        automationEpgPrefs = getSharedPreferences("automation_epg", MODE_PRIVATE)
        return automationEpgPrefs!!.getString("automation_epg", "") ==
                "checked"
    }

    override fun onDataFetched(categories: ArrayList<String>?, liveStreams: String?) {}
    override fun onLoginCompleted(
        loginResponse: LoginResponse?,
        username: String?,
        playerList: ArrayList<String>?
    ) {
    }

    /**
     * Refreshes the expiry line from a live login, but only when auth is 1 and status is exactly
     * "Active". Any other response leaves the text from onCreate in place.
     */
    override fun onLoginResponse(loginResponse: LoginResponse?, username: String?) {
        if (loginResponse != null && loginResponse.userInfo != null) {
            val value = loginResponse.userInfo!!.auth
            if (value == 1) if (loginResponse.userInfo!!.status == "Active") {
                val s = loginResponse.userInfo!!.expDate
                if (expirationDate != null) {
                    if (!s.isNullOrEmpty()) {
                        var timestamp = 1
                        try {
                            // Same seconds-to-date conversion as onCreate. Unparseable text falls
                            // back to one second after the epoch.
                            timestamp = Integer.valueOf(s)
                        } catch (e: NumberFormatException) {
                        }
                        val sdf = SimpleDateFormat("MMMM d, yyyy")
                        val simpleDate = sdf.format(Date(timestamp * 1000L))
                        expirationDate!!.text =
                            resources.getString(R.string.subscription_expired_on) + " " + simpleDate
                    } else expirationDate!!.text =
                        resources.getString(R.string.subscription_expired_on) + " " + resources.getString(
                            R.string.unlimited
                        )

                    expirationDate!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Callers parse this string as dd/MM/yyyy. If AppUtils.formatDate returns any other form,
     * their parse fails and the computed age stays 0.
     */
    fun currentDateString(): String? {
        val calendar = Calendar.getInstance()
        return AppUtils.formatDate(calendar.time.toString())
    }

    @SuppressLint("SetTextI18n")
    fun showAccountInfo() {
        val inflater = appContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val layout = inflater!!.inflate(R.layout.get_accountinfo_popup, null)
        accountUsername = layout.findViewById(R.id.tv_username)
        accountStatus = layout.findViewById(R.id.tv_status)
        accountExpiry = layout.findViewById(R.id.tv_expiry_date)
        accountCreated = layout.findViewById(R.id.tv_created_at)
        accountPopup = PopupWindow(appContext)
        accountPopup!!.contentView = layout
        // A null background drawable leaves the popup's own layout background as the only visual
        // frame.
        accountPopup!!.setBackgroundDrawable(null)
        accountPopup!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        accountPopup!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        accountPopup!!.isFocusable = true
        accountPopup!!.showAtLocation(layout, Gravity.CENTER, 0, 0)
        channelDatabase = ChannelDatabase(appContext)
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE)
        val username = loginPrefs!!.getString("username", "")
        val expDate = loginPrefs!!.getString("expDate", "")
        val isTrial = loginPrefs!!.getString("isTrial", "")
        val activeCons = loginPrefs!!.getString("activeCons", "")
        val created = loginPrefs!!.getString("createdAt", "")
        val maxConnection = loginPrefs!!.getString("maxConnections", "")
        // M3U logins show the multi-user display name rather than the stored username.
        if (PrefsUtil.getLoginType(appContext) == "m3u") {
            accountUsername?.text =
                appContext.getSharedPreferences(
                    "loginprefsmultiuser", MODE_PRIVATE
                ).getString("name", "")
        } else {
            if (accountUsername != null) {
                if (username!!.isNotEmpty()) {
                    accountUsername!!.text = username
                } else accountUsername!!.text = "--"
            }
        }
        // Status always shows the "active" string; no stored status is consulted.
        accountStatus?.text = appContext.resources.getString(R.string.active)
        if (accountExpiry != null) {
            if (expDate!!.isNotEmpty()) {
                var timestamp = 1
                try {
                    timestamp = Integer.valueOf(expDate)
                } catch (e: NumberFormatException) {
                }
                // Locale.US fixes English month names for "MMMM d, yyyy", whatever the device
                // locale. Unparseable text again falls back to one second after the epoch.
                val sdf = SimpleDateFormat("MMMM d, yyyy", Locale.US)
                val simpleDate = sdf.format(Date(timestamp * 1000L))
                accountExpiry!!.text = simpleDate
            } else {
                // An empty expiry shows "--" for M3U logins and the "unlimited" string otherwise.
                if (PrefsUtil.getLoginType(appContext) == "m3u") accountExpiry!!.text = "--" else accountExpiry!!.text =
                    appContext.resources.getString(R.string.unlimited)
            }
        }
        if (accountCreated != null) {
            var timestamp = 1
            if (created!!.isNotEmpty()) {
                try {
                    timestamp = Integer.valueOf(created)
                } catch (e: NumberFormatException) {
                }
                val sdf = SimpleDateFormat("MMMM d, yyyy", Locale.US)
                val simpleDate = sdf.format(Date(timestamp * 1000L))
                // M3U logins show "--" even when a creation timestamp is stored.
                if (PrefsUtil.getLoginType(appContext) != "m3u") accountCreated!!.text = simpleDate else accountCreated!!.text = "--"
            } else {
                accountCreated!!.text = "--"
            }
        }
    }

    /**
     * Focus effect bound to one view. Behaviour is chosen by comparing the view's tag with string
     * literals through equals, so a tag that is not a String never matches. Every focus change
     * also updates the two label views.
     */
    inner class FocusHighlighter(val focusedView: View) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            // The account-info label is visible only while accountInfoIcon holds focus. The
            // settings label is hidden in both branches.
            if (accountInfoIcon!!.hasFocus()) {
                accountInfoButton!!.visibility = View.VISIBLE
                settingsButton!!.visibility = View.GONE
            } else {
                accountInfoButton!!.visibility = View.GONE
                settingsButton!!.visibility = View.GONE
            }
            val scaleAmountX: Float
            val scaleAmountY: Float
            val id = focusedView
            if (hasFocus) {
                Log.d("id is", "" + id)
                // Tag "7" grows to twice its size on focus.
                if (id.tag == "7") {
                    scaleAmountX = if (hasFocus) 2f else 1f
                    scaleAmountY = if (hasFocus) 2f else 1f
                    animateScaleX(scaleAmountX)
                    animateScaleY(scaleAmountY)
                } else if (id.tag == "15") {
                    // Tag "15" grows only slightly, to 1.04.
                    scaleAmountX = if (hasFocus) 1.04f else 1f
                    scaleAmountY = if (hasFocus) 1.04f else 1f
                    animateScaleX(scaleAmountX)
                    animateScaleY(scaleAmountY)
                } else {
                    // Tags "1" through "6" get the focused background drawable. Their scale is not
                    // changed on focus.
                    if (id.tag == "1" || id.tag == "2" || id.tag == "3" || id.tag == "4" || id.tag == "5" || id.tag == "6") {
                        id.setBackgroundResource(R.drawable.shape_dashboard_focus)
                    }
                    if (id.tag != null && id.tag == "savebutton") {
                        // The popup buttons are recognised by the tags "savebutton" and
                        // "closebutton" and take the focus colour.
                        id.setBackgroundColor(resources.getColor(R.color.popup_btn_focus))
                    }
                    if (id.tag != null && id.tag == "closebutton") {
                        id.setBackgroundColor(resources.getColor(R.color.popup_btn_focus))
                    }
                }
            } else {
                // On focus loss, every branch animates scale back to 1. The hasFocus conditionals
                // here always yield 1f, because hasFocus is false in this branch.
                if (id.tag == "7") {
                    scaleAmountX = if (hasFocus) 1f else 1f
                    scaleAmountY = if (hasFocus) 1f else 1f
                    animateScaleX(scaleAmountX)
                    animateScaleY(scaleAmountY)
                    // animateAlpha acts only when hasFocus is true, so calling it with false
                    // changes nothing.
                    animateAlpha(hasFocus)
                } else if (id.tag == "15") {
                    scaleAmountX = if (hasFocus) 1f else 1f
                    scaleAmountY = if (hasFocus) 1f else 1f
                    animateScaleX(scaleAmountX)
                    animateScaleY(scaleAmountY)
                } else {
                    scaleAmountX = if (hasFocus) 1.09f else 1f
                    scaleAmountY = if (hasFocus) 1.09f else 1f
                    animateScaleX(scaleAmountX)
                    animateScaleY(scaleAmountY)
                    animateAlpha(hasFocus)
                    // Restores the unfocused drawable for tiles "1" through "6", and the white
                    // theme colour for the popup buttons.
                    if (id.tag == "1" || id.tag == "2" || id.tag == "3" || id.tag == "4" || id.tag == "5" || id.tag == "6") {
                        id.setBackgroundResource(R.drawable.shape_dashboard_unfocus)
                    }
                    if (id.tag != null && id.tag == "savebutton") {
                        id.setBackgroundColor(
                            resources.getColor(R.color.white_theme_background)
                        )
                    }
                    if (id.tag != null && id.tag == "closebutton") {
                        id.setBackgroundColor(
                            resources.getColor(R.color.white_theme_background)
                        )
                    }
                }
            }
        }

        /**
         * On focus, fades the view's alpha to 0.6 over 150 ms. On loss of focus it does nothing,
         * so the alpha is never restored here.
         */
        fun animateAlpha(hasFocus: Boolean) {
            if (hasFocus) {
                alphaAmount = if (hasFocus) .6f else 0.5f
                val alphaAnimator =
                    ObjectAnimator.ofFloat(focusedView, "alpha", alphaAmount)
                alphaAnimator.duration = 150
                alphaAnimator.start()
            }
        }
        private var alphaAmount = 0f

        /**
         * ObjectAnimator given a single value animates from the property's current value. A quick
         * change of focus therefore continues from wherever the previous 150 ms animation had
         * reached.
         */
        fun animateScaleX(scaleAmount: Float) {
            val scaleXAnimator = ObjectAnimator.ofFloat(
                focusedView,
                "scaleX",
                scaleAmount
            )
            scaleXAnimator.duration = 150
            scaleXAnimator.start()
        }
        fun animateScaleY(scaleAmount: Float) {
            val scaleYAnimator = ObjectAnimator.ofFloat(
                focusedView,
                "scaleY",
                scaleAmount
            )
            scaleYAnimator.duration = 150
            scaleYAnimator.start()
        }
    }

    /**
     * The activity itself, used as the Context for preferences, databases and popups, so all of
     * them are bound to this activity's lifetime.
     */
    val appContext: Context
        get() = this

    /**
     * Posts a ClockTick to the UI thread once a second until its thread is interrupted.
     */
    inner class ClockUpdater : Runnable {
        override fun run() {
            while (!Thread.currentThread().isInterrupted) {
                try {
                    runOnUiThread(ClockTick(this@NewDashboardActivity))
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // Thread.sleep clears the interrupt flag when it throws. Setting the flag
                    // again makes the loop condition fail so the thread ends; without it, an
                    // interrupt during sleep would leave the clock running.
                    Thread.currentThread().interrupt()
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * Request code shared by startUpdateFlowForResult and the check in onActivityResult.
     */
    val appUpdateRequestCode = 123

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == appUpdateRequestCode) {
            // RESULT_OK and RESULT_CANCELED end the update attempt. Any other result code triggers
            // checkAppUpdate again, which may reopen the flow.
            if (resultCode != RESULT_CANCELED && resultCode != RESULT_OK) {
                checkAppUpdate()
            }
        }
    }

    public override fun onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.applyDisplayCutout(this)
        }
        // Stops the clock while the dashboard is not visible; onResume starts a new thread.
        clockThread?.interrupt()
        super.onPause()
    }

    /**
     * Removes the install listener. It can run twice, once on INSTALLED and once in onDestroy.
     */
    fun unregisterInstallListener() {
        if (appUpdateManager != null) appUpdateManager!!.unregisterListener(installStateListener!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterInstallListener()
    }

    /**
     * Marks the EPG row "Processing" with whatever currentDate the last age helper stored, then
     * hands off to AppUtils.launchEpgImport. Nothing happens if channelDatabase is null.
     */
    fun startEpgImport() {
        if (channelDatabase != null) {
            channelDatabase!!.updateImportStatus("EPG", "2", "Processing", currentDate)
            AppUtils.launchEpgImport(appContext)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onEpgFetched(fetchedData: ArrayList<String>?, epgUrl: String?) {}

    @SuppressLint("SetTextI18n", "ObsoleteSdkInt")
    fun showPasswordVerification(version: Int, parentalPin: String) {
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.view_password_verification, null)
        passwordPopup = PopupWindow(this)
        val explode = Explode()
        // PopupWindow enter and exit transitions exist only from API 23 (M), so older devices show
        // the popup without the explode effect.
        if (version >= Build.VERSION_CODES.M) {
            passwordPopup!!.enterTransition = explode
            passwordPopup!!.exitTransition = explode
        }
        passwordPopup!!.contentView = layout
        passwordPopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
        passwordPopup!!.height = WindowManager.LayoutParams.MATCH_PARENT
        passwordPopup!!.isFocusable = true
        passwordPopup!!.showAtLocation(layout, Gravity.CENTER, 0, 0)
        passwordCard = layout.findViewById(R.id.cv_tv_password)
        passwordCard?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
        passwordCard?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
        saveButton = layout.findViewById<View>(R.id.bt_save_password) as NeumorphButton
        closeButton = layout.findViewById<View>(R.id.bt_close) as NeumorphButton
        saveButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
        saveButton?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
        closeButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
        closeButton?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
        // The buttons reuse FocusHighlighter. Their background change happens only if the layout
        // tags them "savebutton" or "closebutton".
        saveButton?.onFocusChangeListener = FocusHighlighter(saveButton!!)
        closeButton?.onFocusChangeListener = FocusHighlighter(closeButton!!)
        val editTextEnterPassword = layout.findViewById<View>(R.id.et_password) as EditText
        var message: String? = null
        editTextEnterPassword.requestFocus()
        closeButton!!.setOnClickListener(PasswordCancelListener(this@NewDashboardActivity))
        // message travels as a one-element array that starts as null. The listener receives the
        // array, not the local variable.
        saveButton!!.setOnClickListener(
            PasswordSaveListener(
                this,
                parentalPin,
                this,
                editTextEnterPassword,
                arrayOf(message)
            )
        )
    }

    @SuppressLint("SetTextI18n,ObsoleteSdkInt")
    fun showPasswordPrompt(version: Int, username: String) {
        // Any exception while building the popup is caught and discarded, so a failure simply
        // shows no prompt.
        try {
            val container = findViewById<RelativeLayout>(R.id.rl_password_prompt)
            val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a non-null container, LayoutInflater attaches the inflated view to it and
            // returns the container. When rl_password_prompt is absent, it returns the new view
            // itself.
            val layout = layoutInflater.inflate(R.layout.view_password_prompt, container)

            passwordPopup = PopupWindow(this)
            val explode = Explode()
            if (version >= Build.VERSION_CODES.M) {
                passwordPopup!!.enterTransition = explode
                passwordPopup!!.exitTransition = explode
            }
            passwordPopup!!.contentView = layout
            passwordPopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
            passwordPopup!!.height = WindowManager.LayoutParams.MATCH_PARENT
            passwordPopup!!.isFocusable = true
            passwordPopup!!.showAtLocation(layout, Gravity.CENTER, 0, 0)
            saveButton = layout.findViewById(R.id.bt_save_password)
            closeButton = layout.findViewById(R.id.bt_close)
            passwordCard = layout.findViewById(R.id.cv_tv_password)
            confirmPasswordCard = layout.findViewById(R.id.cv_tv_confirm_password)

            passwordCard?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            passwordCard?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
            confirmPasswordCard?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            confirmPasswordCard?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))


            saveButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            saveButton?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
            closeButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            closeButton?.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
            saveButton?.onFocusChangeListener = FocusHighlighter(saveButton!!)
            closeButton?.onFocusChangeListener = FocusHighlighter(closeButton!!)
            val editTextEnterPassword = layout.findViewById<EditText>(R.id.tv_password)
            val editTextConfirmPassword = layout.findViewById<EditText>(R.id.tv_confirm_password)
            editTextEnterPassword.requestFocus()
            val localPrefs = getSharedPreferences(
                "selected_language", MODE_PRIVATE
            )
            val prefLanguage = localPrefs.getString("selected_language", "English")
            // For Arabic, both password fields are right-aligned, mirroring the default layout.
            if (prefLanguage!!.equals("Arabic", ignoreCase = true)) {
                editTextEnterPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                editTextConfirmPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
            var message: String? = null
            var passwordMessage: String? = null
            closeButton?.setOnClickListener(ConfirmCancelListener(this@NewDashboardActivity))
            // passwordMessage and message are each passed as a one-element array that starts as
            // null, alongside both fields and the username.
            saveButton?.setOnClickListener(
                ConfirmSaveListener(
                    this,
                    arrayOf(passwordMessage),
                    editTextEnterPassword,
                    arrayOf(message),
                    editTextConfirmPassword,
                    this,
                    username
                )
            )
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * Logout confirmation popup, kept at class level so one reference is shared across
         * instances. Each logout tap on a non-API login replaces it.
         */
        @Suppress("DEPRECATION")
        @JvmField
        var logoutPopup: PopupWindow? = null

        @JvmStatic
        fun showUpdateSnackbar(activity: NewDashboardActivity) {
            val rootView = activity.findViewById<View>(android.R.id.content).rootView
            val snackbar = Snackbar.make(rootView, "New app is ready!", Snackbar.LENGTH_INDEFINITE)
            val listener = InstallAction(activity)
            snackbar.setAction("Install", listener)
            val color = activity.resources.getColor(R.color.red)
            snackbar.setActionTextColor(color)
            snackbar.show()
        }
    }
}
