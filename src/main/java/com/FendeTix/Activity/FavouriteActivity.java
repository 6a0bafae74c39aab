/*
 * Shows the user's favourites as a grid. On creation it counts live, movie and series favourites
 * for the current user and shows them as three tiles. A tap on the up button starts
 * LoadFavouritesTask, which rebuilds the grid as live categories. The task runs loadFavourites off
 * the main thread to fill the activity's category lists from ChannelDatabase, then onPostExecute
 * attaches a new adapter on the main thread. The background step and the UI step share state only
 * through the activity's fields, chiefly categories and allCount. onDestroy cancels a running
 * load, and the counting loop checks for that between categories.
 */
package com.FendeTix.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.CategoryItem;
import app.core.model.database.ChannelDatabase;
import app.core.model.data.FavouriteCounter;
import app.core.model.data.FavouriteEntry;
import app.core.model.database.PrefsUtil;
import app.core.ui.adapter.FavouriteAdapter;
import core.app.common.utils.AppUtils;
import app.outline.shared.helpers.RecyclerViews;

import com.FendeTix.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class FavouriteActivity extends AppCompatActivity {
    public Context appContext;
    public SharedPreferences softwarePreference;
    public GridLayoutManager gridLayoutManager;
    public FavouriteAdapter adapter;
    public ChannelDatabase channelDatabase;
    public ArrayList<FavouriteEntry> favouriteEntries;
    /**
     * Receives the channels that survive filterChannels, with the All and Favourites entries
     * inserted at the front; filterResult ends up as this same list object.
     */
    public ArrayList<CategoryItem> filteredChannels;
    public ArrayList<CategoryItem> filterResult;
    /**
     * Working list for the counting pass: either the filtered list or allChannels, later replaced
     * by countedChannels when that is non-empty.
     */
    public ArrayList<CategoryItem> channels;
    public ArrayList<CategoryItem> allChannels;
    /**
     * New items for the categories kept by the counting pass, each carrying its live stream count,
     * in the order of channels.
     */
    public ArrayList<CategoryItem> countedChannels;
    public Handler handler;
    /**
     * Most recent LoadFavouritesTask; loadFavourites polls its cancelled flag between categories.
     */
    public AsyncTask<?, ?, ?> loadTask;
    // Live stream count of the "All" category
    public int allCount;
    public FavouriteCounter favouriteCounter;
    /**
     * The three summary tiles built in onCreate, holding the live, movie and series favourite
     * counts in that order.
     */
    public ArrayList<CategoryItem> favouriteCategories;
    /**
     * Caches views by id so findViewById runs once per id; only the toolbar is stored here.
     */
    public HashMap<Integer, View> viewCache = new HashMap<>();
    /**
     * List bound to the adapter by onPostExecute; null when loading found no channel list.
     */
    public ArrayList<CategoryItem> categories;
    public ProgressBar progressBar;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public FrameLayout frameLayout;
    public TextView titleView;
    public RelativeLayout noRecordLayout;
    public ImageView logoView;
    /**
     * Category ids of entries with status "1"; never cleared, so repeated loads append the same
     * ids again, which leaves the filter result unchanged.
     */
    public ArrayList<String> favouriteNames = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public final class LoadFavouritesTask extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String[] strings) {
            try {
                // loadFavourites already catches its own exceptions, so this catch only turns
                // anything escaping it into false.
                return Boolean.valueOf(loadFavourites(FavouriteActivity.this));
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // M3U logins need a non-zero count on the All category before the grid is shown; other
            // login types only need categories to be non-null.
            if (Objects.equals(PrefsUtil.getLoginType(appContext), "m3u")) {
                ArrayList<CategoryItem> items = categories;
                if (items != null && allCount != 0) {
                    Context context = appContext;
                    if (context == null) {
                        throw new NullPointerException();
                    }
                    adapter = new FavouriteAdapter(items, context);
                    // Both arms of the screen-size test give two columns, so large screens get the
                    // same grid.
                    gridLayoutManager = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ? new GridLayoutManager(appContext, 2) : new GridLayoutManager(appContext, 2);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                    if (recyclerView != null) {
                        RecyclerViews.prepareRecyclerView(recyclerView);
                    }
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    if (noRecordLayout != null) {
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Here an empty list still gets an adapter, and the no-record layout is never
                // shown.
                ArrayList<CategoryItem> items = categories;
                if (items != null) {
                    Context context = appContext;
                    if (context == null) {
                        throw new NullPointerException();
                    }
                    adapter = new FavouriteAdapter(items, context);
                    gridLayoutManager = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ? new GridLayoutManager(appContext, 2) : new GridLayoutManager(appContext, 2);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                    if (recyclerView != null) {
                        RecyclerViews.prepareRecyclerView(recyclerView);
                    }
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Any failure while loading ends in false; a missing context counts as success
    public static final boolean loadFavourites(FavouriteActivity activity) {
        try {
            // Without a context there is no database to read, so categories keeps its previous
            // value and the call reports success.
            if (activity.appContext == null) {
                return true;
            }
            // Each load opens a new database helper and resets every working list except
            // favouriteNames, so a repeated load starts from empty lists.
            activity.channelDatabase = new ChannelDatabase(activity.appContext);
            activity.favouriteEntries = new ArrayList<>();
            activity.filteredChannels = new ArrayList<>();
            activity.filterResult = new ArrayList<>();
            activity.channels = new ArrayList<>();
            activity.allChannels = new ArrayList<>();
            activity.countedChannels = new ArrayList<>();
            ChannelDatabase database = activity.channelDatabase;
            activity.allChannels = database != null ? database.getLiveCategories() : null;
            activity.categories = new ArrayList<>();
            // Two pseudo-categories: id "0" stands for all channels and id "-1" for favourites;
            // the counting loop treats both specially.
            CategoryItem allItem = new CategoryItem();
            CategoryItem favouritesItem = new CategoryItem();
            allItem.categoryId = "0";
            allItem.categoryName = activity.getResources().getString(R.string.all);
            favouritesItem.categoryId = "-1";
            favouritesItem.categoryName = activity.getResources().getString(R.string.favourites);
            ChannelDatabase database2 = activity.channelDatabase;
            Integer entryCount = database2 != null ? database2.countEntries(PrefsUtil.getUserId(activity.appContext)) : null;
            // A missing database or a null count ends the load through the catch with false.
            if (entryCount == null) {
                throw new NullPointerException();
            }
            // With saved entries, categories whose ids appear in favouriteNames are dropped before
            // the pseudo-categories are prepended.
            if (entryCount.intValue() > 0 && activity.allChannels != null) {
                activity.favouriteNames = activity.collectFavouriteNames();
                activity.filterResult = activity.filterChannels(activity.allChannels, activity.favouriteNames);
                ArrayList<CategoryItem> filtered = activity.filteredChannels;
                if (filtered != null) {
                    // filterResult is the same object as filteredChannels, so these inserts also
                    // appear in channels.
                    filtered.add(0, allItem);
                }
                ArrayList<CategoryItem> filtered2 = activity.filteredChannels;
                // Index 1 is valid only after the insert at index 0, hence both lists must be
                // non-null.
                if (filtered != null && filtered2 != null) {
                    filtered2.add(1, favouritesItem);
                }
                ArrayList<CategoryItem> result = activity.filterResult;
                if (result != null) {
                    activity.channels = result;
                }
            } else {
                // Without entries, the pseudo-categories go directly into the list read from the
                // database, and nothing is filtered out.
                ArrayList<CategoryItem> all = activity.allChannels;
                if (all != null) {
                    all.add(0, allItem);
                }
                ArrayList<CategoryItem> all2 = activity.allChannels;
                if (all2 != null) {
                    all2.add(1, favouritesItem);
                }
                activity.channels = activity.allChannels;
            }
            ArrayList<CategoryItem> channelList = activity.channels;
            if (channelList != null && channelList.size() > 0) {
                int position = 0;
                for (CategoryItem item : channelList) {
                    AsyncTask<?, ?, ?> task = activity.loadTask;
                    // Stops counting once onDestroy has cancelled the task; the categories counted
                    // so far are still used.
                    if (task != null && task.isCancelled()) {
                        break;
                    }
                    ChannelDatabase channelDb = activity.channelDatabase;
                    if (channelDb == null || item.categoryId == null) {
                        throw new NullPointerException();
                    }
                    // Number of live streams in this category, used both to decide whether to keep
                    // it and as the count on its tile.
                    int streamCount = channelDb.countStreams(item.categoryId, "live");
                    // Ordinary categories with zero streams are skipped; Favourites is kept even
                    // at zero, and All is kept and also stores its count in allCount for
                    // onPostExecute.
                    if (!Objects.equals(item.categoryId, "0") && !Objects.equals(item.categoryId, "-1")) {
                        if (streamCount == 0) {
                            continue;
                        }
                    } else if (Objects.equals(item.categoryId, "0")) {
                        activity.allCount = streamCount;
                    }
                    CategoryItem countedItem = new CategoryItem();
                    countedItem.streamCount = streamCount;
                    countedItem.categoryName = item.categoryName;
                    countedItem.categoryId = item.categoryId;
                    // position grows by one per kept item, so each insert appends in the original
                    // order.
                    activity.countedChannels.add(position, countedItem);
                    position++;
                }
            }
            ArrayList<CategoryItem> counted = activity.countedChannels;
            // If nothing was counted, because the list was empty or the task was cancelled before
            // the first item, the uncounted list is kept.
            if (counted != null && counted.size() > 0) {
                activity.channels = activity.countedChannels;
            }
            activity.categories = activity.channels;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the three favourite-count tiles at once without a background task; the category grid
     * appears only after a LoadFavouritesTask finishes.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favourite);
        appContext = this;
        progressBar = findViewById(R.id.pb_loader);
        appBarLayout = findViewById(R.id.appbar_toolbar);
        ProgressBar pagingLoader = findViewById(R.id.pb_paging_loader);
        recyclerView = findViewById(R.id.my_recycler_view);
        TextView emptyView = findViewById(R.id.empty_view);
        frameLayout = findViewById(R.id.fl_frame);
        ImageView upButton = findViewById(R.id.iv_bt_up);
        TextView noStreamView = findViewById(R.id.tv_noStream);
        TextView noRecordView = findViewById(R.id.tv_no_record_found);
        titleView = findViewById(R.id.tv_settings);
        noRecordLayout = findViewById(R.id.rl_no_arrangement_found);
        Button exploreAllButton = findViewById(R.id.bt_explore_all);
        logoView = findViewById(R.id.logo);
        favouriteCounter = new FavouriteCounter(this);
        favouriteCategories = new ArrayList<>();
        TextView title = titleView;
        if (title != null) {
            title.setText("MY FAVOURITES");
        }
        // The counter is created just above, so these counts are non-null and the intValue calls
        // below can unbox them.
        Integer liveCount = favouriteCounter != null ? favouriteCounter.countFavourites("live", PrefsUtil.getUserId(this)) : null;
        Integer movieCount = favouriteCounter != null ? favouriteCounter.countFavourites("vod", PrefsUtil.getUserId(this)) : null;
        Integer seriesCount = favouriteCounter != null ? favouriteCounter.countFavourites("series", PrefsUtil.getUserId(this)) : null;
        CategoryItem liveItem = new CategoryItem(getResources().getString(R.string.live_fav), liveCount.intValue());
        CategoryItem movieItem = new CategoryItem(getResources().getString(R.string.movie_fav), movieCount.intValue());
        CategoryItem seriesItem = new CategoryItem(getResources().getString(R.string.series_fav), seriesCount.intValue());
        ArrayList<CategoryItem> list = favouriteCategories;
        if (list != null) {
            list.add(liveItem);
        }
        ArrayList<CategoryItem> list2 = favouriteCategories;
        if (list2 != null) {
            list2.add(movieItem);
        }
        ArrayList<CategoryItem> list3 = favouriteCategories;
        if (list3 != null) {
            list3.add(seriesItem);
        }
        // Three columns fit the three tiles; LoadFavouritesTask later switches to two.
        gridLayoutManager = new GridLayoutManager(appContext, 3);
        RecyclerView recycler = recyclerView;
        if (recycler != null) {
            recycler.setLayoutManager(gridLayoutManager);
        }
        // The progress bar is hidden in every case; the adapter is attached only when at least one
        // tile exists.
        ArrayList<CategoryItem> categoryList = favouriteCategories;
        if (categoryList == null) {
            ProgressBar loader = progressBar;
            if (loader != null) {
                loader.setVisibility(View.GONE);
            }
        } else if (categoryList.size() > 0) {
            ProgressBar loader = progressBar;
            if (loader != null) {
                loader.setVisibility(View.GONE);
            }
            RecyclerView recycler2 = recyclerView;
            if (recycler2 != null) {
                recycler2.setAdapter(new FavouriteAdapter(favouriteCategories, this));
            }
        } else {
            ProgressBar loader = progressBar;
            if (loader != null) {
                loader.setVisibility(View.GONE);
            }
        }
        if (appBarLayout != null) {
            // Looks up the toolbar through viewCache, storing it on first use.
            View toolbarView = this.viewCache.get(Integer.valueOf(R.id.appbar_toolbar));
            if (toolbarView == null) {
                toolbarView = findViewById(R.id.appbar_toolbar);
                this.viewCache.put(Integer.valueOf(R.id.appbar_toolbar), toolbarView);
            }
            ((AppBarLayout) toolbarView).setBackgroundResource(R.drawable.app_bg);
        }
        // Drawing the system bar background is needed for setStatusBarColor to take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        appContext = this;
        handler = new Handler();
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        ImageView logo = logoView;
        if (logo != null) {
            // Runs the same logo action as the logo case in onClick.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Context context = FavouriteActivity.this.appContext;
                    if (context == null) {
                        throw new NullPointerException();
                    }
                    AppUtils.onLogoClicked(context);
                }
            });
        }
        FrameLayout frame = frameLayout;
        if (frame != null) {
            frame.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies window settings and refreshes the current adapter so its tiles redraw on return;
     * softwarePreference is reloaded on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Display cutout handling is only called on API 28 (P) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.applyDisplayCutout(appContext);
        }
        // Full screen is applied again on every resume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout frame = frameLayout;
        if (frame != null) {
            frame.setVisibility(View.GONE);
        }
        FavouriteAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
        softwarePreference = getSharedPreferences("loginPrefs", MODE_PRIVATE);
    }

    @Override
    public void onBackPressed() {
        RecyclerView recycler = recyclerView;
        if (recycler != null) {
            recycler.setClickable(true);
        }
        BackPressHandler.handle(this);
        // Applies fade animations to the next activity transition.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Only a RUNNING task is cancelled, so a task still waiting in the queue is left alone;
     * cancel(true) also interrupts the worker thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTask<?, ?, ?> task = loadTask;
        if (task != null) {
            if ((task != null ? task.getStatus() : null) == AsyncTask.Status.RUNNING) {
                AsyncTask<?, ?, ?> runningTask = loadTask;
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
            }
        }
    }

    /**
     * Handles taps by view id: the up button starts a category load and the logo runs the shared
     * logo action; other ids do nothing.
     */
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_bt_up) {
            if (id == R.id.logo) {
                Context context = appContext;
                if (context == null) {
                    throw new NullPointerException();
                }
                AppUtils.onLogoClicked(context);
            }
        } else {
            // Each tap queues a new task on the serial executor, so loads never share the lists at
            // once; loadTask holds the most recent one, which onDestroy cancels.
            loadTask = new LoadFavouritesTask().execute(new String[0]);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        // The menu key goes straight to onKeyDown or onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return isDown ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Consumes releases of the menu key so they have no default effect; presses go to the
     * inherited onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Collects the category ids of entries whose status is "1"
    public final ArrayList<String> collectFavouriteNames() {
        ChannelDatabase database = channelDatabase;
        favouriteEntries = database != null ? database.getEntries(PrefsUtil.getUserId(appContext)) : null;
        ArrayList<FavouriteEntry> entries = favouriteEntries;
        if (entries == null) {
            return favouriteNames;
        }
        for (FavouriteEntry entry : entries) {
            if (Objects.equals(entry.status, "1")) {
                // An entry with status "1" but no category id throws, which fails the whole load
                // with false.
                String categoryId = entry.categoryId;
                if (categoryId == null) {
                    throw new NullPointerException();
                }
                favouriteNames.add(categoryId);
            }
        }
        return favouriteNames;
    }

    // Adds every channel whose category id is not in the given names to filteredChannels
    public final ArrayList<CategoryItem> filterChannels(ArrayList<CategoryItem> channelList, ArrayList<String> names) {
        // A null channel list gives null, which loadFavourites then keeps out of channels.
        if (channelList == null) {
            return null;
        }
        for (CategoryItem item : channelList) {
            boolean found = false;
            // With null names nothing is added, so the method returns filteredChannels as it
            // already was.
            if (names != null) {
                for (String name : names) {
                    if (Objects.equals(item.categoryId, name)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ArrayList<CategoryItem> filtered = filteredChannels;
                    if (filtered != null) {
                        filtered.add(item);
                    }
                }
            }
        }
        return filteredChannels;
    }
}
