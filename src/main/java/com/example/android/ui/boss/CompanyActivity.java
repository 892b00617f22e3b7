/*
 * Lets a recruiter type a company name, shows keyword suggestions while typing, and routes to the
 * next screen depending on whether the server has an exact match for that name. initData reads the
 * "company" and "change" extras and wires the suggestion list. onCreate binds the views and then
 * attaches a text watcher that validates the name, updates the counter and starts suggestion
 * searches. A suggestion tap and the next button both run the same exact-name lookup on the
 * network thread pool. No match opens CompanyAddActivity with a new Company; a match opens
 * CompanyChangeConfirmActivity when changeCompany is set, otherwise CompanyJoinActivity.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.CompanyKeywordAdapter;
import com.example.android.listener.SoftKeyBoardListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增公司
 */
public class CompanyActivity extends EpinBaseActivity {
    public static final String TAG = "CompanyActivity";
    /**
     * Suffix appended to the current count for the counter label, so a count of 12 renders as
     * "12/46"; the 46 matches the upper bound checked in isValidCompanyName.
     */
    public static final String MAX_LEN = "/46";

    // view declaration
    public Button bt_back;
    public Button bt_next;
    public AutoCompleteTextView actv_msg;
    public TextView tv_count;
    public LinearLayout ll_edit;
    public LinearLayout ll_next;
    public ListView lv_keyword;

    // data declaration
    public Company company;
    /**
     * Backs lv_keyword; it starts with an empty list and the text watcher refills it with each
     * accepted search result.
     */
    public CompanyKeywordAdapter keywordAdapter;
    /**
     * True when the screen was opened to move the recruiter to another company; read from the
     * "change" extra, it picks the branch after a lookup and is forwarded to the add screen.
     */
    public boolean changeCompany;

    /**
     * Must run after lv_keyword is bound in onCreate, because it sets that list's adapter and item
     * click listener.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when no company was passed; onCreate prefills the input only when this is
            // non-null and carries a name.
            company = (Company) intent.getSerializableExtra("company");
            changeCompany = intent.getBooleanExtra("change", false);
        }
        // Empty list and empty keyword until the first search result arrives.
        keywordAdapter = new CompanyKeywordAdapter(this, new ArrayList<>(), "");
        lv_keyword.setAdapter(keywordAdapter);
        lv_keyword.setOnItemClickListener((parent, view, position, id) -> {
            KeywordResponse model = (KeywordResponse) keywordAdapter.getItem(position);
            // When changing company, tapping the recruiter's current company name is rejected with
            // a toast before any network call is made.
            if (changeCompany
                    && model.getContent().equals(RecruiterData.INSTANCE.getRecruiterCompany().getBasicInfo().getName())) {
                Utility.showToastMsgCenter("这就是您的当前所在公司哦", this);
                return;
            }
            // The exact-name lookup is a blocking call, so it runs on the network pool, with the
            // progress dialog shown before it and stopped after it.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                NormalProgressDialog.showLoading(this, "正在获取公司信息...");
                ResponseBody<List<PrivacyCompany>> responseBody = CompanyApiImpl.getInstance().getExactCompanyByFullName(RecruiterData.INSTANCE.getToken(),
                        model.getContent());
                NormalProgressDialog.stopLoading();
                // Only code 200 counts as a finished lookup, whether or not it found anything; any
                // other code shows the server's error instead.
                if (responseBody.getCode() == 200) {
                    // 完整查出了数据 有或者没有
                    List<PrivacyCompany> exactCompanyList = responseBody.getData();
                    Intent intentAddOrJoin;
                    // A null or empty list means no company has this exact name, so a fresh
                    // Company built from the suggestion text goes to the add screen together with
                    // the change flag.
                    if (exactCompanyList == null || exactCompanyList.isEmpty()) {
                        // 要查找的公司不存在 新增公司
                        intentAddOrJoin = new Intent(this, CompanyAddActivity.class);
                        Company newCompany = Company.newInstance(model.getContent());
                        intentAddOrJoin.putExtra("change", changeCompany);
                        intentAddOrJoin.putExtra("company", newCompany);
                    } else {
                        // 要查找的公司存在
                        if (changeCompany) {
                            // 公司迁移
                            intentAddOrJoin = new Intent(this, CompanyChangeConfirmActivity.class);
                        } else {
                            // 创建时选择已有公司  加入公司
                            intentAddOrJoin = new Intent(this, CompanyJoinActivity.class);
                        }
                        // Only the first match is forwarded; the change flag is not put here,
                        // since the chosen target activity already reflects it.
                        intentAddOrJoin.putExtra("company", exactCompanyList.get(0));
                    }
                    startActivity(intentAddOrJoin);
                } else {
                    // Showing the error touches views, so it is posted to the main thread.
                    runOnUiThread(()->{
                        Utility.showErrorMsgByResponse(responseBody, this);
                    });
                }
            });
        });
    }

    /**
     * 检查企业名称是否合法
     */
    public static boolean isValidCompanyName(String name) {
        int length = StringUtil.getCount(name);
        int letterCount = StringUtil.getCountEnglishLetters(name);
        // Both measures come from StringUtil: a name passes only with a letter count of at least 8
        // and a count of at most 46. For example, letter count 10 with count 20 passes, while
        // letter count 6 fails at any length.
        return letterCount >= 8 && length <= 46;
    }

    /**
     * Keeps the suggestion drop-down clear of the soft keyboard. The drop-down's height shrinks by
     * the keyboard height when the keyboard shows and grows back by the reported height when it
     * hides.
     */
    private void onKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardHide(int height) {
                Log.i("软键盘", "键盘隐藏 高度" + height);
                // Only a positive, explicit height is adjusted; the negative wrap and match
                // constants are left alone. For example, a 900 px drop-down becomes 300 px under a
                // 600 px keyboard.
                if (actv_msg.getDropDownHeight() > 0) {
                    actv_msg.setDropDownHeight(actv_msg.getDropDownHeight() + height);
                }
            }

