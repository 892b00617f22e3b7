/*
 * ArrayAdapter whose row view is the inflated resource itself, cast to a TextView. Each item's
 * text is split at its first newline, and everything after it is drawn in small grey type. Rows
 * get 12 dp top padding. The last row gets 16 dp bottom padding and the others get 14 dp.
 */
package com.example.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;

import java.util.List;

public class ResumeArrayAdapter<T> extends ArrayAdapter<T> {
	public int resource;
	public Context context;
	/**
	 * resource must inflate to a TextView at its root, because getView casts the row view
	 * directly. textViewResourceId is only passed on to ArrayAdapter.
	 */
	public ResumeArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.resource = resource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = null;
		// A recycled row is reused when the widget supplies one; otherwise a new one is inflated
		// without attaching it to parent.
		if(convertView == null){
			view = inflater.inflate(resource, parent, false) ;
		}else{
			view = convertView;
		}
		TextView textView = (TextView) view;
		textView.setText("SpannableString_Text");
		T info = getItem(position);
		// CharSequence items are set as they are, so spans they already carry are kept. Other
		// items use toString.
		textView.setText(info  instanceof  CharSequence ? (CharSequence) info: info.toString());

		String paySelectString = info.toString();
		int totalLength = info.toString().length();
		// 第一个换行之后的文字显示为灰色小字
		int colorCustLength = paySelectString.indexOf("\n") + 1;
		Spannable span = new SpannableString(textView.getText());
		if (colorCustLength > 0) {
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cp_color_gray)), colorCustLength, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The size is 13 dip, because the second argument marks it as density-independent.
			span.setSpan(new AbsoluteSizeSpan(13, true), colorCustLength, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
		// Only the last row gets the larger bottom padding. Padding is set on every call, so
		// reused rows never keep a stale value.
		if(position == getCount() -1){
			textView.setPaddingRelative(0, Utility.dip2px(textView.getContext(), 12.0f), 0, Utility.dip2px(textView.getContext(), 16.0f));
		}else{
			textView.setPaddingRelative(0, Utility.dip2px(textView.getContext(), 12.0f), 0, Utility.dip2px(textView.getContext(), 14.0f));
		}
		return view ;
	}
}
