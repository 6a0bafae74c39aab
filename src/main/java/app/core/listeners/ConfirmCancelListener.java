/*
 * Closes the dashboard's password popup when the create-PIN dialog is cancelled, without saving
 * anything typed.
 */
package app.core.listeners;

import android.view.View;

import com.FendeTix.Activity.NewDashboardActivity;

/**
 * Cancel of the create-PIN popup: closes it.
 */
public final class ConfirmCancelListener implements View.OnClickListener {
    public final NewDashboardActivity activity;

    public ConfirmCancelListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getPasswordPopup().dismiss();
    }
}
