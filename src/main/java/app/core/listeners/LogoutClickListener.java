package app.core.listeners;

import android.view.View;

import com.FendeTix.Activity.NewDashboardActivity;

import core.app.common.utils.AppUtils;

/**
 * Yes of the logout confirm popup: signs out, closes the popup and the dashboard.
 */
public final class LogoutClickListener implements View.OnClickListener {
    public final NewDashboardActivity activity;

    public LogoutClickListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logoutUser(activity);
        if (NewDashboardActivity.logoutPopup != null) {
            NewDashboardActivity.logoutPopup.dismiss();
        }
        activity.finish();
    }
}
