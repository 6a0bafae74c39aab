/*
 * Compares the typed PIN to the one stored for the user; a match closes the password popup, while
 * anything else puts the wrong-PIN text on the field and in message[0] for the creator to read.
 */
package app.core.listeners;

import android.view.View;
import android.widget.EditText;

import com.FendeTix.Activity.NewDashboardActivity;
import com.FendeTix.R;

/**
 * Save of the verify-PIN popup: the stored PIN closes the popup, another shows an error.
 */
public final class PasswordSaveListener implements View.OnClickListener {
    public final NewDashboardActivity activity;
    public final String storedPin;
    public final NewDashboardActivity context;
    public final EditText pin;
    public final String[] message;

    public PasswordSaveListener(NewDashboardActivity activity, String storedPin, NewDashboardActivity context,
                                EditText pin, String[] message) {
        this.activity = activity;
        this.storedPin = storedPin;
        this.context = context;
        this.pin = pin;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Exact, case-sensitive match; a null storedPin never matches, so the popup then stays
        // open.
        if (pin.getText().toString().equals(storedPin)) {
            activity.getPasswordPopup().dismiss();
        } else {
            message[0] = context.getString(R.string.pin_wrong);
            pin.setError(message[0]);
        }
    }
}
