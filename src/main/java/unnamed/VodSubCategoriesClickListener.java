/*
 * Click handler whose target type depends on the mode: in mode 0 it is a PopupWindow, dismissed
 * only when non-null and showing; in mode 1 it is a VodActivityNewFlowSubCategories, whose context
 * AppUtils uses to show a popup.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import core.app.common.utils.AppUtils;

import com.FendeTix.Activity.VodActivityNewFlowSubCategories;

public final class VodSubCategoriesClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            PopupWindow popupWindow = (PopupWindow) this.target;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (this.mode == 1) {
            AppUtils.showPopup(((VodActivityNewFlowSubCategories) this.target).context);
        } else {
            throw null;
        }
    }

    public VodSubCategoriesClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
