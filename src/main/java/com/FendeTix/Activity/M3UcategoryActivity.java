package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The M3U categories. Only started here.
 */
public final class M3UcategoryActivity extends AppCompatActivity {
}