            @Override
            public void keyBoardShow(int height) {
                Log.i("软键盘", "键盘显示 高度" + height);
                if (actv_msg.getDropDownHeight() > 0) {
                    actv_msg.setDropDownHeight(actv_msg.getDropDownHeight() - height);
                }
            }

        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isResuming flag is set, none of the layout, views or listeners below
        // are set up.
        if (isResuming.get()) return;
        setContentView(R.layout.activity_company);
        bt_back = findViewById(R.id.bt_back);
        bt_next = findViewById(R.id.bt_next);
        actv_msg = findViewById(R.id.actv_msg);
        tv_count = findViewById(R.id.tv_count);
        ll_edit = findViewById(R.id.ll_edit);
        ll_next = findViewById(R.id.ll_next);
        lv_keyword = findViewById(R.id.lv_keyword);
        // initData needs lv_keyword, so it runs only after the views are bound.
        initData();
        // The initial counter reads "0/46", with the leading "0" (characters 0 to 1) colored red
        // because an empty name is not valid.
        tv_count.setText(SpannableUtils.setTextColor(new SpannableString("0" + MAX_LEN), Color.RED, 0, 1));

        bt_next.setOnClickListener(v -> {
            // The inherited click guard with its network check must pass before a lookup starts.
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                NormalProgressDialog.showLoading(this, "正在检查公司名称...");
                ResponseBody<List<PrivacyCompany>> responseBody = CompanyApiImpl.getInstance().getExactCompanyByFullName(RecruiterData.INSTANCE.getToken(),
                        actv_msg.getText().toString());
                NormalProgressDialog.stopLoading();
                if (responseBody.getCode() == 200) {
                    List<PrivacyCompany> exactCompanyList = responseBody.getData();
                    // 完整查出了数据
                    Intent intentAddOrJoin;
                    if (exactCompanyList == null || exactCompanyList.isEmpty()) {
                        // 要查找的公司不存在 新增公司
                        intentAddOrJoin = new Intent(this, CompanyAddActivity.class);
                        intentAddOrJoin.putExtra("change", changeCompany);
                        // The passed-in company, with whatever fields it already carries, is
                        // reused only while the field still holds exactly its name; otherwise a
                        // new Company is built from the typed text.
                        if (this.company == null || !actv_msg.getText().toString().equals(this.company.getBasicInfo().getName())) {
                            this.company = Company.newInstance(actv_msg.getText().toString());
                        }
                        intentAddOrJoin.putExtra("company", this.company);
                    } else {
                        // 要查找的公司存在
                        if (changeCompany) {
                            // 公司迁移 转向公司迁移的页面
                            intentAddOrJoin = new Intent(this, CompanyChangeConfirmActivity.class);
                        } else {
                            // 创建时选择已有公司  加入公司
                            intentAddOrJoin = new Intent(this, CompanyJoinActivity.class);
                        }
                        intentAddOrJoin.putExtra("company", exactCompanyList.get(0));
                    }

                    startActivity(intentAddOrJoin);
                } else {
                    runOnUiThread(()->{
                        Utility.showErrorMsgByResponse(responseBody, this);
                    });
                }
            });
        });

        actv_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text drives validation and the search, while the counter measures the
                // field itself through Utility.getCount.
                String input = actv_msg.getText().toString().trim();
                // For example, a count of 12 gives "12/46". The part before the slash turns green
                // and the next button is enabled only when isValidCompanyName accepts the input;
                // otherwise the part is red and the button is disabled.
                String maxLen = Utility.getCount(actv_msg) + MAX_LEN;
                if (isValidCompanyName(input)) {
                    tv_count.setText(SpannableUtils.setTextColor(new SpannableString(maxLen), getResources().getColor(com.hyphenate.easeui.R.color.colorGreen), 0, maxLen.indexOf("/")));
                    bt_next.setEnabled(true);
                } else {
                    tv_count.setText(SpannableUtils.setTextColor(new SpannableString(maxLen), Color.RED, 0, maxLen.indexOf("/")));
                    bt_next.setEnabled(false);
                }
                // An empty field hides the suggestions and starts no search.
                if (input.isEmpty()) {
                    lv_keyword.setVisibility(View.GONE);
                } else {
                    lv_keyword.setVisibility(View.VISIBLE);
                    // A search starts on every keystroke; results can arrive in any order, so a
                    // response is shown only while its query still matches the field.
                    ThreadPoolUtil.getGetNetworkThreadPool().execute(()-> {
                        ResponseBody<List<KeywordResponse>> responseBody = CompanyApiImpl.getInstance()
                                .searchCompanyItem(RecruiterData.INSTANCE.getToken(), input);
                        // A null or non-200 response is dropped without a message, so the previous
                        // suggestions stay on screen.
                        if (responseBody != null && responseBody.getCode() == 200) {
                            List<KeywordResponse> modelList = responseBody.getData();
                            runOnUiThread(()-> {
                                if (input.equals(actv_msg.getText().toString().trim())) {
                                    keywordAdapter.changeData(modelList, input);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 如果是个单位 给actv 赋值
        if (company != null && company.getBasicInfo().getName() != null) {
            // Setting the text fires the watcher registered above, so a prefilled name is
            // validated, counted and searched just as typed text is.
            actv_msg.setText(company.getBasicInfo().getName());
        }
        // Registered last, after the views and the watcher are in place.
        onKeyBoardListener();
    }
}
