/*
 * Finishes every activity of the current task affinity, but only when the context AppState holds
 * is an Activity; otherwise nothing happens.
 */
package com.FendeTix.Activity;

import android.app.Activity;
import android.content.Context;

import core.app.login.AppState;

/** Ends the app's screens. */
public final class AppExiter {
    private AppExiter() {
    }

    public static void exit() {
        Context context = AppState.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}
