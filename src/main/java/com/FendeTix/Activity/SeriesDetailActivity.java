package com.FendeTix.Activity;

import android.view.View;

import unnamed.SeriesDetailClickListener;

/**
 * The details of a series: the movie details screen with its own close listener.
 */
public final class SeriesDetailActivity extends ViewDetailsActivity {
    @Override
    protected View.OnClickListener closeListener() {
        return new SeriesDetailClickListener(0, this);
    }
}
