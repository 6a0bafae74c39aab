/*
 * Both modes dismiss the popupWindow field of the target ViewDetailsActivity without checking
 * whether it is showing. That field must be set before the click: a null one throws
 * NullPointerException, as does any mode other than 0 or 1.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.FendeTix.Activity.ViewDetailsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ViewDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            PopupWindow popupWindow = ((ViewDetailsActivity) this.target).popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (this.mode == 1) {
            PopupWindow popupWindow = ((ViewDetailsActivity) this.target).popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            throw null;
        }
    }

    public ViewDetailsClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
