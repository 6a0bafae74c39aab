/*
 * A single shared, stateless touch listener that drops a view to 70% opacity on press and restores
 * it on release or cancel.
 */
package core.app.common.utils;

import android.view.MotionEvent;
import android.view.View;

/** Dims a view while it is pressed; the click still fires. */
public final class ButtonTouchListener implements View.OnTouchListener {
    public static final ButtonTouchListener INSTANCE = new ButtonTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.7f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
