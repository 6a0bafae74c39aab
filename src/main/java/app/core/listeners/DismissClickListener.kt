package app.core.listeners

import android.view.View
import com.FendeTix.Activity.NewDashboardActivity

/** Closes the dashboard's logout confirm popup. */
object DismissClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        NewDashboardActivity.logoutPopup?.dismiss()
    }
}
