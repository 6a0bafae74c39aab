/*
 * Toggles password visibility for the field and eye icon held in AppState. Mode 0 forwards a click
 * to the eye icon, so it runs whatever listener that icon has. Mode 1 flips the field between
 * visible and masked input types and swaps the icon image. AppState.passwordToggleState records
 * the state, with -1 meaning masked.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.FendeTix.R;

import core.app.login.AppState;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordToggleClickListener implements View.OnClickListener {
    public static final PasswordToggleClickListener passwordIconClick = new PasswordToggleClickListener(0);
    public static final PasswordToggleClickListener passwordToggleClick = new PasswordToggleClickListener(1);
    public final int mode;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            // With no toggle icon in AppState, the click does nothing.
            ImageView imageView = AppState.eyeIcon;
            if (imageView != null) {
                imageView.performClick();
            }
        } else if (this.mode == 1) {
            // Worked example: from -1 a click shows the text and sets 0; the next click sees 0,
            // sets -1 and masks again. Any value other than -1 is treated as shown.
            int toggleState = AppState.passwordToggleState;
            if (toggleState == -1) {
                EditText visibleField = AppState.passwordEdit;
                // The field and the icon must both be set in AppState; a null one throws.
                if (visibleField == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                visibleField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ImageView showIcon = AppState.eyeIcon;
                if (showIcon == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                showIcon.setImageResource(R.drawable.showpassword);
                AppState.passwordToggleState = toggleState + 1;
                return;
            }
            // The state is lowered before the field is checked, so a null field throws with the
            // state already back to masked.
            AppState.passwordToggleState = toggleState - 1;
            EditText hiddenField = AppState.passwordEdit;
            if (hiddenField == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            hiddenField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ImageView hideIcon = AppState.eyeIcon;
            if (hideIcon == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            hideIcon.setImageResource(R.drawable.hidepassword);
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    public PasswordToggleClickListener(int mode) {
        this.mode = mode;
    }
}
