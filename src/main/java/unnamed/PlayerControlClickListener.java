/*
 * Click handler for the VOD player activity passed as target: mode 0 closes the player, modes 1
 * and 2 both toggle the playback controls, and any other mode throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.FendeTix.exoplayer.EXOPlayerVODActivity;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            ((EXOPlayerVODActivity) this.target).closePlayer();
        } else if (this.mode == 1) {
            ((EXOPlayerVODActivity) this.target).toggleControls();
        } else if (this.mode == 2) {
            ((EXOPlayerVODActivity) this.target).toggleControls();
        } else {
            throw null;
        }
    }

    public PlayerControlClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
