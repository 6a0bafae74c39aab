/*
 * Closes the dashboard's password popup when the verify-PIN dialog is cancelled; the typed PIN is
 * neither checked nor kept.
 */
package app.core.listeners;

import android.view.View;

import com.FendeTix.Activity.NewDashboardActivity;

/**
 * Cancel of the verify-PIN popup: closes it.
 */
public final class PasswordCancelListener implements View.OnClickListener {
    public final NewDashboardActivity activity;

    public PasswordCancelListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getPasswordPopup().dismiss();
    }
}
