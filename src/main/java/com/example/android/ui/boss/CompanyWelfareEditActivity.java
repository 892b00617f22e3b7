/*
 * Lets a recruiter pick company benefits from grouped presets, edit each benefit's description in
 * a bottom popup, type free-text extra benefits, and post the result. onCreate binds the views and
 * calls initData. initData indexes the saved welfare entries by title, builds the shared popup,
 * fills the free-text box and starts dynamicSetUp. dynamicSetUp inflates a heading for each group
 * and a row for each benefit, and marks rows whose titles are already saved as chosen. Choosing a
 * row (initOrRefreshItem) and removing a label (onLabelRemove) keep the AutoLabelUI labels and
 * chosenWelfares in step, both keyed by benefit title. submit rebuilds the welfare list from
 * chosenWelfares plus the free text and posts the whole Company.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.CompanyWelfareItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.model.company.CompanyWelfare;
import com.hyphenate.common.model.company.Welfare;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;

import com.dpizarro.autolabel.library.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyWelfareEditActivity extends EpinBaseActivity {

    public Button bt_back;
    public TextView tv_chosen, tv_done, tv_count, tv_total;
    public RelativeLayout rl_root;
    public LinearLayout ll_content;
    public AutoLabelUI labels;
    public ScrollView sc_other_welfare, sc_chosen;
    public EditText et_other_welfare;

    public Company company;

    public View mPopView;
    public PopupWindow mPopupWindow;

    /**
     * Keyed by benefit title. Each value holds the row views that submit reads the description,
     * category and sort from, so whatever text is on screen at submit time is what gets sent.
     */
    public Map<String, Item> chosenWelfares = new HashMap<>();
    /**
     * Saved welfare entries of the company indexed by title; a later entry with the same title
     * replaces an earlier one. It decides which rows start chosen and which description they show.
     */
    public Map<String, CompanyWelfare> companyWelfareMap;
    /**
     * Preset benefits grouped by group name, from CompanyWelfareItemHolder; when it is null
     * dynamicSetUp is skipped and no rows are built.
     */
    public Map<String, List<Welfare>> welfares;

    public static final String TAG = "CompanyWelfare";

    /**
     * Maximum length of the free-text benefit as measured by Utility.getCount; going over it turns
     * the counter red and blocks submit.
     */
    public int limit = 60;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set the rest of setup is skipped, so no views or listeners are bound
        // on that path.
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_company_welfare_edit);

        bt_back = findViewById(R.id.bt_back);
        rl_root = findViewById(R.id.rl_root);
        ll_content = findViewById(R.id.ll_content);
        sc_other_welfare = findViewById(R.id.sc_other_welfare);
        sc_chosen = findViewById(R.id.sc_chosen);
        tv_chosen = findViewById(R.id.tv_chosen);
        tv_done = findViewById(R.id.tv_done);
        tv_count = findViewById(R.id.tv_count);
        tv_total = findViewById(R.id.tv_count_total);

        et_other_welfare = findViewById(R.id.et_other_welfare);

        labels = findViewById(R.id.label_welfare);

        labels.setBackgroundResource(R.drawable.checked_bg);
        labels.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        labels.setLabelPadding(10);
        labels.setIconCross(R.mipmap.close_cycle);
        labels.setLabelsClickables(true);

        // Must run after all findViewById calls, because initData fills et_other_welfare and the
        // counter and may start preselecting rows through labels.
        initData();

        // Clicking a label and tapping its cross icon both go to onLabelRemove, so either one
        // unchecks the matching row.
        labels.setOnLabelClickListener(view -> onLabelRemove((Label) view));
        labels.setOnRemoveLabelListener((label, iPosition) -> onLabelRemove((Label) label));

        tv_done.setOnClickListener(v -> {
            // Submit is ignored when the Utility click and network check fails.
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            submit();
        });

        et_other_welfare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is refreshed on every edit so its colour matches the length check
                // that submit applies.
                refreshCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds the benefit list on a network pool thread and hands each heading and row to
     * ll_content through runOnUiThread. Rows appear in the iteration order of the welfares keys
     * and their lists. A row starts with the saved description when the company already has that
     * title, otherwise with the preset description, and saved rows are marked chosen.
     */
    private void dynamicSetUp() {
        final LayoutInflater layoutInflater = getLayoutInflater();
        //耗时操作放在线程池中
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            for (String groupName : welfares.keySet()) {

                //添加每组标题
                View titleView = layoutInflater.inflate(R.layout.welfare_title, null);
                TextView tv_title = titleView.findViewById(R.id.tv_title);
                tv_title.setText(groupName);
                runOnUiThread(() -> ll_content.addView(tv_title));

                for (Welfare welfare : welfares.get(groupName)) {
                    View view = layoutInflater.inflate(R.layout.welfare_item, null);

                    ImageView iv_item = view.findViewById(R.id.iv_item);
                    ImageView iv_checked = view.findViewById(R.id.iv_checked);
                    TextView tv_title2 = view.findViewById(R.id.tv_title);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    TextView tv_edit = view.findViewById(R.id.tv_edit);

                    runOnUiThread(() -> {
                        ImageLoaderUtils.loadImage(welfare.getIcon(), iv_item);
                    });

                    tv_title2.setText(welfare.getTitle());

                    // The edit popup reads and writes this row's tv_desc, so text confirmed there
                    // becomes the description submitted for this benefit.
                    tv_edit.setOnClickListener(v -> chooseAndShowPopWindow(tv_title2.getText().toString(), tv_desc, welfare.getIcon()));

                    // tv_title here is the group heading view; it is stored as Item.tv_group and
                    // later sent as the category.
                    iv_checked.setOnClickListener(v -> onWelfareChosen(
                            tv_title, iv_checked, tv_title2, tv_desc, welfare, v));

                    // Matching is by exact title. A saved entry with no preset row of that title
                    // never becomes a row, so submit, which rebuilds the list from chosen rows and
                    // the free text, does not send it.
                    CompanyWelfare welfare1 = companyWelfareMap.get(welfare.getTitle());
                    if (welfare1 != null) {
                        tv_desc.setText(welfare1.getDescription());
                        initOrRefreshItem(tv_title, iv_checked, tv_title2, tv_desc, welfare.getSort());
                    } else {
                        tv_desc.setText(welfare.getDescription());
                    }

                    runOnUiThread(() -> ll_content.addView(view));

                }
            }
        });
    }

    private void initData() {
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        companyWelfareMap = new HashMap<>();
        for (CompanyWelfare welfare : company.getWelfare()) {
            companyWelfareMap.put(welfare.getTitle(), welfare);
        }
        // One popup is created here and reused for every row. It is full width and height*3/7
        // tall, for example 900 px on a 2100 px display.
        mPopView = getLayoutInflater().inflate(R.layout.welfare_pop, null);

        //获取屏幕尺寸
        int height = getWindowManager().getDefaultDisplay().getHeight();

        //创建PopWindow
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 7);
        // Focusable so the description EditText inside the popup can take input.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        // Dismissing restores the transparent root background that chooseAndShowPopWindow dims.
        mPopupWindow.setOnDismissListener(() -> rl_root.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.transparent)));

        ((ImageView) mPopView.findViewById(R.id.iv_close)).setOnClickListener(v -> mPopupWindow.dismiss());

        // The free-text box is seeded from the saved entry titled 其他福利, if there is one.
        CompanyWelfare other_welfare = companyWelfareMap.get("其他福利");
        if (other_welfare != null) {
            et_other_welfare.setText(other_welfare.getDescription());
        }

        // The counter then reads, for example, 12 next to /60.
        tv_total.setText("/" + limit);

        refreshCount();

        welfares = CompanyWelfareItemHolder.INSTANCE.getGroupedWelfare(this);
        if (welfares != null) {
            dynamicSetUp();
        }
    }

    /**
     * Fills the shared popup with the row's title, icon and current description, shows it at the
     * bottom and dims the root. The done listener is replaced on every call, so only the latest
     * row's tv_desc receives the edited text. Closing through iv_close drops the edit.
     */
    private void chooseAndShowPopWindow(String title, TextView desc, String icon) {
        ImageView iv_icon = mPopView.findViewById(R.id.iv_icon);
        TextView tv_title = mPopView.findViewById(R.id.tv_title);
        EditText et_desc = mPopView.findViewById(R.id.et_desc);

        ImageLoaderUtils.loadImage(icon, iv_icon);
        tv_title.setText(title);
        et_desc.setText(desc.getText().toString());

        mPopupWindow.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
        rl_root.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorPrimary));
        rl_root.getBackground().setAlpha(90);
        ((TextView) mPopView.findViewById(R.id.tv_done)).setOnClickListener(v -> {
            desc.setText(et_desc.getText().toString());
            mPopupWindow.dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Counts the labels held by the label view, not the entries in chosenWelfares.
     */
    private int getChosenNumber() {
        return labels.getLabels().size();
    }

    /**
     * Marks a row as chosen on the UI thread. A title already in chosenWelfares is ignored, so
     * repeated taps or a preselected title never add a second label or entry. Unchoosing happens
     * only through onLabelRemove.
     */
    private void initOrRefreshItem(TextView WelfareTitle, ImageView iv, TextView tv_title, TextView tv_desc, String sort) {
        runOnUiThread(() -> {
            //判断是否已添加
            if (chosenWelfares.containsKey(tv_title.getText().toString())) {
                return;
            }

            // The label text must equal the row title, because onLabelRemove looks the entry up by
            // label text.
            labels.addLabel(tv_title.getText().toString());
            chosenWelfares.put(tv_title.getText().toString(), new Item(WelfareTitle, tv_title, tv_desc, iv, sort));
            iv.setImageDrawable(getDrawable(R.mipmap.chosen_welfare));
            if (!chosenWelfares.isEmpty()) {
                tv_chosen.setText("已选择福利" + getChosenNumber() + "个");
                if (sc_chosen.getVisibility() != View.VISIBLE) {
                    sc_chosen.setVisibility(View.VISIBLE);
                    sc_other_welfare.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Removes the label and the chosenWelfares entry whose title equals the label text, and
     * switches that row's icon back to the add state. It expects that title to be present in
     * chosenWelfares.
     */
    private void onLabelRemove(Label label) {
        labels.removeLabel(label.getText());

        //更改展示页面
        chosenWelfares.get(label.getText()).iv.setImageDrawable(getDrawable(R.mipmap.add_welfare));
        chosenWelfares.remove(label.getText());

        // When the last label goes the chosen strip is hidden; otherwise the count text is
        // updated.
        if (labels.getLabels().isEmpty()) {
            sc_chosen.setVisibility(View.GONE);
        } else {
            tv_chosen.setText("已选择福利" + getChosenNumber() + "个");
        }
    }

    /**
     * Recounts the free-text length. With limit 60, a count of 61 shows red and 60 shows green.
     */
    private void refreshCount() {
        int count = Utility.getCount(et_other_welfare);
        tv_count.setText("" + count);
        if (count > limit) {
            tv_count.setTextColor(Color.RED);
        } else {
            tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        }
    }

    private void submit() {
        // Over-length free text stops submission before company is changed.
        if (Utility.getCount(et_other_welfare) > limit) {
            Utility.showToastMsg("其他福利最多不能超过" + limit + "个字", this);
            return;
        }

        // Each chosen row becomes one entry, in HashMap order, carrying its sort, its group
        // heading as category, its title and its current on-screen description.
        List<CompanyWelfare> welfares = new ArrayList<>();
        for (Item item : chosenWelfares.values()) {
            CompanyWelfare welfare = new CompanyWelfare();
            welfare.setSort(item.sort);
            welfare.setCategory(item.tv_group.getText().toString());
            welfare.setTitle(item.tv_title.getText().toString());
            welfare.setDescription(item.tv_desc.getText().toString());
            welfares.add(welfare);
        }
        String other_welfare = et_other_welfare.getText().toString().trim();
        // Blank or whitespace-only free text adds no extra entry.
        if (!other_welfare.isEmpty()) {
            welfares.add(CompanyWelfare.newOtherWelfare(other_welfare));
        }
        // The new list is set on company before posting, and it stays set even if the request
        // fails.
        company.setWelfare(welfares);

        //耗时操作放在线程池中
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<Company> companyRequest = new RequestInfo<>();
            companyRequest.setRequestBody(company);
            companyRequest.setToken(RecruiterData.INSTANCE.getToken());
            ResponseBody responseBody = CompanyApiImpl.getInstance().postCompany(companyRequest);
            // The authentication check runs first; when it fails nothing more happens here.
            if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }

            // On code 200 the returned completion rate is copied into company, company is stored
            // back in RecruiterData, and the activity closes with RESULT_OK for its caller.
            if (responseBody != null && responseBody.getCode() == 200) {
                company.setCompletionRate(((CompanyResponse) responseBody.getData()).getCompletionRate());
                RecruiterData.INSTANCE.setRecruiterCompany(company);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // Any other code is logged and shown as an error on the UI thread, and the screen
                // stays open.
                Log.e(TAG, "api请求失败" + responseBody);
                runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, this));
            }
        });
    }

    /**
     * Row views for one chosen benefit. submit reads their current text, so later edits to tv_desc
     * are picked up.
     */
    public static class Item {
        public TextView tv_group;
        public TextView tv_title;
        public TextView tv_desc;
        public ImageView iv;
        public String sort;

        public Item(TextView tv_group, TextView tv_title, TextView tv_desc, ImageView iv, String sort) {
            this.tv_group = tv_group;
            this.tv_title = tv_title;
            this.tv_desc = tv_desc;
            this.iv = iv;
            this.sort = sort;
        }
    }

    //局部刷新
    public void onWelfareChosen(TextView WelfareTitle, ImageView iv, TextView tv_title, TextView tv_desc, Welfare welfare, View view) {
        // The check icon only selects a row, never deselects it, since initOrRefreshItem ignores
        // titles already chosen; view is not used.
        initOrRefreshItem(WelfareTitle, iv, tv_title, tv_desc, welfare.getSort());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
