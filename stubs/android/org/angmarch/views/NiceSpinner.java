// Stand-in for the NiceSpinner library's NiceSpinner (not served from Maven Central): a text view showing
// the selected item; a tap opens a drop-down list of the items, and choosing one shows it and reports it
// to the listener. The first item is selected when the items are attached. Member names are the ones
// the app's code uses.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import r.a.a.e_2;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private e_2 listener;
    private int selectedIndex = -1;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showDropDown());
    }

    /** Sets the items and selects the first. */
    public <T> void a(List<T> dataset) {
        items.clear();
        items.addAll(dataset);
        selectedIndex = items.isEmpty() ? -1 : 0;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    /** The item at position. */
    public Object a(int position) {
        return items.get(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSpinnerItemSelectedListener(e_2 listener) {
        this.listener = listener;
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            select(view, position);
            popup.dismiss();
        });
        popup.show();
    }

    private void select(View view, int position) {
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
        if (listener != null) {
            listener.onItemSelected(this, view, position, position);
        }
    }
}
