/*
 * Callback that reports the position of a clicked list item.
 */
package com.example.android.listener;

public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
