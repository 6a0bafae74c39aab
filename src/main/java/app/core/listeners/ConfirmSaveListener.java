/*
 * Checks the two PIN fields of the create-PIN dialog and stores a new parental PIN. The checks run
 * in order (empty PIN, empty confirmation, mismatch) and stop at the first failure, so only one
 * error shows per click. The one-element arrays are shared with the code that built the listener,
 * which can read the last error text from them.
 */
package app.core.listeners;

import android.view.View;
import android.widget.EditText;

import com.FendeTix.Activity.NewDashboardActivity;
import com.FendeTix.R;

import app.core.model.database.ChannelDatabase;
import app.core.model.database.PrefsUtil;

/**
 * Save of the create-PIN popup: both fields filled and equal save the PIN for the signed-in user
 * and close the popup; otherwise the field at fault shows the error.
 */
public final class ConfirmSaveListener implements View.OnClickListener {
    public final NewDashboardActivity activity;
    public final String[] passwordMessage;
    public final EditText pin;
    public final String[] message;
    public final EditText confirm;
    public final NewDashboardActivity context;
    public final String username;

    public ConfirmSaveListener(NewDashboardActivity activity, String[] passwordMessage, EditText pin, String[] message,
                               EditText confirm, NewDashboardActivity context, String username) {
        this.activity = activity;
        this.passwordMessage = passwordMessage;
        this.pin = pin;
        this.message = message;
        this.confirm = confirm;
        this.context = context;
        this.username = username;
    }

    @Override
    public void onClick(View view) {
        String pinText = pin.getText().toString();
        String confirmText = confirm.getText().toString();
        // Example: PIN "" with confirm "1234" fails here, flagging the PIN field rather than the
        // confirm field.
        if (pinText.isEmpty()) {
            passwordMessage[0] = context.getString(R.string.pin_required);
            pin.setError(passwordMessage[0]);
            return;
        }
        if (confirmText.isEmpty()) {
            message[0] = context.getString(R.string.pin_required);
            confirm.setError(message[0]);
            return;
        }
        // Exact string comparison: "1234" and "1243" fail here, with the error put on the confirm
        // field.
        if (!pinText.equals(confirmText)) {
            message[0] = context.getString(R.string.pin_mismatch);
            confirm.setError(message[0]);
            return;
        }
        // The user id comes from PrefsUtil and is -1 when no account row matches; each save adds a
        // new row.
        new ChannelDatabase(context).addParentalPassword(username, pinText, PrefsUtil.getUserId(context));
        activity.getPasswordPopup().dismiss();
    }
}
