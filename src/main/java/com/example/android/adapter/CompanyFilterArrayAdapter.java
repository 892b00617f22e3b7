/*
 * ArrayAdapter whose rows are plain TextViews; the row at index selected is drawn bold and the
 * rest in the default typeface.
 */
package com.example.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CompanyFilterArrayAdapter<T> extends ArrayAdapter<T> {

    public int resource;
    public Context context;
    public int selected = -1;

    /**
     * resource must be a layout whose root is a TextView, because getView casts the inflated view
     * directly; textViewResourceId is only passed to the superclass.
     */
    public CompanyFilterArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects, int selected) {
        super(context, resource, textViewResourceId, objects);
        this.resource = resource;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView view;

        if (convertView == null) {
            view = (TextView) inflater.inflate(resource, parent, false);
        } else {
            view = (TextView) convertView;
        }

        view.setTypeface(selected == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setText(getItem(position).toString());
        return view;
    }

    /**
     * Only stores the index; the bold row moves after the caller triggers a redraw, for example
     * with notifyDataSetChanged.
     */
    public void select(int position) {
        selected = position;
    }
}
