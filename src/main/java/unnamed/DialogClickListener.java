/*
 * Dialog button listener whose mode is fixed at construction: mode 0 passes the confirm step to
 * AppUtils with the app context, mode 1 dismisses the dialog, and the two shared instances cover
 * both.
 */
package unnamed;

import android.content.DialogInterface;

import core.app.common.utils.AppUtils;
import core.app.login.AppState;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener positiveClick = new DialogClickListener(0);
    public static final DialogClickListener dismissClick = new DialogClickListener(1);
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.mode == 0) {
            AppUtils.handleDialogConfirm(AppState.getContext());
        } else if (this.mode == 1) {
            dialogInterface.dismiss();
        } else {
            // Any other mode throws NullPointerException, because throwing null raises one.
            throw null;
        }
    }

    public DialogClickListener(int mode) {
        this.mode = mode;
    }
}
