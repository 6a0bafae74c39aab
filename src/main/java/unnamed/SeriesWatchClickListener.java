package unnamed;

import android.view.View;

import core.app.common.utils.AppUtils;
import core.app.common.utils.SelectionState;
import core.app.ui.adapter.SeriesEpisodesAdapter;

/**
 * All three modes run identical code. The owner must be a SeriesEpisodesAdapter, and extra is
 * never read here.
 */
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
            // While clickEnabled is false the click does nothing, and SelectionState is not
            // updated.
            if (adapter.clickEnabled) {
                int i = this.index;
                // The selected index is stored before the player opens.
                SelectionState.selectedSeriesIndex = i;
                // The player gets type "series" and the index as a string, e.g. 4 gives "4",
                // followed by a null and an empty string.
                AppUtils.INSTANCE.openPlayer(adapter.context, this.seriesId, "series", (String) this.name, String.valueOf(i), (String) this.type, (String) null, "");
            }
        } else if (this.mode == 1) {
            SeriesEpisodesAdapter adapter2 = (SeriesEpisodesAdapter) this.owner;
            if (adapter2.clickEnabled) {
                int i2 = this.index;
                SelectionState.selectedSeriesIndex = i2;
                AppUtils.INSTANCE.openPlayer(adapter2.context, this.seriesId, "series", (String) this.name, String.valueOf(i2), (String) this.type, (String) null, "");
            }
        } else if (this.mode == 2) {
            SeriesEpisodesAdapter adapter3 = (SeriesEpisodesAdapter) this.owner;
            if (adapter3.clickEnabled) {
                int i3 = this.index;
                SelectionState.selectedSeriesIndex = i3;
                AppUtils.INSTANCE.openPlayer(adapter3.context, this.seriesId, "series", (String) this.name, String.valueOf(i3), (String) this.type, (String) null, "");
            }
        } else {
            throw null;
        }
    }

    public SeriesWatchClickListener(int i, int i2, int i3, Object obj, Object obj2, Object obj3, Object obj4) {
        this.mode = i;
        this.index = i2;
        this.seriesId = i3;
        this.owner = obj;
        this.extra = obj2;
        this.name = obj3;
        this.type = obj4;
    }
}
