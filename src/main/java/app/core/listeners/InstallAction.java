package app.core.listeners;

import android.view.View;

import com.FendeTix.Activity.NewDashboardActivity;

/**
 * Install action of the "New app is ready!" snackbar: completes the downloaded update.
 */
public final class InstallAction implements View.OnClickListener {
    public final NewDashboardActivity activity;

    public InstallAction(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getAppUpdateManager().completeUpdate();
    }
}
