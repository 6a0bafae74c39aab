/*
 * Marks a list as fixed-size, so adapter changes can skip re-measuring the RecyclerView itself.
 */
package app.outline.shared.helpers;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViews {
    public static void prepareRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
    }
}
