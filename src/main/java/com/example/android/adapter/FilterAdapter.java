/*
 * Backs an AutoCompleteTextView with a list of any item type. getFilter keeps the items of
 * allItems that the listener's filterItem accepts for the typed text. Without a listener, an item
 * is kept when String.valueOf(item) contains the text. The kept items become shownItems, which
 * getCount, getItem and getView read. The published text is stored in filterText, so each row's
 * ListItemText can mark it. A picked item goes into the box as selectedItemText, or as
 * String.valueOf when no listener is set.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list for an AutoCompleteTextView: the items that the OnItemTextListener's filterItem
 * keeps for the typed text, each shown as its ListItemText in textViewResourceId of resource; a
 * picked item goes into the box as its selectedItemText.
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * filterItem decides which items match, ListItemText gives a row's text for the current
     * filter, and selectedItemText gives what the box shows once an item is picked.
     */
    public interface OnItemTextListener<T> {
        CharSequence ListItemText(@Nullable T item, String filter);

        boolean filterItem(@NonNull T item, String filter);

        CharSequence selectedItemText(@Nullable T item);
    }

    public Context context;
    public int resource;
    public int textViewResourceId;
    public List<T> allItems;
    public List<T> shownItems;
    /**
     * Holds the last published constraint ("" before any filtering); getView hands it to
     * ListItemText.
     */
    public String filterText = "";
    public OnItemTextListener<T> onItemTextListener;

    public FilterAdapter(Context context, int resource, int textViewResourceId, List<T> items) {
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        // allItems is kept as given, not copied; shownItems starts as a copy, so every item shows
        // before the first filter. The items list must not be null.
        this.allItems = items;
        this.shownItems = new ArrayList<>(items);
    }

    public void setOnItemTextListener(OnItemTextListener<T> listener) {
        this.onItemTextListener = listener;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        T item = getItem(position);
        TextView textView = view.findViewById(textViewResourceId);
        // With no listener, the row shows String.valueOf(item).
        textView.setText(onItemTextListener != null ? onItemTextListener.ListItemText(item, filterText) : String.valueOf(item));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as "". Without a listener, "" matches every item,
                // because contains("") is always true.
                String filter = constraint == null ? "" : constraint.toString();
                List<T> kept = new ArrayList<>();
                // Android's Filter runs performFiltering on a worker thread, so allItems and the
                // listener are read off the main thread.
                for (T item : allItems) {
                    if (onItemTextListener == null ? String.valueOf(item).contains(filter) : onItemTextListener.filterItem(item, filter)) {
                        kept.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterText = constraint == null ? "" : constraint.toString();
                shownItems = (List<T>) results.values;
                // With matches, the list redraws; with none, it is invalidated.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the text that the box takes when a suggestion is picked.
                return onItemTextListener != null ? onItemTextListener.selectedItemText((T) resultValue) : String.valueOf(resultValue);
            }
        };
    }
}
