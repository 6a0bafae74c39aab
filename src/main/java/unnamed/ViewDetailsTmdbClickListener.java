package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.FendeTix.Activity.ViewDetailsTMDBActivity;

import k0.k.b.c_2;

/**
 * Both modes dismiss the popupWindow of a ViewDetailsTMDBActivity target. Modes other than 0 and 1
 * throw NullPointerException.
 */
public final class ViewDetailsTmdbClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            PopupWindow popupWindow = ((ViewDetailsTMDBActivity) this.target).popupWindow;
            // A null popupWindow is not skipped: the click throws instead.
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                c_2.e();
                throw null;
            }
        } else if (this.mode == 1) {
            PopupWindow popupWindow2 = ((ViewDetailsTMDBActivity) this.target).popupWindow;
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

    public ViewDetailsTmdbClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }
}
