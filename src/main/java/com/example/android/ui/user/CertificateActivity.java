/*
 * Edits the user's list of certificates, shown as labels in an AutoLabelUI. Names from the
 * "oldValue" extra are handed to the label view at start. New names are picked from an
 * autocomplete box that filters and highlights certificate names from CertificateDataHolder, and
 * it refuses picks past maxCount or duplicates. Save sends the labels' ids on a background thread.
 * On success it updates the cached user's certification items and returns the label names under
 * "certificates" with RESULT_OK. A one-page ViewPager hosts a RecyclerViewFragment given the same
 * cap, and touches outside a focused EditText hide the soft keyboard.
 */
package com.example.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.adapter.FilterAdapter;
import com.example.android.fragment.RecyclerViewFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.CertificateDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.CertificationIds;

import com.dpizarro.autolabel.library.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertificateActivity extends EpinBaseActivity {

    /**
     * The cap of 30 labels is enforced by the autocomplete click handler and also passed to the
     * pager's fragment.
     */
    public final int maxCount = 30;

    public Button bt_back; //返回按钮
    public AutoLabelUI mAutoLabel;
    /**
     * The names passed in by the caller; it stays null when the intent carries no extras.
     */
    public ArrayList<String> oldValue;
    public TextView tv_save;
    public TextView tv_count;
    public AutoCompleteTextView actv_msg;

    /**
     * Looks up each label's text in the name-to-id map from getCertificateValueMap and pairs id
     * with text in label order; the result replaces the cached user's certification after a
     * successful save, so no reload is needed.
     */
    private List<Item> getLabelItems() {
        List<Label> labels = mAutoLabel.getLabels();
        List<Item> data = new ArrayList<>();
        Map<String, Integer> idMap = CertificateDataHolder.INSTANCE.getCertificateValueMap(this);
        for (Label labelItem : labels) {
            String label = labelItem.getText();
            Integer id = idMap.get(label);
            data.add(new Item(id.intValue(), label));
        }
        return data;
    }

    /**
     * Uses the same lookup as getLabelItems but keeps only the ids, in label order; this is the
     * list sent to the server.
     */
    private List<Integer> getLabelsId() {
        List<Label> labels = mAutoLabel.getLabels();
        List<Integer> ids = new ArrayList<>();
        Map<String, Integer> idMap = CertificateDataHolder.INSTANCE.getCertificateValueMap(this);
        for (Label labelItem : labels) {
            ids.add(idMap.get(labelItem.getText()));
        }
        return ids;
    }

    /**
     * Collects the label texts in display order; this list is what the caller receives under
     * "certificates".
     */
    private ArrayList<String> getLabelsValue() {
        List<Label> labels = mAutoLabel.getLabels();
        ArrayList<String> ids = new ArrayList<>();
        for (Label label : labels) {
            ids.add(label.getText());
        }
        Log.d("certificate", ids.toString());
        return ids;
    }

    private void initData() {
        mAutoLabel = findViewById(R.id.label_view);
        mAutoLabel.setBackgroundResource(R.drawable.checked_bg_no_stroke);
        mAutoLabel.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        // The 13 dp size is converted to pixels with Utility.dip2px before it is applied.
        mAutoLabel.setTextSize(Utility.dip2px(mAutoLabel.getContext(), 13.0F));
        mAutoLabel.setLabelPadding(10);
        mAutoLabel.setIconCross(R.mipmap.close_cycle);
        mAutoLabel.setLabelsClickables(true);

        tv_save = findViewById(R.id.tv_save);
        tv_count = findViewById(R.id.tv_count);
        bt_back = findViewById(R.id.bt_back);
        actv_msg = findViewById(R.id.actv_msg);

        Intent intent = getIntent();
        // Old values are read only when both the intent and its extras exist, and each name is
        // passed to mAutoLabel.addLabel in the given order.
        if (intent != null) {
            if (intent.getExtras() != null) {
                oldValue = intent.getStringArrayListExtra("oldValue");
                if (oldValue != null) {
                    for (String text : oldValue) {
                        mAutoLabel.addLabel(text);
                    }
                }
            }
        }
        Utility.initDropDownHeight(this, actv_msg);
    }

    /**
     * Runs the request on a plain new thread. Labels are read at send time, so the ids and the
     * returned names reflect the labels as they stand then, and an empty label set goes out as an
     * empty id list. Any failure, including a null body, is passed to
     * Utility.showErrorMsgByResponse on the UI thread.
     */
    private void submit() {
        new Thread(() -> {
            RequestInfo<CertificationIds> requestData = new RequestInfo<>();
            requestData.setToken(UserData.INSTANCE.getToken());
            requestData.setUuid(UserData.INSTANCE.getUuid());
            CertificationIds data = new CertificationIds();
            data.setCertifyId(getLabelsId());
            requestData.setRequestBody(data);
            ResponseBody body = UserApiImpl.getInstance().postCertificates(requestData);

            if (body != null && body.getCode() == 200) {
                // 成功则直接更新数据Item,无需重新请求
                UserData.INSTANCE.getUser().setCertification(getLabelItems());
                Intent intent = new Intent();
                intent.putStringArrayListExtra("certificates", getLabelsValue());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                runOnUiThread(() -> {
                    Utility.showErrorMsgByResponse(body, this);
                });
            }
        }).start();
    }


    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取当前获得焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press-down decides on hiding the keyboard, and the event is still dispatched
            // normally afterwards, so the tap also reaches the view under it.
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager manager = (InputMethodManager)
                        this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的Touch组件触发都不会响应
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box.
     * For example, left 20, top 100, width 200 and height 50 give x 20..220 and y 100..150, so a
     * touch at (230,120) is outside. The comparisons are strict, so a touch exactly on an edge
     * also counts as outside. A null or non-EditText focus always gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果页面被杀死重启,不进行复原
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_certificates);
        // The pager adapter is set before initData, and it creates its fragment with maxCount.
        ViewPager mVpSimpleFragmentTabHost = findViewById(R.id.view_pager);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getSupportFragmentManager());
        mVpSimpleFragmentTabHost.setAdapter(simpleAdapter);
        initData();

        // Save passes the network check and then calls submit; nothing in this handler checks the
        // labels first.
        tv_save.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            submit();
        });

        bt_back.setOnClickListener(v -> finish());

        // Reads the picked text from the row's tv_simple_item. The cap is checked before
        // duplicates, so at 30 labels even a repeated name shows "最多可选30个". A successful add
        // refreshes the count, clears the input and its focus, and returns before any toast.
        actv_msg.setOnItemClickListener((parent, view, position, id) -> {
            String itemText = ((TextView) view
                    .findViewById(R.id.tv_simple_item)).getText().toString();
            String tip = null;
            if (mAutoLabel.getLabels().size() >= maxCount) {
                tip = "最多可选" + maxCount + "个";
            } else if (Utility.valueInLabels(itemText, mAutoLabel)) {
                tip = "您已经选择了该证书";
            } else {
                mAutoLabel.addLabel(itemText);
                tv_count.setText(String.valueOf(mAutoLabel.getLabels().size()));
                actv_msg.setText("");
                actv_msg.clearFocus();
                return;
            }
            Utility.showToastMsg(tip, this);
        });
        // Suggestions are the values of getCertificateIdMap, copied into a new list.
        FilterAdapter listSearchAdapter = new FilterAdapter<>(
                this, R.layout.auto_list_item_full, R.id.tv_simple_item,
                new ArrayList<>(CertificateDataHolder.INSTANCE.getCertificateIdMap(this).values()));
        listSearchAdapter.setOnItemTextListener(new FilterAdapter.OnItemTextListener<String>() {

            /**
             * 定义输入框选中此项后的显示内容
             */
            @Override
            public CharSequence selectedItemText(@Nullable String item) {
                // A null item leaves the input empty instead of showing "null".
                return item == null ? "" : item;
            }

            /**
             * 设置列表填充项显示的内容,匹配部分高亮
             */
            @Override
            public CharSequence ListItemText(@Nullable String item, String filter) {
                // A case-sensitive match is tried first, then a lowercase one, and filter.length()
                // characters from the match are colored. For example, "CET-4" with filter "cet"
                // fails the exact search, matches at 0 in lowercase, and characters 0 to 3 turn
                // green. With no match, or an empty filter, the plain text is returned.
                if (item == null) {
                    item = "";
                }
                if (filter.length() > 0) {
                    int start = item.indexOf(filter);
                    if (start == -1) {
                        //小写匹配
                        start = item.toLowerCase().indexOf(filter.toLowerCase());
                    }
                    if (start > -1) {
                        return SpannableUtils.setTextColor(
                                new SpannableString(item),
                                CertificateActivity.this.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen),
                                start, start + filter.length());
                    }
                }
                return item;
            }

            /**
             * 如果返回false，则不会显示提示列表
             */
            @Override
            public boolean filterItem(@NonNull String item, String filter) {
                // Case-insensitive substring test; an empty filter matches every item because
                // every string contains "".
                return item.toLowerCase().contains(filter.toLowerCase());
            }
        });
        actv_msg.setAdapter(listSearchAdapter);
    }


    /**
     * A single untitled page. getItem always returns the one fragment built in the constructor,
     * which carries the same maxCount as the activity.
     */
    public class SimpleAdapter extends FragmentPagerAdapter {
        public RecyclerViewFragment recyclerViewFragment;

        public SimpleAdapter(FragmentManager fm) {
            super(fm);
            recyclerViewFragment = new RecyclerViewFragment();
            recyclerViewFragment.setMaxCount(maxCount);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return recyclerViewFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

}
