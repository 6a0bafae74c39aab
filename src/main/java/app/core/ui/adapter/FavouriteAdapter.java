/*
 * Binds a list of CategoryItem to favourite tiles in a RecyclerView, showing each item's name and
 * stream count. The list is held by reference, so changes to it show only after the adapter is
 * notified.
 */
package app.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.FendeTix.R;

import java.util.ArrayList;

import app.core.model.CategoryItem;

/**
 * Tiles of the favourites screen: a name and its count.
 */
public final class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {
    public final ArrayList<CategoryItem> items;
    public final Context context;

    public FavouriteAdapter(ArrayList<CategoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_fav_name);
            count = itemView.findViewById(R.id.tv_fav_count);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favourite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryItem item = items.get(position);
        holder.name.setText(item.categoryName);
        // String.valueOf is needed because setText with an int would look up a string resource id.
        holder.count.setText(String.valueOf(item.streamCount));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
