/*
 * Binds each episode to an item_content row through ContentListAdapter's ViewHolder, showing only
 * its name. Each row also gets a SeriesWatchClickListener built from the row's position, numeric
 * stream id, name and container extension, with the adapter itself passed in.
 */
package core.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.FendeTix.R;

import core.app.list.ContentListAdapter.ViewHolder;
import core.app.model.RecentWatchedItem;

import java.util.List;

import unnamed.SeriesWatchClickListener;

/**
 * Episodes of a series; a click on a row opens the episode in the player while clicks are enabled.
 */
public class SeriesEpisodesAdapter extends RecyclerView.Adapter<ViewHolder> {
    public boolean clickEnabled = true;
    public Context context;
    public List<RecentWatchedItem> episodes;

    public SeriesEpisodesAdapter(List<RecentWatchedItem> episodes, Context context) {
        this.episodes = episodes;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentWatchedItem item = episodes.get(position);
        holder.name.setText(item.name);
        // Integer.parseInt runs at bind time, so a null or non-numeric streamId throws while the
        // row is being bound. A fresh listener on each bind keeps the position in step with the
        // recycled holder.
        holder.itemView.setOnClickListener(new SeriesWatchClickListener(0, position, Integer.parseInt(item.streamId), this, null, item.name, item.containerExtension));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}
