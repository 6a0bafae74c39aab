/*
 * Runs a download speed test against the portal saved in the login preferences. The button's
 * listener calls startSpeedTest, which shows a running message and downloads on a background
 * thread. It then posts the rate, or a failure text, back to the main thread, where the button is
 * also enabled.
 */
package com.FendeTix.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.FendeTix.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import soup.neumorphism.NeumorphButton;
import unnamed.SpeedTestClickListener;

/**
 * Measures the download rate from the signed-in portal.
 */
public final class SpeedTestActivity extends AppCompatActivity {
    /**
     * Requested size, 1 MiB, sent as the bytes query parameter; the rate is computed from the
     * bytes actually received.
     */
    private static final int TEST_BYTES = 1048576;

    private final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        findCachedViewById(R.id.test_button).setOnClickListener(new SpeedTestClickListener(0, this));
    }

    /**
     * Looks a view up once and reuses it; a missing id stores null, so it is looked up again on
     * the next call.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static void startSpeedTest(SpeedTestActivity activity) {
        SharedPreferences loginPrefs = activity.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        String address = "http://" + loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", "") + "/speedtest?bytes=" + TEST_BYTES;
        // Views and strings are fetched here on the main thread, because the worker thread below
        // must not touch views.
        TextView rateText = (TextView) activity.findCachedViewById(R.id.speed_rate);
        NeumorphButton button = (NeumorphButton) activity.findCachedViewById(R.id.test_button);
        String failedText = activity.getString(R.string.speed_test_failed);
        rateText.setText(R.string.speed_test_running);
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result;
            try {
                long start = System.nanoTime();
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                long total = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        total += read;
                    }
                } finally {
                    connection.disconnect();
                }
                // Converts nanoseconds to seconds, with at least 1 ns so the division below never
                // divides by zero.
                double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
                // Bits per second over a million: 1048576 bytes in 2 s gives 1048576*8/2/1e6 =
                // 4.19, shown as "4.2 Mbps". Zero bytes counts as a failure.
                result = total > 0 ? String.format(Locale.US, "%.1f Mbps", total * 8 / seconds / 1e6) : failedText;
            } catch (IOException | IllegalArgumentException e) {
                result = failedText;
            }
            // An effectively final copy for the lambda, since result is assigned in several
            // branches.
            String shown = result;
            // Views may only change on the main thread, so the result goes through the main-looper
            // handler.
            handler.post(() -> {
                rateText.setText(shown);
                button.setEnabled(true);
            });
        }).start();
    }
}
