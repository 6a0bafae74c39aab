/*
 * Lets the keyboard's done action on the password field submit the login form through
 * LoginActivity; INSTANCE is shared because the listener keeps no state.
 */
package core.app.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.FendeTix.Activity.LoginActivity;

/** IME "done" on the password field submits the login form. */
public final class PasswordActionListener implements TextView.OnEditorActionListener {
    public static final PasswordActionListener INSTANCE = new PasswordActionListener();

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && AppState.getContext() instanceof LoginActivity) {
            LoginActivity.submitLoginForm((LoginActivity) AppState.getContext());
            // Returning true consumes the action; any other action id returns false, so the
            // default editor handling runs.
            return true;
        }
        return false;
    }
}
