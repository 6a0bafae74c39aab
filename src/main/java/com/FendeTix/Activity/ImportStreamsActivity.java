package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The import of the channels and EPG. Only started here, with the section to open next as the action.
 */
public final class ImportStreamsActivity extends AppCompatActivity {
}
