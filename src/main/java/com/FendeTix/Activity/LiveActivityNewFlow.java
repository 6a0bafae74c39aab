package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The live TV section. Only started here.
 */
public final class LiveActivityNewFlow extends AppCompatActivity {
}
