package com.FendeTix.view.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings. Only started here.
 */
public final class SettingsActivity extends AppCompatActivity {
}
