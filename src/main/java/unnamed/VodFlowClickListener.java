/*
 * Click handler with the mode order reversed from the similar listeners: mode 0 treats the target
 * as a VodActivityNewFlow and shows the popup menu from its context, while mode 1 treats it as a
 * PopupWindow and dismisses it only when non-null and showing.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import core.app.common.utils.AppUtils;

import com.FendeTix.Activity.VodActivityNewFlow;

public final class VodFlowClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            AppUtils.showPopupMenu(((VodActivityNewFlow) this.target).context);
        } else if (this.mode == 1) {
            PopupWindow popupWindow = (PopupWindow) this.target;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            throw null;
        }
    }

    public VodFlowClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
