/*
 * Builds an ArrayAdapter whose rows tint one chosen index green and every other index black. Rows
 * reuse convertView and find their TextView either as the root or by textViewResourceId.
 * setCurrentItem moves the tint and refreshes the list.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.R;

import java.util.List;

public class JobTypeArrayAdapter<T> extends ArrayAdapter<T>{
	public int resource;
	public int textViewResourceId;
	public Context context;
	/**
	 * -1 matches no row, so nothing is tinted until setCurrentItem is called.
	 */
	public int currentItem = -1;
	
	public JobTypeArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.objects = objects;
		this.context = context;
	}

	public List<T> objects;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context); 
		View view = null;
		if(convertView == null){
			view = inflater.inflate(resource, parent, false);
			
		}else{
			view = convertView;
		}
		// Without a text view id, the resource's root must be a TextView.
		TextView textView = textViewResourceId == 0 ? (TextView) view
				: (TextView) view.findViewById(textViewResourceId);//相信绝大多数情况convertView总是TextView类型
		
		if(currentItem == position) {
			textView.setTextColor(context.getResources().getColor(R.color.colorDarkGreen));
		}else{
			// Resetting to black is needed because reused views may still be green.
			textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
		}
		
		
		T item = getItem(position);
		// CharSequence items keep their spans; anything else is shown through toString.
		if(item instanceof CharSequence){
			textView.setText((CharSequence)item);
		}else{
			textView.setText(item.toString());
		}
		return view;
	}

	public void setCurrentItem(int currentItem) {
		if(currentItem != this.currentItem){
			this.currentItem = currentItem;
		}
		// Notifies even when the index is unchanged, so a call always redraws.
		this.notifyDataSetChanged();
	}
	
}
