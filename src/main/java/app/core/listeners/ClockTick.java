/*
 * Refreshes the dashboard's time and date views once per run; each run rereads the "timeFormat"
 * preference, so a changed pattern shows at the next tick.
 */
package app.core.listeners;

import android.content.Context;

import com.FendeTix.Activity.NewDashboardActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tick of the dashboard clock: the time in the saved "timeFormat" and the date.
 */
public final class ClockTick implements Runnable {
    public final NewDashboardActivity activity;

    public ClockTick(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Date now = new Date();
        // The default pattern "hh:mm a" gives 12-hour time, e.g. "07:05 PM" in an English locale.
        String format = activity.getSharedPreferences("timeFormat", Context.MODE_PRIVATE).getString("timeFormat", "hh:mm a");
        // Either view may be null, and is then skipped.
        if (activity.getTimeText() != null) {
            activity.getTimeText().setText(new SimpleDateFormat(format, Locale.getDefault()).format(now));
        }
        if (activity.getDateText() != null) {
            // Long date style of the default locale.
            activity.getDateText().setText(DateFormat.getDateInstance(DateFormat.LONG).format(now));
        }
    }
}
