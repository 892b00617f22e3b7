// Stand-in for TagAdapter of hongyang's flowlayout library (com.zhy:flowlayout-lib, not served): the items of a
// TagFlowLayout, the view of each, and the positions to show checked. Called members only.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Shows exactly these positions checked. */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    /** Shows exactly these positions checked; null checks none. */
    public void setSelectedList(Set<Integer> set) {
        checkedPositions.clear();
        if (set != null) {
            checkedPositions.addAll(set);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }
}
