/*
 * Binds movies and series to list rows that show each item's name. A row's click listener calls
 * back into openItem or openFromHolder. These put the item's details into an intent for the series
 * or movie details screen and start it with the adapter's context.
 */
package core.app.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.FendeTix.Activity.SeriesDetailActivity;
import com.FendeTix.Activity.ViewDetailsActivity;
import com.FendeTix.R;

import core.app.model.RecentWatchedItem;

import java.util.List;

import unnamed.SeriesActionClickListener;

/**
 * Movies and series of a list screen; a click on a row opens the item's detail screen.
 */
public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ViewHolder> {
    public Context context;
    public List<RecentWatchedItem> items;

    public ContentListAdapter(List<RecentWatchedItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position must be a valid index into items, which is the list passed in and not a copy.
        RecentWatchedItem item = items.get(position);
        holder.name.setText(item.name);
        // Each bind creates a new listener that holds this row's position, the list size and the
        // item's fields. A null url is passed as an empty string.
        holder.itemView.setOnClickListener(new SeriesActionClickListener(0, position, items.size(), this, item.num, item.name,
                item.streamType, item.streamId, item.url == null ? "" : item.url, item.containerExtension, item.categoryName, item.plot));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds model and value, plus the count as text, to the common detail extras before starting
     * the screen.
     */
    public static void openItem(ContentListAdapter adapter, int count, String model, String name, String type, String id,
                                String url, String code, String label, String extra, String value) {
        Intent intent = detailIntent(adapter.context, name, type, id, url, code, label, extra);
        intent.putExtra("model", model);
        intent.putExtra("value", value);
        intent.putExtra("count", String.valueOf(count));
        adapter.context.startActivity(intent);
    }

    /**
     * Works like openItem, but sends the index as value and takes the count already as text; the
     * holder itself is not read.
     */
    public static void openFromHolder(ContentListAdapter adapter, ViewHolder holder, int index, String name, String type,
                                      String id, String url, String code, String label, String extra, String count) {
        Intent intent = detailIntent(adapter.context, name, type, id, url, code, label, extra);
        intent.putExtra("value", String.valueOf(index));
        intent.putExtra("count", count);
        adapter.context.startActivity(intent);
    }

    // A series opens its series screen, anything else the movie screen
    private static Intent detailIntent(Context context, String name, String type, String id, String url, String code,
                                       String label, String extra) {
        // SeriesDetailActivity extends ViewDetailsActivity, so both screens read the name extra
        // for their popup.
        Intent intent = new Intent(context, "series".equals(type) ? SeriesDetailActivity.class : ViewDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("code", code);
        intent.putExtra("label", label);
        intent.putExtra("extra", extra);
        return intent;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, so each bind only sets its text.
            name = itemView.findViewById(R.id.tv_content_name);
        }
    }
}
