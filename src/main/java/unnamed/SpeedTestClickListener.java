/*
 * Starts a speed test in the SpeedTestActivity passed as target. Both modes look up the cached
 * test_button, disable it and then call startSpeedTest, so while the button stays disabled a
 * second tap cannot start another run. A missing button throws NullPointerException before the
 * test starts.
 */
package unnamed;

import android.view.View;

import com.FendeTix.Activity.SpeedTestActivity;
import com.FendeTix.R;

import kotlin.jvm.internal.Intrinsics;

import soup.neumorphism.NeumorphButton;

public final class SpeedTestClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.target;
            NeumorphButton neumorphButton = (NeumorphButton) speedTestActivity.findCachedViewById(R.id.test_button);
            if (neumorphButton == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The button is disabled first, so it is already off when the test begins.
            neumorphButton.setEnabled(false);
            SpeedTestActivity.startSpeedTest(speedTestActivity);
        } else if (this.mode == 1) {
            SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.target;
            NeumorphButton neumorphButton = (NeumorphButton) speedTestActivity.findCachedViewById(R.id.test_button);
            if (neumorphButton != null) {
                neumorphButton.setEnabled(false);
                SpeedTestActivity.startSpeedTest(speedTestActivity);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    public SpeedTestClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
