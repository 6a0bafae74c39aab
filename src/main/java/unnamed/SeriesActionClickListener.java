/*
 * Click handler for content list items that records the tapped index in SelectionState and then
 * opens the item through the ContentListAdapter in owner. Modes 0, 1 and 2 store value as the
 * selected index and its text, then call openItem with the stored fields, passing the index again
 * as text. Mode 3 leaves SelectionState alone and calls openFromHolder with a ViewHolder carried
 * in model. The Object fields are cast on use, so callers must pass Strings, or a ViewHolder for
 * model in mode 3.
 */
package unnamed;

import android.view.View;

import core.app.common.utils.SelectionState;
import core.app.list.ContentListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Item index: stored in SelectionState in modes 0 to 2 and passed as an int to openFromHolder
     * in mode 3.
     */
    public final int value;
    /**
     * Passed as an int to openItem in modes 0 to 2, but as text in the last argument of
     * openFromHolder in mode 3.
     */
    public final int count;
    public final Object owner;
    /**
     * A String in modes 0 to 2 and a ContentListAdapter.ViewHolder in mode 3.
     */
    public final Object model;
    public final Object name;
    public final Object type;
    public final Object id;
    public final Object url;
    public final Object code;
    public final Object label;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            // The assignment sets SelectionState.selectedIndex first and its decimal text next, so
            // value 7 gives index 7 and text "7".
            String indexText = String.valueOf(SelectionState.selectedIndex = this.value);
            if (indexText != null) {
                SelectionState.selectedIndexText = indexText;
                ContentListAdapter adapter = (ContentListAdapter) this.owner;
                int countValue = this.count;
                String modelValue = (String) this.model;
                String nameValue = (String) this.name;
                String typeValue = (String) this.type;
                String idValue = (String) this.id;
                String urlValue = (String) this.url;
                // url must be non-null; a null url throws NullPointerException after
                // SelectionState has already been updated.
                if (urlValue != null) {
                    ContentListAdapter.openItem(adapter, countValue, modelValue, nameValue, typeValue, idValue, urlValue, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.value));
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe("<set-?>");
                throw null;
            }
        } else if (this.mode == 1) {
            // Modes 1 and 2 repeat mode 0 step for step, so a change to one branch has to be
            // copied to the others to keep them alike.
            String indexText = String.valueOf(SelectionState.selectedIndex = this.value);
            if (indexText != null) {
                SelectionState.selectedIndexText = indexText;
                ContentListAdapter adapter = (ContentListAdapter) this.owner;
                int countValue = this.count;
                String modelValue = (String) this.model;
                String nameValue = (String) this.name;
                String typeValue = (String) this.type;
                String idValue = (String) this.id;
                String urlValue = (String) this.url;
                if (urlValue != null) {
                    ContentListAdapter.openItem(adapter, countValue, modelValue, nameValue, typeValue, idValue, urlValue, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.value));
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe("<set-?>");
                throw null;
            }
        } else if (this.mode == 2) {
            String indexText = String.valueOf(SelectionState.selectedIndex = this.value);
            if (indexText != null) {
                SelectionState.selectedIndexText = indexText;
                ContentListAdapter adapter = (ContentListAdapter) this.owner;
                int countValue = this.count;
                String modelValue = (String) this.model;
                String nameValue = (String) this.name;
                String typeValue = (String) this.type;
                String idValue = (String) this.id;
                String urlValue = (String) this.url;
                if (urlValue != null) {
                    ContentListAdapter.openItem(adapter, countValue, modelValue, nameValue, typeValue, idValue, urlValue, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.value));
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe("<set-?>");
                throw null;
            }
        } else if (this.mode == 3) {
            // Only name is checked for null in this mode; the other strings go to openFromHolder
            // unchecked.
            ContentListAdapter adapter = (ContentListAdapter) this.owner;
            ContentListAdapter.ViewHolder holder = (ContentListAdapter.ViewHolder) this.model;
            int valueIndex = this.value;
            String nameValue = (String) this.name;
            if (nameValue != null) {
                // Compared with modes 0 to 2 the numbers swap roles: value 2 and count 10 send the
                // int 2 and the trailing text "10".
                ContentListAdapter.openFromHolder(adapter, holder, valueIndex, nameValue, (String) this.type, (String) this.id, (String) this.url, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.count));
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Unknown modes throw NullPointerException.
            throw null;
        }
    }

    /**
     * Arguments are stored unchanged; what each Object field holds depends on the mode, as noted
     * on the fields.
     */
    public SeriesActionClickListener(int mode, int value, int count, Object owner, Object model, Object name, Object type, Object id, Object url, Object code, Object label, Object extra) {
        this.mode = mode;
        this.value = value;
        this.count = count;
        this.owner = owner;
        this.model = model;
        this.name = name;
        this.type = type;
        this.id = id;
        this.url = url;
        this.code = code;
        this.label = label;
        this.extra = extra;
    }
}
