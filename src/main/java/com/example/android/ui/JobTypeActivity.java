/*
 * Lets the user pick a job type, either by typing into an autocomplete box or through a one-page
 * pager holding JobTypeRecyclerViewFragment. The fragment passes its job-type list back through a
 * listener, and only then does the box get a FilterAdapter and start offering suggestions.
 * Choosing a suggestion maps its text back to a JobType and returns it as a "jobItem" Item with
 * RESULT_OK. A counter shows the typed length against lengthLimit.
 */
package com.example.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.android.adapter.FilterAdapter;
import com.example.android.fragment.JobTypeRecyclerViewFragment;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.JobType;

import java.util.Map;

public class JobTypeActivity extends EpinBaseActivity{

    public AutoCompleteTextView actv_msg;
    public TextView tv_chosen,tv_count;
    public JobType oldJobType;
    /**
     * Used only for the counter's text and red color; nothing here stops longer input.
     */
    public int lengthLimit=12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, creation stops here and no views are set
        // up.
        if(isResuming.get())return;
        setContentView(R.layout.activity_job_type);
        actv_msg = (AutoCompleteTextView) findViewById(R.id.actv_msg);
        tv_chosen = (TextView) findViewById(R.id.tv_chosen);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ViewPager viewPager =(ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new simpleAdapter(getSupportFragmentManager()));
        Utility.initDropDownHeight(this,actv_msg);

        initData();
        initListener();
        refreshCountFormat();
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            // With no "jobTypeId" extra the id is 0, and when the map has no entry for the id
            // nothing is shown.
            int oldJobId = intent.getIntExtra("jobTypeId",0);
            Map<Integer, JobType> ints = JobDataHolder.INSTANCE.getAllJobsMap(this);
            oldJobType = ints.get(oldJobId);
            if(null != oldJobType){
                tv_chosen.setVisibility(View.VISIBLE);
                tv_chosen.setText(oldJobType.display());
            }
        }
    }

    private void initListener(){
        actv_msg.setOnItemClickListener((parent, view, position, id) -> {
            TextView choice = view.findViewById(R.id.tv_simple_item);
            Intent intent = new Intent();
            String wholeName = choice.getText().toString();
            // The type is found by its displayed text; if none matches, RESULT_OK is still
            // returned, just without "jobItem".
            JobType jobType = JobDataHolder.INSTANCE.getJobTypeByText(wholeName);
            if(null != jobType) intent.putExtra("jobItem",new Item(jobType.getId(),jobType.getName()));
            setResult(RESULT_OK,intent);
            finish();
            Utility.hideSoftBoard(this);
        });

        actv_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshCountFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Makes the suggestion list as wide as the display.
        actv_msg.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth());
    }

    /**
     * Only the count before the slash is colored: with 15 characters the text is "15/12" and "15"
     * turns red, while 12 or fewer keeps it green.
     */
    private void refreshCountFormat(){
        int count = Utility.getCount(actv_msg);
        int color = (count > lengthLimit) ? Color.RED : getResources().getColor(com.hyphenate.easeui.R.color.colorGreen);
        String format = count+"/"+lengthLimit;
        SpannableString spannableString = new SpannableString(format);
        SpannableString count_format = SpannableUtils.setTextColor(spannableString, color, 0, format.indexOf("/"));
        tv_count.setText(count_format);
    }

    @Override
    public void back(View view){
        super.back(view);
    }

    /**
     * On ACTION_DOWN, hides the keyboard when the focused view is an EditText (the autocomplete
     * box included) and the touch falls outside it, then dispatches normally. Other actions go to
     * the window and then onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {//判断手指点击的区域是否为EditText如果是则不隐藏
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for an EditText touched outside its bounds in the window. Edges count as
     * outside: for a field at left 0, top 200, 1080 wide and 120 tall, a touch at y 250 keeps the
     * keyboard, and one at y 320 hides it.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {//判断得到的焦点控件是否包含EditText
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);//获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public class simpleAdapter extends FragmentPagerAdapter{


        public simpleAdapter(@NonNull FragmentManager fm) {super(fm);}

        @Override
        public int getCount() {return 1;}

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment carrying oldJobType and a listener that installs
            // suggestions once the fragment delivers a list; a null list is ignored.
            JobTypeRecyclerViewFragment fragment = new JobTypeRecyclerViewFragment();
            fragment.setOldJobType(oldJobType);
            fragment.setOnDataInputListener(c -> {
                if(c == null)return;
                FilterAdapter<JobType> adapter = new FilterAdapter<JobType>(JobTypeActivity.this, R.layout.auto_list_item_full,
                        R.id.tv_simple_item, c);
                adapter.setOnItemTextListener(new FilterAdapter.OnItemTextListener<JobType>() {
                    @Override
                    public CharSequence ListItemText(@Nullable JobType jobType, String msg) {
                        // Highlights the first match of the typed text, trying a case-sensitive
                        // search first and then a case-insensitive one. For "Java Developer" and
                        // "dev", the first search fails and the second finds index 5, so
                        // characters 5 to 8 ("Dev") turn green; with no match the text stays
                        // plain.
                        String s = jobType == null ? "":jobType.toString();
                        CharSequence cs = s;
                        if(msg.length()>0){
                            int start = s.indexOf(msg);
                            if(start == -1)start = s.toLowerCase().indexOf(msg.toLowerCase());
                            int end = msg.length() + start;
                            if(start > -1){
                                cs = SpannableUtils.setTextColor(new SpannableString(cs), getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                                        start, end);
                            }
                        }
                        return cs;
                    }

                    @Override
                    public boolean filterItem(@NonNull JobType jobType, String msg) {
                        // A job type is offered when its text contains the input, ignoring case.
                        return jobType.toString().toLowerCase().contains(msg.toLowerCase());
                    }

                    @Override
                    public CharSequence selectedItemText(@Nullable JobType jobType) {return jobType==null?"":jobType.toString();}
                });
                actv_msg.setAdapter(adapter);
            });
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {return "";}
    }
}
