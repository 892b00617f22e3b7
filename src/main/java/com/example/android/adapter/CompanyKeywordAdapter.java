/*
 * Shows company-name suggestions from the list held by KeywordAdapter, with the first place the
 * typed input appears in each name drawn in dark green. changeData(list, input) stores the new
 * input before passing the list on, so rows drawn from that list mark that input.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.utils.SpannableUtils;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.es.KeywordResponse;

import java.util.List;

/**
 * Company-name suggestions: a KeywordAdapter whose rows show the company's name with the typed input drawn
 * in dark green.
 */
public class CompanyKeywordAdapter extends KeywordAdapter {
    public String input;

    public CompanyKeywordAdapter(Activity context, List<KeywordResponse> data, String input) {
        super(context, data);
        this.input = input;
    }

    /**
     * Input is set first, so any row drawn from the new list uses it.
     */
    public void changeData(List<KeywordResponse> list, String input) {
        this.input = input;
        changeData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.search_list_item_full, null);
        String name = ((KeywordResponse) getItem(position)).getName();
        if (name == null) name = "";
        // -1 means plain text: the input is null or empty, or is not found (indexOf is
        // case-sensitive and finds only the first match). Example: name "北京科技", input "科技" gives
        // start 2, so characters 2 to 4 are coloured.
        int start = input == null || input.isEmpty() ? -1 : name.indexOf(input);
        SpannableString text = new SpannableString(name);
        ((TextView) contentView.findViewById(R.id.tv_simple_item)).setText(start < 0 ? text
                : SpannableUtils.setTextColor(text, mContext.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen),
                start, start + input.length()));
        return contentView;
    }
}
