package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.FendeTix.Activity.SeriesDetailActivity;

import k0.k.b.c_2;

/**
 * Modes 0 and 1 do the same thing: dismiss the popupWindow of a SeriesDetailActivity target.
 */
public final class SeriesDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            PopupWindow popupWindow = ((SeriesDetailActivity) this.target).popupWindow;
            // A null popupWindow is not ignored here, as it is where the popup itself is the
            // target. The click ends in an exception instead.
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                c_2.e();
                throw null;
            }
        } else if (this.mode == 1) {
            PopupWindow popupWindow2 = ((SeriesDetailActivity) this.target).popupWindow;
            if (popupWindow2 != null) {
                popupWindow2.dismiss();
            } else {
                c_2.e();
                throw null;
            }
        } else {
            throw null;
        }
    }

    public SeriesDetailClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }
}
