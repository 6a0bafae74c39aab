package unnamed;

import android.view.View;

import com.FendeTix.Activity.SpeedTestActivity;
import com.FendeTix.R;

import k0.k.b.c_2;

import soup.neumorphism.NeumorphButton;

/**
 * Both modes disable the test button, then start the test on a SpeedTestActivity target.
 */
public final class SpeedTestClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.target;
            NeumorphButton neumorphButton = (NeumorphButton) speedTestActivity.findCachedViewById(R.id.test_button);
            // A missing test_button throws, and the test is not started.
            if (neumorphButton == null) {
                c_2.e();
                throw null;
            }
            // Disabling first blocks a repeat click during the run. This listener never re-enables
            // the button.
            neumorphButton.setEnabled(false);
            SpeedTestActivity.startSpeedTest(speedTestActivity);
        } else if (this.mode == 1) {
            SpeedTestActivity speedTestActivity2 = (SpeedTestActivity) this.target;
            NeumorphButton neumorphButton2 = (NeumorphButton) speedTestActivity2.findCachedViewById(R.id.test_button);
            if (neumorphButton2 != null) {
                neumorphButton2.setEnabled(false);
                SpeedTestActivity.startSpeedTest(speedTestActivity2);
                return;
            }
            c_2.e();
            throw null;
        } else {
            throw null;
        }
    }

    public SpeedTestClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }
}
