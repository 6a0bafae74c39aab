/*
 * Robolectric tests for the click listeners in the unnamed package used by list screens, details
 * screens and the sign-out dialog. Each listener takes a mode number that picks its action, plus a
 * target. Screen pairs an activity class with factories for its show-menu and dismiss listeners.
 * VodFlowClickListener uses mode 0 to show and 1 to dismiss, the reverse of the others.
 */
package com.FendeTix

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.FendeTix.Activity.*
import com.FendeTix.view.exoplayer.EXOPlayerSkyActivity
import core.app.common.utils.SelectionState
import core.app.list.ContentListAdapter
import core.app.model.RecentWatchedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class ListHandlersTest {
    private val app = RuntimeEnvironment.getApplication()

    private class Screen(val cls: Class<out Activity>, val show: (Activity) -> android.view.View.OnClickListener,
                         val dismiss: (PopupWindow?) -> android.view.View.OnClickListener)

    @Test
    fun listScreensShowPopupMenuOpenEntriesAndDismissOnlyShowingPopups() {
        val screens = listOf(
            Screen(EXOPlayerSkyActivity::class.java, { PopupClickListener(1, it) }, { PopupClickListener(0, it) }),
            Screen(SeasonsActivitiy::class.java, { SeasonsClickListener(1, it) }, { SeasonsClickListener(0, it) }),
            Screen(SeriesActivtyNewFlow::class.java, { SeriesFlowClickListener(1, it) }, { SeriesFlowClickListener(0, it) }),
            Screen(SeriesActivitNewFlowSubCat::class.java, { SubCategoryClickListener(1, it) }, { SubCategoryClickListener(0, it) }),
            Screen(VodActivityNewFlow::class.java, { VodFlowClickListener(0, it) }, { VodFlowClickListener(1, it) }),
            Screen(VodActivityNewFlowSubCategories::class.java, { VodSubCategoriesClickListener(1, it) }, { VodSubCategoriesClickListener(0, it) }))
        // Screen i opens entries[i % 3], so across six screens each menu entry is tried twice.
        val entries = listOf(R.id.tv_popup_favourites to FavouriteActivity::class.java,
            R.id.tv_popup_refresh_data to ImportStreamsActivity::class.java,
            R.id.tv_popup_player_selection to PlayerSettingsActivity::class.java)
        screens.forEachIndexed { i, screen ->
            val activity = Robolectric.buildActivity(screen.cls).setup().get()
            // Passing null as the view shows that the listeners don't need it.
            screen.show(activity).onClick(null)
            // latestPopupWindow is the most recently shown PopupWindow in the application, here
            // the menu that was just opened.
            val menu = shadowOf(app).latestPopupWindow
            assertTrue(menu.isShowing)
            screen.dismiss(menu).onClick(null)
            assertFalse(menu.isShowing)
            // Dismissing an already hidden popup and a null popup must both pass without throwing.
            screen.dismiss(menu).onClick(null)
            screen.dismiss(null).onClick(null)

            screen.show(activity).onClick(null)
            val (itemId, target) = entries[i % entries.size]
            shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(itemId).performClick()
            assertEquals(target.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // Choosing an entry must also dismiss the menu.
            assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        }
    }

    @Test
    fun rowsOpenMovieAndSeriesDetailsWhoseCloseButtonDismissesThePopup() {
        val host = Robolectric.buildActivity(VodActivityNewFlow::class.java).setup().get()
        // The series item has no container extension; only the movie's extension is checked, as
        // the code extra.
        val movie = RecentWatchedItem().apply { name = "Heat"; streamType = "movie"; streamId = "7"; containerExtension = "mp4" }
        val series = RecentWatchedItem().apply { name = "Dark"; streamType = "series"; streamId = "9" }
        val adapter = ContentListAdapter(listOf(movie, series), host)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(FrameLayout(host).apply { addView(list) })
        // Measured and laid out by hand so that findViewHolderForAdapterPosition returns bound
        // holders without a frame pass.
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)

        // Clicking row 1 records the selection as index 1 and text "1", and it opens the series
        // details.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, SelectionState.selectedIndex)
        assertEquals("1", SelectionState.selectedIndexText)
        val seriesIntent = shadowOf(host).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, seriesIntent.component!!.className)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val movieIntent = shadowOf(host).nextStartedActivity
        // Movie rows pass their name, id and container extension as the name, id and code extras.
        assertEquals(ViewDetailsActivity::class.java.name, movieIntent.component!!.className)
        assertEquals("Heat", movieIntent.getStringExtra("name"))
        assertEquals("7", movieIntent.getStringExtra("id"))
        assertEquals("mp4", movieIntent.getStringExtra("code"))

        // Mode 3 opens from the row's holder
        SeriesActionClickListener(3, 1, 2, adapter, list.findViewHolderForAdapterPosition(1), "Dark", "series", "9", "", null, null, null).onClick(null)
        assertEquals(SeriesDetailActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // Built by hand so that all three details screens are checked. Each is started from its
        // intent, shows a popup with the name extra, and closes it with bt_details_close.
        val tmdbIntent = Intent(app, ViewDetailsTMDBActivity::class.java).putExtra("name", "Heat")
        for (intent in listOf(movieIntent, seriesIntent, tmdbIntent)) {
            // The cast treats each class as a ViewDetailsActivity, so popupWindow can be read from
            // it.
            val details = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out ViewDetailsActivity>, intent).setup().get()
            val popup = details.popupWindow
            assertTrue(popup.isShowing)
            assertEquals(intent.getStringExtra("name"), popup.contentView.findViewById<TextView>(R.id.tv_details_name).text.toString())
            popup.contentView.findViewById<Button>(R.id.bt_details_close).performClick()
            assertFalse(popup.isShowing)
        }
    }

    @Test
    fun dialogPositiveSignsOutAndDismissClosesTheDialog() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The username is written after LoginActivity is set up, so the later empty check shows
        // that the positive button cleared it.
        app.getSharedPreferences("loginPrefs", 0).edit().putString("username", "demo").commit()
        val dialog = AlertDialog.Builder(login).setPositiveButton("Yes", DialogClickListener.positiveClick)
            .setNegativeButton("No", DialogClickListener.dismissClick).show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs posted work before the preferences and the started intent
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(app.getSharedPreferences("loginPrefs", 0).all.isEmpty())
        val started = shadowOf(login).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // The restart must carry CLEAR_TASK among its flags.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // The dialog's own buttons also auto-dismiss, so the listener is called as the button would
        val second = AlertDialog.Builder(login).setNegativeButton("No", DialogClickListener.dismissClick).show()
        DialogClickListener.dismissClick.onClick(second, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(second.isShowing)
        // dismissClick only closes the dialog; the preferences stay empty.
        assertTrue(app.getSharedPreferences("loginPrefs", 0).all.isEmpty())
    }
}
