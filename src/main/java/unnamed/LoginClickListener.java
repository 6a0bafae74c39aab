/*
 * Click handler for the login screen, where the mode picks the action. Modes 0 and 1 attach the
 * shared ButtonTouchListener to the tapped view and submit the form of the target LoginActivity.
 * Mode 2 records "api" as the current app type in the multi-user preferences and switches to
 * MultiUserActivity. Every valid mode expects a LoginActivity as target.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.FendeTix.Activity.LoginActivity;
import com.FendeTix.Activity.MultiUserActivity;
import com.FendeTix.R;

import core.app.common.utils.ButtonTouchListener;
import core.app.login.AppState;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        ButtonTouchListener touchListener = ButtonTouchListener.INSTANCE;
        if (this.mode == 0) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            // The touch listener is set again on each click and replaces any listener the view
            // already had.
            view.setOnTouchListener(touchListener);
            LoginActivity.submitLoginForm((LoginActivity) this.target);
        } else if (this.mode == 1) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            view.setOnTouchListener(touchListener);
            LoginActivity.submitLoginForm((LoginActivity) this.target);
        } else if (this.mode == 2) {
            Activity activity = (LoginActivity) this.target;
            Objects.requireNonNull(activity);
            Context context = AppState.getContext();
            // A null app context throws NullPointerException before any preference is written.
            if (context == null) {
                Intrinsics.throwNpe("context");
                throw null;
            }
            SharedPreferences.Editor edit = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit();
            edit.putString("current_app_type", "api");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the new screen can already read the value.
            edit.apply();
            activity.startActivity(new Intent(activity, MultiUserActivity.class));
            activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            // Finishing removes the login screen from the back stack, so Back does not return to
            // it.
            activity.finish();
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    public LoginClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
