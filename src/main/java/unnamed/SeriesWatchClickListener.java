/*
 * Starts series playback for an episode row when its adapter allows clicks. All three modes do the
 * same thing: if the SeriesEpisodesAdapter in owner has clickEnabled set, the row index is saved
 * as SelectionState.selectedSeriesIndex and AppUtils.openPlayer is called with the adapter's
 * context, seriesId, the "series" type, name, the index as text and type. When clicks are disabled
 * the tap is ignored.
 */
package unnamed;

import android.view.View;

import core.app.common.utils.AppUtils;
import core.app.common.utils.SelectionState;
import core.app.ui.adapter.SeriesEpisodesAdapter;

public final class SeriesWatchClickListener implements View.OnClickListener {
    public final int mode;
    public final int index;
    public final int seriesId;
    public final Object owner;
    public final Object extra;
    public final Object name;
    public final Object type;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            SeriesEpisodesAdapter adapter = (SeriesEpisodesAdapter) this.owner;
            if (adapter.clickEnabled) {
                // The index is stored before the player opens; index 4 sets selectedSeriesIndex to
                // 4 and passes "4" to openPlayer.
                SelectionState.selectedSeriesIndex = this.index;
                AppUtils.openPlayer(adapter.context, this.seriesId, "series", (String) this.name, String.valueOf(this.index), (String) this.type, null, "");
            }
        } else if (this.mode == 1) {
            SeriesEpisodesAdapter adapter = (SeriesEpisodesAdapter) this.owner;
            if (adapter.clickEnabled) {
                SelectionState.selectedSeriesIndex = this.index;
                AppUtils.openPlayer(adapter.context, this.seriesId, "series", (String) this.name, String.valueOf(this.index), (String) this.type, null, "");
            }
        } else if (this.mode == 2) {
            SeriesEpisodesAdapter adapter = (SeriesEpisodesAdapter) this.owner;
            if (adapter.clickEnabled) {
                SelectionState.selectedSeriesIndex = this.index;
                AppUtils.openPlayer(adapter.context, this.seriesId, "series", (String) this.name, String.valueOf(this.index), (String) this.type, null, "");
            }
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    public SeriesWatchClickListener(int mode, int index, int seriesId, Object owner, Object extra, Object name, Object type) {
        this.mode = mode;
        this.index = index;
        this.seriesId = seriesId;
        this.owner = owner;
        this.extra = extra;
        this.name = name;
        this.type = type;
    }
}
