/*
 * Lets the user pick a job type in three levels and returns it to the calling activity. The
 * RecyclerView lists first-level names. Tapping one opens a popup: its left list shows that name's
 * second-level items, and its right list shows the third-level items of the chosen left entry.
 * Tapping a third-level item sets RESULT_OK with that item and finishes the activity. The data,
 * both lists, the host activity and all selection indices are static fields, so the fragment, its
 * adapter, the popup callbacks and every instance read and write the same values.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.android.adapter.JobTypeArrayAdapter;
import com.example.android.listener.OnDataInputListener;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.JobType;

import java.util.List;
import java.util.Map;

public class JobTypeRecyclerViewFragment extends Fragment {

    public View rootView;

    /**
     * Created in InitPopWindow, shown from a row tap and dismissed in onDestroy.
     */
    public PopupWindow mPopupWindow;
    public View mPopView;

    /**
     * Static so the adapter, view holders and popup callbacks can reach the host activity;
     * onDestroy clears it together with both list views.
     */
    public static Activity context;

    /**
     * Index of the first-level row drawn in green, or -1 for none. previousPosition keeps its
     * value from before the latest row tap so that row can be redrawn.
     */
    public static int selectedPosition = -1;
    public static int previousPosition = -1;

    //第三级期待选择的位置
    public static int selectThirdPosition = -1;

    /**
     * Second-level index restored when the popup reopens on the same first-level row. Only
     * initData sets it, from oldJobType, and the dismiss listener clears it.
     */
    public static int selectedSubPosition = -1;
    public static int previousSubPosition = -1;

    /**
     * Invoked in initData with allJobs without a null check, so it must be set before
     * onCreateView.
     */
    public OnDataInputListener<List<JobType>> onDataInputListener;

    public void setOnDataInputListener(OnDataInputListener<List<JobType>> onDataInputListener){
        this.onDataInputListener = onDataInputListener;
    }

    public static List<String> jobTypes;

    /**
     * Maps a first-level name to its second-level items; read when the popup opens.
     */
    public static Map<String, List<Item>> generals;

    /**
     * Maps a second-level item id to its third-level items; read when a left-list entry is
     * clicked.
     */
    public static Map<Integer, List<Item>> details;

    /**
     * Left popup list, showing the second level; lv_right shows the third.
     */
    public static ListView lv_left;

    public static ListView lv_right;

    /**
     * Job type to preselect; it must be set before onCreateView so initData can find its index at
     * each level.
     */
    public JobType oldJobType;

    public void setOldJobType(JobType oldJobType) {
        this.oldJobType = oldJobType;
    }

    public static List<JobType> allJobs;

    private void InitPopWindow() {
        mPopView = getLayoutInflater().inflate(R.layout.job_type_pop, null);
        lv_left = (ListView) mPopView.findViewById(R.id.lv_left);
        lv_right = (ListView) mPopView.findViewById(R.id.lv_right);
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // The popup is 7/8 of the display width, multiplied before dividing: 1080 px gives 7560 /
        // 8 = 945 px.
        mPopupWindow = new PopupWindow(mPopView, width * 7 / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.RightFade);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Undoes the dim set in showPopWindow and drops the stored sub-selection, so the next
        // opening starts at second-level index 0.
        mPopupWindow.setOnDismissListener(() -> {
            context.findViewById(R.id.ll_view).setBackgroundColor(context.getResources().getColor(com.hyphenate.easeui.R.color.transparent));
            previousSubPosition = -1;
            selectedSubPosition = -1;
            selectThirdPosition = -1;
        });
        lv_right.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            Item item = (Item) lv_right.getAdapter().getItem(position);
            // A null item still yields RESULT_OK, only without the jobItem extra.
            if(item != null) {
                intent.putExtra("jobItem", item);
            }
            context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
        });
    }

    private void initData() {
        // All four collections are loaded before any view is built, because the adapter and popup
        // read them.
        allJobs = JobDataHolder.INSTANCE.getAllJobs(getContext());
        jobTypes = JobDataHolder.INSTANCE.getJobTypes(getContext());
        generals = JobDataHolder.INSTANCE.getGenerals(getContext());
        details = JobDataHolder.INSTANCE.getDetails(getContext());

        //目前需要根据传入的数据考虑是否需要直接进行下拉
        if(oldJobType != null && jobTypes != null){
            // The levels are searched in order, and each later search runs only if the earlier one
            // found an index. The first match wins at each level, and with no match the index
            // stays at -1 from resetPositions.
            for(int i = 0; i < jobTypes.size(); i++){
                if(jobTypes.get(i).equals(oldJobType.getFistLevelName())){
                    selectedPosition = i;
                    break;
                }
            }
            if(selectedPosition >= 0){
                List<Item> items = generals.get(oldJobType.getFistLevelName());
                if(items != null){
                    for(int i = 0; i < items.size(); i++){
                        if(items.get(i).getName().equals(oldJobType.getSecondLevelName())){
                            System.out.println("选中的第二级:" + oldJobType.getSecondLevelName());
                            selectedSubPosition = i;
                            break;
                        }
                    }
                }
                if(selectedSubPosition >= 0){
                    // The third level is looked up by the old job's second-level id and matched on
                    // each item's toString against the job name.
                    List<Item> thirdItems = details.get(oldJobType.getSecondLevelId());
                    if(thirdItems != null){
                        for(int i = 0; i < thirdItems.size(); i++){
                            if(thirdItems.get(i).toString().equals(oldJobType.getName())){
                                selectThirdPosition = i;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // onCreateView calls this on the main thread, so runOnUiThread runs the block at once,
        // before the global-layout listener is added.
        context.runOnUiThread(() -> {
            InitPopWindow();
            RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SimpleSortAdapter adapter = new SimpleSortAdapter(mRecyclerView, mPopupWindow);
            mRecyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator animator =  mRecyclerView.getItemAnimator();
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            onDataInputListener.onDataInput(allJobs);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.recycle_view_fragment, container, false);
        // The static indices may still hold values from an earlier instance, so they are cleared
        // before initData computes new ones.
        resetPositions();
        initData();
        // List heights can only be set after layout gives rootView its height; both popup lists
        // are then given that height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这一步很重要，使绘制结束后，不再执行onGlobalLayout方法
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setListViewHeight(rootView.getHeight());
            }
        });
        return rootView;
    }

    /**
     * Each row is one first-level name, and every row opens the same popup passed in here.
     */
    public class SimpleSortAdapter extends RecyclerView.Adapter<SimpleSortAdapter.ViewHolder> {

        public View itemView;
        public PopupWindow popupWindow;

        public RecyclerView recyclerView;

        public SimpleSortAdapter(RecyclerView recyclerView, PopupWindow popupWindow) {
            this.recyclerView = recyclerView;
            this.popupWindow = popupWindow;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_job_type;
            public LinearLayout ll_job_type;

            public PopupWindow popupWindow;

            public RecyclerView recyclerView;

            public ViewHolder(RecyclerView recyclerView, View itemView, PopupWindow popupWindow) {
                super(itemView);
                this.recyclerView = recyclerView;
                tv_job_type = itemView.findViewById(R.id.tv_job_type);
                ll_job_type = itemView.findViewById(R.id.ll_job_type);
                this.popupWindow = popupWindow;
                ll_job_type.setOnClickListener(l -> {
                    // Returns without effect when Utility.isValidClick rejects the tap.
                    if(!Utility.isValidClick())
                        return;
                    // Saved before showPopWindow, which overwrites selectedPosition and then
                    // compares the two.
                    previousPosition = selectedPosition;
                    showPopWindow();
                    // Rebinding the old row lets bind turn it back to black. An off-screen row
                    // gives null here and is recolored when it is next bound.
                    if (previousPosition >= 0) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(previousPosition);
                        if (viewHolder != null) {
                            recyclerView.getAdapter().bindViewHolder(viewHolder, previousPosition);
                        }
                    }
                });
            }

            private void showPopWindow() {
                tv_job_type.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                // This row's current adapter index becomes the highlighted row.
                selectedPosition = getAdapterPosition();
                popupWindow.showAsDropDown(context.findViewById(R.id.ll_edit), 0, 0, 5);
                context.findViewById(R.id.ll_view).setBackgroundColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorPrimary));
                // Alpha 90 of 255 lays a translucent colorPrimary over ll_view while the popup is
                // open.
                context.findViewById(R.id.ll_view).getBackground().setAlpha(90);
                // The row's displayed text is the key into generals, so it must equal the jobTypes
                // entry set in bind.
                List<Item> grantList = generals.get(tv_job_type.getText().toString());
                final JobTypeArrayAdapter<Item> adapter = new JobTypeArrayAdapter<>(context, R.layout.job_type_list_item, R.id.tv_simple_item, grantList);
                lv_left.setAdapter(adapter);
                int subPosition = 0;
                // Example: oldJobType matched row 2 and second-level index 1. Tapping row 2 first
                // gives previousPosition 2, equal to selectedPosition 2, so subPosition is 1 and
                // the right list highlights selectThirdPosition. Tapping row 0 instead gives
                // subPosition 0 and clears selectThirdPosition.
                if (selectedPosition == previousPosition) {
                    subPosition = Math.max(0, selectedSubPosition);
                } else {
                    selectThirdPosition = -1;
                }
                lv_left.setOnItemClickListener((parent, view, position, id) -> {
                    adapter.setCurrentItem(position);
                    // Each left click builds a fresh right-list adapter from details, keyed by the
                    // clicked item's id.
                    final JobTypeArrayAdapter<Item> postAdapter = new JobTypeArrayAdapter<>(context, R.layout.job_type_list_item, R.id.tv_simple_item, details.get(grantList.get(position).getId()));
                    lv_right.setAdapter(postAdapter);
                    // The third-level highlight is applied once and then cleared, so later left
                    // clicks show no preselection.
                    if (selectThirdPosition >= 0) {
                        postAdapter.setCurrentItem(selectThirdPosition);
                        selectThirdPosition = -1;
                    }
                    Log.e("GenericType", "selected=" + selectedSubPosition + ",previous=" + previousSubPosition);
                });
                // Calls the listener just set, filling the right list for subPosition without a
                // user tap; the listener ignores the view and id arguments.
                lv_left.getOnItemClickListener().onItemClick(lv_left, Utility.findView(subPosition, lv_left), subPosition, 0);
            }

            public void bind(int position) {
                tv_job_type.setText(jobTypes.get(position));
                // Both branches are needed because holders are reused for other positions.
                if (position == selectedPosition) {
                    tv_job_type.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                } else {
                    tv_job_type.setTextColor(Color.BLACK);
                }
            }
        }

        @NonNull
        @Override
        public SimpleSortAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_type_view_item, parent, false);
            return new SimpleSortAdapter.ViewHolder(recyclerView, itemView, popupWindow);
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleSortAdapter.ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return jobTypes.size();
        }
    }

    private void resetPositions() {
        previousPosition = -1;
        selectedPosition = -1;
        previousSubPosition = -1;
        selectedSubPosition = -1;
        selectThirdPosition = -1;
    }

    private void setListViewHeight(int height) {
        Log.d("tag", "" + height);
        ViewGroup.LayoutParams layoutParams1 = lv_left.getLayoutParams();
        layoutParams1.height = height;
        lv_left.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = lv_right.getLayoutParams();
        layoutParams2.height = height;
        lv_right.setLayoutParams(layoutParams2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup from outliving the fragment.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The static references are cleared only if they still belong to this fragment's activity,
        // so a newer instance that already replaced context keeps its views.
        if (context == getActivity()) {
            context = null;
            lv_left = null;
            lv_right = null;
        }
    }

}
