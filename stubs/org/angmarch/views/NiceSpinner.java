package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for NiceSpinner (org.angmarch.views), written from the calculator screens' calls: a
 * TextView that shows the selected item. A click on it, when enabled and given items, also opens
 * the items in a list dialog (after the view's own OnClickListener). Picking an item there sets
 * the index and the text, then calls the item-click and the item-selected listener with the
 * dialog's ListView as parent, which carries this spinner's id. attachDataSource and
 * setSelectedIndex call no listener.
 */
public class NiceSpinner extends TextView {
    private List<?> items;
    private int selectedIndex;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Shows the list's items (toString) and selects the first. */
    public void attachDataSource(List<?> list) {
        items = list;
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        if (items != null) setText(String.valueOf(items.get(position)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!isEnabled() || items == null) return handled;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // Unlike the library's NiceSpinner, which shows its items in a dropdown popup under the
        // view, this stub opens them in a modal AlertDialog list.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(labels, null).show();
        ListView list = dialog.getListView();
        list.setId(getId());
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            setSelectedIndex(position);
            if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id);
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(parent, view, position, id);
        });
        return true;
    }
}
