package com.FendeTix.Activity;

import android.app.Activity;

/**
 * What back does on the screens that call it: close the screen.
 */
public final class BackPressHandler {
    public static void handle(Activity activity) {
        activity.finish();
    }
}
