/*
 * Feeds keyword search results into a list widget, one row per result, with part of each result's
 * text drawn in dark green. changeData swaps in a new list and redraws the widget. refresh redraws
 * with the list already held. A null list counts as empty.
 */
package com.example.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.utils.SpannableUtils;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.es.KeywordResponse;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
	public List<KeywordResponse> keyword;
	public LayoutInflater inflater;
	/**
	 * Used only to look up the dark green color while building each row.
	 */
	public Context mContext;//创建一个上下文对象 便于获取颜色资源
	public KeywordAdapter(Context c, List<KeywordResponse> data) {
		mContext = c;
		keyword = data;
		inflater = LayoutInflater.from(mContext);//从主界面传过来的上下文对象创建布局填充器对象
	}

	/**
	 * Replaces the held list by reference and redraws. Passing null empties the widget, because
	 * getCount then reports zero.
	 */
	public void changeData(List<KeywordResponse> list){
		keyword = list;
		notifyDataSetChanged();//通知界面数据发生变化，刷新界面
	}
	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return keyword == null ? 0: keyword.size();
	}

	@Override
	public Object getItem(int position) {
		return keyword.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position rather than the result
		// once the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = R.layout.search_list_item_full;//设置布局
		View contentView = inflater.inflate(layoutId, null);//从布局文件中加载视图


		KeywordResponse keywordOfPosition = (KeywordResponse) getItem(position);

		TextView tv = (TextView) contentView.findViewById(R.id.tv_simple_item);
		// The start and end indexes come with each result and are passed unchanged to
		// SpannableUtils with the dark green color, so only that range of the content is
		// recolored.
		tv.setText(SpannableUtils.setTextColor(new SpannableString(keywordOfPosition.getContent()), mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen),
				keywordOfPosition.getStartIndex(), keywordOfPosition.getEndIndex()));
		return contentView;
	}

	/**
	 * 数据更新，重新刷新界面
	 */
	public void refresh() {
		// Redraws with the current list. Use it after changing that list in place, since the
		// adapter holds the caller's list object rather than a copy.
		this.notifyDataSetChanged();
	}

}
