/*
 * Lets the user set a position name, either by typing free text within a character limit or by
 * picking a job type from a drop-down, and hands the choice back to the caller through setResult.
 * onCreate binds the views and installs a one-page ViewPager whose fragment supplies job types. It
 * then reads the prior value and wires the listeners. When the fragment delivers its job types,
 * its callback builds a FilterAdapter and attaches it to the text box, so suggestions exist only
 * after that delivery. Every edit toggles the pager, which shows only while the box is empty, and
 * redraws the count label.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.android.adapter.FilterAdapter;
import com.example.android.fragment.JobTypeRecyclerViewFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.JobType;

public class PositionNameActivity extends EpinBaseActivity {
    public AutoCompleteTextView actv_msg;
    public TextView tv_save;
    public Button bt_back;
    public ViewPager viewPager;
    public TextView tv_job_name;
    public TextView tv_count;
    /**
     * Name passed in under "value"; the back button returns it unchanged.
     */
    public String oldValue = "";
    /**
     * Upper bound on Utility.getCount of the input; saving is refused above it and the counter
     * turns red above it.
     */
    public int lengthLimit = 12;

    /**
     * Reads "value" only when the intent carries extras; otherwise oldValue keeps its "" default.
     */
    private void initData(){
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() !=null){
            oldValue = intent.getExtras().getString("value", "");
        }
    }

    private void initListener() {
        // Picking a suggestion ends the screen at once: the clicked row's tv_simple_item text is
        // looked up in JobDataHolder.
        actv_msg.setOnItemClickListener((parent, view, position, id) -> {
            TextView textView = view.findViewById(R.id.tv_simple_item);
            //获取数据，把判别的结果传回上一个activity
            Intent intent = new Intent();
            String itemJobName = textView.getText().toString();
            JobType targetJobItem = JobDataHolder.INSTANCE.getJobTypeByText(itemJobName);
            // When no job type matches the text, the result is still RESULT_OK but the intent has
            // no "jobItem" extra.
            if (targetJobItem != null){
                // The caller receives id and name under "jobItem", a different key from the "name"
                // used by save and back.
                Item item = new Item(targetJobItem.getId(), targetJobItem.getName());
                intent.putExtra("jobItem", item);
            }
            setResult(RESULT_OK,intent);
            finish();
        });


        actv_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the delayed setText of oldValue in onCreate, so
                // pager visibility and counter always follow the text.
                refreshViewPagerVisibility();
                refreshCountFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stretches the suggestion list to the full display width.
        actv_msg.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth());
        // Back still reports RESULT_OK, but with the original name, so the caller sees no change
        // rather than a cancel.
        bt_back.setOnClickListener(v -> {
            Intent saved = new Intent();
            saved.putExtra("name",oldValue);
            setResult(RESULT_OK,saved);
            finish();
        });
        tv_save.setOnClickListener(v -> {
            // Length comes from Utility.getCount, not String.length. With the limit of 12, a count
            // of 13 shows a toast and keeps the screen open, while 12 saves.
            if (Utility.getCount(actv_msg) > lengthLimit ) {
                Utility.showToastMsg("职位名称不能超过" + lengthLimit + "个字", this);
            } else {
                Intent saved = new Intent();
                saved.putExtra("name",actv_msg.getText().toString());
                setResult(RESULT_OK,saved);
                finish();
            }
        });
    }

    /**
     * Renders "count/limit" with only the count coloured. For 5 characters it shows "5/12" with
     * "5" in green. Both 0 and 13 turn red, so an empty name is flagged the same way as one that
     * is too long.
     */
    private void refreshCountFormat(){
        int countNow = Utility.getCount(actv_msg);
        int color;
        if (countNow > lengthLimit || countNow == 0){
            color = Color.RED;
        }
        else {
            color = getResources().getColor(com.hyphenate.easeui.R.color.colorGreen);
        }
        String countString = countNow + "/" + lengthLimit;
        SpannableString spannableString = new SpannableString(countString);
        // The span ends at indexOf("/"), so it covers exactly the digits of the count.
        tv_count.setText(SpannableUtils.setTextColor(spannableString, color, 0,
                countString.indexOf("/")));
    }

    private void refreshViewPagerVisibility(){
        // INVISIBLE keeps the pager's layout space while the suggestions take over.
        viewPager.setVisibility(actv_msg.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_position_name);

        actv_msg = findViewById(R.id.actv_msg);
        tv_job_name = findViewById(R.id.tv_job_name);
        tv_save = findViewById(R.id.tv_save);
        tv_count = findViewById(R.id.tv_count);
        bt_back = findViewById(R.id.bt_back);
        viewPager = findViewById(R.id.view_pager);
        // The fragment created by this adapter later attaches the text box's suggestion adapter.
        viewPager.setAdapter(new simpleAdapter(getSupportFragmentManager()));
        Utility.initDropDownHeight(this,actv_msg);

        initData();
        initListener();
        // Draws the counter before any edit, so an empty box starts as a red "0/12".
        refreshCountFormat();
        // With a prior name, the text is set 200 ms later on the main thread. The watcher then
        // hides the pager, and showDropDown lists whatever the adapter currently filters.
        if (!oldValue.isEmpty()){
            refreshViewPagerVisibility();
            new Handler().postDelayed(() -> {
                actv_msg.setText(oldValue);
                actv_msg.showDropDown();
            },200);
        }
    }

    /**
     * Single page only, holding a JobTypeRecyclerViewFragment.
     */
    public class simpleAdapter extends FragmentPagerAdapter {

        public simpleAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            JobTypeRecyclerViewFragment fragment = new JobTypeRecyclerViewFragment();
            // Each non-null delivery replaces the text box's adapter with a fresh FilterAdapter; a
            // null delivery keeps the previous one.
            fragment.setOnDataInputListener(jobTypes -> {
                if (jobTypes != null){
                    FilterAdapter<JobType> autoAdapter = new FilterAdapter<JobType>(PositionNameActivity.this,
                            R.layout.auto_list_item_full, R.id.tv_simple_item, jobTypes);

                    autoAdapter.setOnItemTextListener(new FilterAdapter.OnItemTextListener<JobType>() {
                        @Override
                        public CharSequence ListItemText(@Nullable JobType value, String queryFilter) {
                            String itemJsonRepresentation;
                            CharSequence itemText;
                            if (value == null){
                                itemJsonRepresentation = "";
                                itemText = itemJsonRepresentation;
                            }
                            else{
                                itemJsonRepresentation = value.toString();
                                itemText = itemJsonRepresentation;
                            }
                            // An empty query returns the plain text.
                            if (queryFilter.length() > 0) {
                                int matchIndex = itemJsonRepresentation.indexOf(queryFilter);
                                if (matchIndex == -1){
                                    matchIndex = itemJsonRepresentation.toLowerCase().indexOf(queryFilter.toLowerCase());
                                }
                                if (matchIndex > -1){
                                    itemText = SpannableUtils.setTextColor(new SpannableString(itemText),
                                            getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                                            matchIndex,
                                            matchIndex + queryFilter.length());
                                }
                            }
                            return itemText;

                        }

                        @Override
                        public boolean filterItem(@NonNull JobType value, String queryFilter) {
                            // Case-insensitive substring test, the same test as the highlight
                            // fallback, so every listed item gets a highlight.
                            return value.toString().toLowerCase().contains(queryFilter.toLowerCase());
                        }

                        @Override
                        public CharSequence selectedItemText(@Nullable JobType value) {
                            // This text goes into the box on selection; null yields "".
                            return value == null ? "" : value.toString();
                        }
                    });

                    actv_msg.setAdapter(autoAdapter);
                }
            });
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
