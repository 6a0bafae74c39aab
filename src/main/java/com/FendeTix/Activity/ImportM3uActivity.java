package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The import of an M3U playlist. Only started here, with the playlist in the M3U_LINE extra.
 */
public final class ImportM3uActivity extends AppCompatActivity {
}
