/*
 * Lets the user pick detail tags, grouped under expandable category rows, into an AutoLabelUI that
 * belongs to the host activity. onCreateView finds the activity's label view and counters, fills
 * the static DATA and DATA_DETAILS tables, and records in mLabelLocations the row and tag each
 * existing label came from. SimpleSortAdapter and its ViewHolder read and write these static
 * fields directly: checking a tag adds a label and a Location, while unchecking it or removing a
 * label drops both and updates the count text. setMaxCount and setSinglePick must be called before
 * onCreateView, where they are read.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.adapter.CommonTagAdapter;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.CertificateDataHolder;
import com.hyphenate.common.data.holder.IndustryDataHolder;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.dpizarro.autolabel.library.Label;
import com.zhy.view.flowlayout.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

public class RecyclerViewFragment extends Fragment {

    /**
     * Row titles; DATA[i] heads the row whose tags are DATA_DETAILS[i]. They are static so the
     * nested adapter can read them.
     */
    public static String[] DATA;
    public static List<String>[] DATA_DETAILS;

    /**
     * 是否是单选
     */
    public boolean singlePick;
    /**
     * Limit on the total number of labels in mAutoLabel; the value 30 also makes initStaticData
     * load certificate data instead of industry data.
     */
    public int maxCount = 3;

    public static Activity context;
    /**
     * One Location per label that could be traced to a tag: x is the row in DATA_DETAILS and y the
     * tag index within that row.
     */
    public static Set<Location> mLabelLocations;

    public static AutoLabelUI mAutoLabel ;
    public static TextView tv_count;
    public static TextView tv_note;

    /**
     * Loads the data tables, then rebuilds mLabelLocations from the labels already shown. For each
     * label it scans rows and tags in order, keeps only the first match and jumps to the next
     * label through Loop; a label found in no row gets no Location. For example, a label equal to
     * DATA_DETAILS[2].get(4) yields Location(text, 2, 4).
     */
    private void initStaticData() {
        if (maxCount == 30) {
            DATA = CertificateDataHolder.INSTANCE.getTitles(getContext());
            DATA_DETAILS = CertificateDataHolder.INSTANCE.getDetails(getContext());
        }else {
            DATA = IndustryDataHolder.INSTANCE.getIndustryType(getContext());
            DATA_DETAILS = IndustryDataHolder.INSTANCE.getResults(getContext());
        }
        mLabelLocations = new HashSet<>();
        List<Label> labels = mAutoLabel.getLabels();
        Loop:
        for (int k = 0; k < labels.size(); k++) {
            Label labelView = labels.get(k);
            String text = labelView.getText();
            for (int i = 0; i < DATA_DETAILS.length; i++) {
                for (int j = 0; j < DATA_DETAILS[i].size(); j++) {
                    if (text.equals(DATA_DETAILS[i].get(j))) {
                        mLabelLocations.add(new Location(text, i, j));
                        continue Loop;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static references to the host activity and its views once this view is gone.
        if (context == getActivity()) {
            if (mAutoLabel != null) {
                mAutoLabel.setOnLabelClickListener(null);
                mAutoLabel.setOnRemoveLabelListener(null);
            }
            context = null;
            mAutoLabel = null;
            tv_count = null;
            tv_note = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // ViewHolder and the tag listeners use this static context for view lookups, results and
        // toasts, so it is set first.
        context = getActivity();
        //此逻辑应放到initStaticData()前
        mAutoLabel = (AutoLabelUI) context.findViewById(R.id.label_view);
        initStaticData();
        tv_note = (TextView) context.findViewById(R.id.tv_note);
        tv_count = (TextView) context.findViewById(R.id.tv_count);
        // The counter starts at the number of labels already present; later handlers parse and
        // adjust this text.
        tv_count.setText(String.valueOf(mAutoLabel.getLabels().size()));
        View view = layoutInflater.inflate(R.layout.recycle_view_fragment,
                viewGroup, false);
        RecyclerView recyclerView =
                (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter gets the values of singlePick and maxCount as they are now; setter calls
        // after this do not reach it.
        recyclerView.setAdapter(new SimpleSortAdapter(recyclerView, singlePick, maxCount));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Tapping a label removes it by its text, then does the same bookkeeping as the remove
        // listener below.
        mAutoLabel.setOnLabelClickListener((o) -> {
            Label labelView = (Label) o;
            String text = labelView.getText();
            mAutoLabel.removeLabel(text);
            onLabelRemove(labelView, recyclerView);
        });
        mAutoLabel.setOnRemoveLabelListener((o, position) -> {
            onLabelRemove((Label) o, recyclerView);
        });
        return view;
    }

    /**
     * Does the bookkeeping for a label already gone from mAutoLabel. With labels left, the count
     * text is parsed and decremented, so "3" becomes "2"; with none left it is reset to "0" and
     * the note is shown. Then the first Location with the same name is dropped and its row is
     * redrawn; a label without a Location only changes the counters.
     */
    private void onLabelRemove(final Label labelView, RecyclerView recyclerView) {
        if (mAutoLabel.getLabels().size() == 0) {
            if(tv_note!=null)
            tv_note.setVisibility(View.VISIBLE);
            tv_count.setText("0");
        }else {
            int n = Integer.valueOf(tv_count.getText().toString());
            tv_count.setText(String.valueOf(n - 1));
        }
        Location matchLocation = null;
        for (Location location : mLabelLocations) {
            if (labelView.getText().equals(location.getName())) {
                matchLocation = location;
                break;
            }
        }
        if (matchLocation != null) {
            mLabelLocations.remove(matchLocation);
            SimpleSortAdapter.ViewHolder viewHolder =
                    (SimpleSortAdapter.ViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(matchLocation.getX());
            // A null holder means row x is not laid out now; bindTagLayout rebuilds that row from
            // mLabelLocations whenever it is bound later.
            if (viewHolder == null || viewHolder.tv_number == null) {
                Log.d("luxu", "ViewHolder at position:" + matchLocation.getX() + " was removed");
            } else {
                // Rebinding recomputes the row's checked tags from mLabelLocations, which no
                // longer holds this Location, so the tag shows unchecked.
                recyclerView.getAdapter().onBindViewHolder(viewHolder, matchLocation.getX());
            }
        }
    }

    /**
     * Position of a tag: name is its text, x its row in DATA_DETAILS and y its index in that row.
     * Equality and hashing use all three, so the same text in two rows gives two distinct entries.
     */
    public static class Location implements Serializable {

        public String name;
        public int x;
        public int y;

        public Location(String name, int x, int y) {
            this.name = name;
            this.x = x;
            this.y = y;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Location) {
                Location location = (Location) obj;
                return this.x == location.getX() && this.y == location.getY() && this.name
                        .equals(location.getName());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, x, y);
        }

        public String getName() {
            return name;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * 30 selects the certificate data, any other value the industry data; call it before
     * onCreateView.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * When true, checking a tag sends it back to the host activity instead of adding a label.
     */
    public void setSinglePick(boolean singlePick){
        this.singlePick = singlePick;
    }

    /**
     * Builds one expandable row per DATA entry. selectedItems holds positions of expanded rows,
     * not chosen tags, and outlives view recycling because it belongs to the adapter.
     */
    public static class SimpleSortAdapter extends RecyclerView.Adapter<SimpleSortAdapter.ViewHolder> {

        public static final int UNSELECTED = -1;
        public RecyclerView recyclerView;
        public List<Integer> selectedItems = new ArrayList<>();
        public View itemView;
        public boolean singleValue;
        public int maxCount ;

        public SimpleSortAdapter(RecyclerView recyclerView, boolean singleValue, int maxCount) {
            this.recyclerView = recyclerView;
            this.singleValue = singleValue;
            this.maxCount = maxCount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_view_item, parent, false);
            return new ViewHolder(itemView, singleValue, maxCount);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return DATA.length;
        }


        /**
         * One row: the title button, the per-row count in tv_number and the collapsible tag area.
         * selected counts this row's chosen tags and is recomputed on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

            public TagFlowLayout mFlowLayout;
            public Handler handler;
            public TextView expandButton;
            public TextView tv_number;
            public ExpandableLayout expandableLayout;
            public int selected;
            public boolean singleValue;
            public int maxCount ;

            public ViewHolder(View itemView, boolean singleValue, int maxCount) {
                super(itemView);
                this.singleValue = singleValue;
                this.maxCount = maxCount;
                expandableLayout = (ExpandableLayout) itemView
                        .findViewById(R.id.expandable_layout);
                expandableLayout.setInterpolator(new OvershootInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);
                expandButton = (TextView) itemView.findViewById(R.id.expand_button);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
                expandButton.setOnClickListener(this);
                tv_number.setOnClickListener(this);
                // Re-reads the activity's note and count views into the shared static fields, so
                // context must already be set.
                tv_note = (TextView) context.findViewById(R.id.tv_note);
                tv_count = (TextView) context.findViewById(R.id.tv_count);
            }

            /**
             * 初始化子View
             */
            private void bindTagLayout(final int position) {
                //拿到数据
                final List<String> tags = DATA_DETAILS[position];
                // 设置点击事件
                mFlowLayout.setOnTagClickListener((view, tagPosition, parent) -> {
                    TagView tagView = (TagView) view;
                    boolean rtn = false;
                    // In single-pick mode a checked tag ends the activity with RESULT_OK and the
                    // tag text as the "name" extra.
                    if (tagView.isChecked()) {
                        if (singleValue) {
                            String ret = tags.get(tagPosition);
                            Intent intent = new Intent();
                            intent.putExtra("name", ret);
                            context.setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        } else {
                            //已达最大可选择数量
                            if (mAutoLabel.getLabels().size() >= maxCount) {
                                // The limit counts every label from all rows: with maxCount 3 and
                                // three labels shown, a fourth pick is refused and the tag is
                                // unchecked again.
                                Utility.showToastMsg("最多可选" + maxCount + "个", context);
                                tagView.setChecked(false);//通过tagView的isChecked()来获得当前的选中状态
                            } else {
                                String content = tags.get(tagPosition);
                                //未达最大可选择数量,此判断用来防止重复添加相同值
                                if (!Utility.valueInLabels(content, mAutoLabel)) {
                                    // A text that is already a label, such as one picked in
                                    // another row, adds no Location and leaves selected unchanged.
                                    rtn = mAutoLabel.addLabel(content);
                                    mLabelLocations.add(new Location(content, position, tagPosition));
                                    selected++;
                                    if(tv_note!=null)
                                    tv_note.setVisibility(View.GONE);
                                }
                                tv_count.setText("" + mAutoLabel.getLabels().size());
                            }
                        }
                    } else {//取消
                        // Only the same (text, row, tag) triple that was added here removes the
                        // label, so a label picked in another row stays.
                        if (mLabelLocations.remove(new Location(tags.get(tagPosition), position, tagPosition))) {
                            rtn = mAutoLabel.removeLabel(tags.get(tagPosition));
                            selected--;
                            if (mAutoLabel.getLabels().size() == 0) {
                                if(tv_note!=null)
                                tv_note.setVisibility(View.VISIBLE);
                                tv_count.setText("0");
                            }else {
                                int n = Integer.valueOf(tv_count.getText().toString());
                                tv_count.setText(String.valueOf(n - 1));
                            }
                        }
                    }
                    // tv_number shows this row's count, or stays blank at zero.
                    if (selected > 0) {
                        tv_number.setText("" + selected);
                    } else {
                        tv_number.setText("");
                    }
                    return rtn;
                });
                //初始化显示状态
                final Set<Integer> selectItems = new HashSet<>();
                // Restores the row's checked tags: the y of every Location whose row equals this
                // position.
                for (Location location:mLabelLocations){
                    if(location.getX() == position){
                        selectItems.add(location.getY());
                    }
                }
                selected = selectItems.size();
                tv_number.setText((selected > 0) ? ("" + selected) : "");
                // The Handler is bound to the looper of the thread calling bind, so handleMessage
                // installs the CommonTagAdapter and its preselected indices on that thread.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 设置Adapter
                        mFlowLayout.setAdapter(new CommonTagAdapter(tags, mFlowLayout, position));
                        mFlowLayout.getAdapter().setSelectedList(selectItems);
                    }
                };
                // A pool thread sends the message, retrying every 5 ms until sendEmptyMessage
                // succeeds, so the tag adapter is set after bind returns. It reads the holder's
                // handler field on each try, so after a quick rebind it signals the newest
                // handler.
                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    while (true) {
                        if (handler.sendEmptyMessage(0)) {
                            break;
                        } else {
                            try {
                                Thread.sleep(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            public void bind(int position) {
                mFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout);

                Boolean expanded = selectedItems.contains(position);
                expandButton.setText(DATA[position]);
                expandButton.setSelected(expanded);
                // No animation, so a recycled holder shows its new row's state at once.
                expandableLayout.setExpanded(expanded, false);

                bindTagLayout(position);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                Boolean expanded = selectedItems.contains(position);
                // Check if this item is already expanded or not.
                // If it's expanded, collapse and remove its position from the list
                // else, expand, and add its position to the list.
                if (expanded) {
                    expandButton.setSelected(false);
                    expandableLayout.collapse();
                    // The Integer cast makes List.remove delete that value rather than the element
                    // at that index.
                    selectedItems.remove((Integer) position);
                } else {
                    expandButton.setSelected(true);
                    expandableLayout.expand();
                    selectedItems.add(position);
                }
            }

            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout", "State: " + state);
                // 展开完成
                if (state == 3) {
                    // setCompoundDrawables draws nothing without bounds, so each arrow is first
                    // given its minimum size; the up arrow marks a finished expansion, the down
                    // arrow a finished collapse.
                    Drawable drawable = context.getResources().
                            getDrawable(R.mipmap.arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_number.setCompoundDrawables(null, null,
                            drawable, null);
                }
                // 收起完成
                if (state == 0) {
                    Drawable drawable = context.getResources().
                            getDrawable(R.mipmap.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_number.setCompoundDrawables(null, null,
                            drawable, null);
                }
            }
        }
    }
}
