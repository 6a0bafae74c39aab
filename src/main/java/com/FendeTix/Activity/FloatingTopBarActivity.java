/*
 * Shows the floating top bar layout when created; the screen has no other behaviour beyond
 * inflating it.
 */
package com.FendeTix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.FendeTix.R;

public final class FloatingTopBarActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_floating_top_bar);
    }
}
