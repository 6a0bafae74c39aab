package com.FendeTix.catchup.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The catch-up archive. Only started here.
 */
public final class TVArchiveActivityNewFlow extends AppCompatActivity {
}
