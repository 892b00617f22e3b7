/*
 * Lists selectable aliases and marks the one equal to value with bold green text and a visible
 * check image. Every row shows its alias text whether it is marked or not. value is fixed at
 * construction and held in a public field.
 */
package com.example.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jobAndroid.R;
import com.hyphenate.common.model.ItemWithAlias;

import java.util.List;

public class PositionStatusAdapter  extends BaseAdapter {
	public LayoutInflater inflater;
	public List<ItemWithAlias> items;
	/**
	 * The alias that is currently selected. Each row's alias is compared to it with equals.
	 */
	public String value;
	public Context context;
	public PositionStatusAdapter(Context context, List<ItemWithAlias> items, String value) {
		this.context = context;
       this.items = items;
       this.value = value;
        inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return  items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int layoutId = R.layout.position_status_item;//设置布局
		View contentView = inflater.inflate(layoutId, null);//从布局文件中加载视图

		ItemWithAlias itemWithAlias = (ItemWithAlias) getItem(position);

		String text = itemWithAlias.getAlias();

		// The match is an exact, case-sensitive string comparison. If value is "A", only rows
		// whose alias is exactly "A" are bolded, colored and given the check.
		if(value.equals(text)){
			TextView tv = (TextView) contentView.findViewById(R.id.tv_title);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
			ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_ok);
			imageView.setVisibility(View.VISIBLE);
		}
		// The title is fetched again after the if, so the text is set on both marked and unmarked
		// rows.
		TextView tv = (TextView) contentView.findViewById(R.id.tv_title);
		tv.setText(text);
		return contentView;
	}
}
