package com.FendeTix.view.exoplayer;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The live player screen. Its handlers show the popup menu over it through {@link #context}.
 */
public final class EXOPlayerSkyActivity extends AppCompatActivity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
