package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The player selection. Only started here.
 */
public final class PlayerSettingsActivity extends AppCompatActivity {
}
