package unnamed;

import android.view.View;

import core.app.common.utils.SelectionState;
import core.app.list.ContentListAdapter;

import k0.k.b.c_2;

/**
 * Modes 0 to 2 run identical code through openItem. Mode 3 opens from a ViewHolder, and its
 * arguments play different roles.
 */
public final class SeriesActionClickListener implements View.OnClickListener {
    public final int mode;
    public final int value;
    public final int count;
    public final Object owner;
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
            // The assignment stores value in selectedIndex, and its string form goes into
            // selectedIndexText: 7 gives "7".
            String indexText = String.valueOf(SelectionState.selectedIndex = this.value);
            if (indexText != null) {
                SelectionState.selectedIndexText = indexText;
                // SelectionState changes before openItem, even when a null url then throws.
                ContentListAdapter adapter = (ContentListAdapter) this.owner;
                int countValue = this.count;
                String modelValue = (String) this.model;
                String nameValue = (String) this.name;
                String typeValue = (String) this.type;
                String idValue = (String) this.id;
                String urlValue = (String) this.url;
                if (urlValue != null) {
                    // count goes second, and value is passed last as a string.
                    ContentListAdapter.openItem(adapter, countValue, modelValue, nameValue, typeValue, idValue, urlValue, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.value));
                    return;
                } else {
                    c_2.e();
                    throw null;
                }
            } else {
                c_2.f("<set-?>");
                throw null;
            }
        } else if (this.mode == 1) {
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
                    c_2.e();
                    throw null;
                }
            } else {
                c_2.f("<set-?>");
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
                    c_2.e();
                    throw null;
                }
            } else {
                c_2.f("<set-?>");
                throw null;
            }
        } else if (this.mode == 3) {
            // Unlike modes 0 to 2, model holds a ViewHolder, value is the index, and count goes
            // last as a string.
            ContentListAdapter adapter = (ContentListAdapter) this.owner;
            ContentListAdapter.ViewHolder holder = (ContentListAdapter.ViewHolder) this.model;
            int valueIndex = this.value;
            String nameValue = (String) this.name;
            // Mode 3 requires a non-null name, leaves url unchecked and does not touch
            // SelectionState.
            if (nameValue != null) {
                ContentListAdapter.openFromHolder(adapter, holder, valueIndex, nameValue, (String) this.type, (String) this.id, (String) this.url, (String) this.code, (String) this.label, (String) this.extra, String.valueOf(this.count));
            } else {
                c_2.e();
                throw null;
            }
        } else {
            throw null;
        }
    }

    /**
     * Argument order: mode, value, count, then owner, model, name, type, id, url, code, label,
     * extra.
     */
    public SeriesActionClickListener(int i, int i2, int i3, Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8, Object obj9) {
        this.mode = i;
        this.value = i2;
        this.count = i3;
        this.owner = obj;
        this.model = obj2;
        this.name = obj3;
        this.type = obj4;
        this.id = obj5;
        this.url = obj6;
        this.code = obj7;
        this.label = obj8;
        this.extra = obj9;
    }
}
