package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.FendeTix.Activity.LoginActivity;
import com.FendeTix.Activity.MultiUserActivity;
import com.FendeTix.R;

import core.app.common.utils.AppUtils;
import core.app.common.utils.ButtonTouchListener;
import core.app.login.AppState;

import java.util.Objects;

import k0.k.b.c_2;

/**
 * Modes 0 and 1 attach the shared touch listener and start login. Mode 2 switches to the
 * multi-user screen.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        ButtonTouchListener touchListener = ButtonTouchListener.INSTANCE;
        if (this.mode == 0) {
            AppUtils appUtils = AppUtils.INSTANCE;
            c_2.b(view, "it");
            // This replaces any earlier touch listener on the view and takes effect from the next
            // touch.
            view.setOnTouchListener(touchListener);
            LoginActivity.submitLoginForm((LoginActivity) this.target);
        } else if (this.mode == 1) {
            AppUtils appUtils2 = AppUtils.INSTANCE;
            c_2.b(view, "it");
            view.setOnTouchListener(touchListener);
            LoginActivity.submitLoginForm((LoginActivity) this.target);
        } else if (this.mode == 2) {
            Activity activity = (LoginActivity) this.target;
            int loginState = LoginActivity.ZERO;
            Objects.requireNonNull(activity);
            Context context = AppState.getContext();
            // A null global context throws before the preference is written or navigation starts.
            if (context == null) {
                c_2.f("context");
                throw null;
            }
            // apply updates the in-memory preferences at once, so MultiUserActivity reads "api"
            // even before the disk write ends.
            SharedPreferences.Editor edit = context.getSharedPreferences("loginprefsmultiuser", 0).edit();
            edit.putString("current_app_type", "api");
            edit.apply();
            // Finishing after the start keeps back navigation from returning to login.
            activity.startActivity(new Intent(activity, MultiUserActivity.class));
            activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            activity.finish();
        } else {
            throw null;
        }
    }

    public LoginClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }
}
