package com.FendeTix.Activity;

import android.view.View;

import unnamed.ViewDetailsTmdbClickListener;

/**
 * The details of a movie as TMDB lists them: the movie details screen with its own close listener.
 */
public final class ViewDetailsTMDBActivity extends ViewDetailsActivity {
    @Override
    protected View.OnClickListener closeListener() {
        return new ViewDetailsTmdbClickListener(0, this);
    }
}
