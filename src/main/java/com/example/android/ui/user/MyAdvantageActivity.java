/*
 * Edits a short free-text profile entry capped at limit characters. initData fills the field from
 * the "value" intent extra or from the cached user's stored text, and reads an "edit" flag that
 * decides how submit ends. A text watcher keeps the counter colour and the next button in step
 * with each edit. Both buttons run the same checks before submit, which either hands the text back
 * as the activity result or, in edit mode, posts the cached user info on a worker thread. back
 * asks for confirmation when the text differs from the value first loaded.
 */
package com.example.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.UserHead;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class MyAdvantageActivity extends EpinBaseActivity {

    public EditText et_msg;

    public TextView tv_count;

    /**
     * Baseline text set by initValue; back compares against it to decide whether to warn about
     * unsaved changes.
     */
    public String oldValue = "";

    public TextView tv_total;

    public Button bt_back;

    public User user;

    public Button bt_next;

    /**
     * Read from the "edit" extra; when true the screen saves to the server instead of returning
     * the text to the caller.
     */
    public boolean isEdit = false;

    /**
     * Single cap shared by the "/140" label, the counter colour, isDataValid and both click
     * checks.
     */
    public int limit = 140;

    public TextView iv_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, no layout is inflated and no views or
        // listeners are bound.
        if (isResuming.get())
            return;
        setContentView(R.layout.activity_my_advantage);

        initData();
        initListener();
    }

    private void initData() {
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total = (TextView) findViewById(R.id.tv_count_total);
        bt_back = (Button) findViewById(R.id.bt_return);
        bt_next = (Button) findViewById(R.id.bt_next);
        iv_ok = (TextView) findViewById(R.id.iv_ok);

        tv_total.setText("/" + limit);

        //优先显示传入的内容,否则显示用户已有的我的优势
        user = UserData.INSTANCE.getUser();
        // With no cached user, initValue is skipped, so the field stays empty, oldValue stays ""
        // and the counter text is left as the layout defines it.
        if (user != null) {
            String valueExtra = getIntent().getStringExtra("value");
            initValue(valueExtra == null ? user.getUserInfo().getAdvantage() : valueExtra);
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // getBoolean returns false when the key is absent, so a caller must pass "edit"
                // explicitly to get save mode.
                isEdit = intent.getExtras().getBoolean("edit");
            }
        }

        //是否为编辑状态
        et_msg.requestFocus();
        if (isEdit) {
            bt_next.setVisibility(View.GONE);
            iv_ok.setText("保存");//如果是编辑状态,按钮显示为保存
        }

        // Initial enabled state uses the raw string length; from the first edit on, the watcher
        // decides using Utility.getCount instead.
        bt_next.setEnabled(isDataValid());

        int count = Utility.getCount(et_msg);
        // Colour rule for the loaded text: 0 characters or more than 140 shows red, 1 to 140 shows
        // green.
        if (count != 0 && count <= limit) {
            tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        } else {
            tv_count.setTextColor(Color.RED);
        }
    }

    private void initListener() {
        //弹出软键盘
        Utility.showSoftBoard(this);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change; for example 141 counted characters turns the counter
                // red and disables next, and deleting one turns both back.
                int count1 = Utility.getCount(et_msg);
                tv_count.setText(count1 + "");
                if (count1 != 0 && count1 <= limit) {
                    tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                    bt_next.setEnabled(true);
                } else {
                    tv_count.setTextColor(Color.RED);
                    bt_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //保存
        iv_ok.setOnClickListener(v -> {
                if (!Utility.isValidClickWithNetWorkCheck(MyAdvantageActivity.this)) {
                    return;
                }
                String value = et_msg.getText().toString();
                // The length check runs before the empty check, and the network check before both,
                // so an offline tap shows no length message.
                if (Utility.getCount(et_msg) > limit) {
                    Utility.showToastMsg("最多不能超过" + limit + "个字", MyAdvantageActivity.this);
                } else if (!value.isEmpty()) {
                    submit();
                } else {
                    Utility.showToastMsg("我的优势不能为空", MyAdvantageActivity.this);
                }
        });

        //下一步
        bt_next.setOnClickListener(v -> {
                if (!Utility.isValidClickWithNetWorkCheck(MyAdvantageActivity.this)) {
                    return;
                }
                String value = et_msg.getText().toString();
                // Same checks as the save button; only the empty-text message differs.
                if (Utility.getCount(et_msg) > limit) {
                    Utility.showToastMsg("最多不能超过" + limit + "个字", MyAdvantageActivity.this);
                } else if (!value.isEmpty()) {
                    submit();
                } else {
                    Utility.showToastMsg("输入内容不能为空", MyAdvantageActivity.this);
                }
        });

    }

    /**
     * 设置初始内容
     */
    private void initValue(String userName) {
        // A null source becomes "", so oldValue is never null and back can call equals safely.
        if (userName == null) {
            userName = "";
        }
        et_msg.setText(userName);
        oldValue = userName;
        tv_count.setText(StringUtil.getCount(userName) + "");
    }

    private boolean isDataValid() {
        String value = et_msg.getText().toString();
        // Accepts 1 to limit characters by String.length.
        return value.length() > 0 && value.length() <= limit;
    }

    @Override
    public void back(View view) {
        String value = et_msg.getText().toString();
        // Empty text never triggers the prompt, so clearing the field and pressing back exits with
        // RESULT_OK.
        if ((value.length() > 0) && (!value.equals(oldValue))) {
            Dialog alertDialog = new EaseAlertDialog(this,
                    null,
                    "修改内容未保存,确定退出？",
                    null,
                    (confirmed, bundle) -> {
                        if (confirmed) {
                            // Confirming exits without calling setResult, unlike the no-change
                            // branch below.
                            finish();
                        }
                    }, true);
            alertDialog.show();
            // Window background is set after show(), which is when the dialog's window has been
            // set up.
            alertDialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorToast() {
        // submit reports failure from a worker thread, so the toast is posted to the UI thread.
        MyAdvantageActivity.this.runOnUiThread(() -> Utility.showToastMsg("保存我的优势失败", MyAdvantageActivity.this));
    }

    private void submit() {
        //非编辑状态,直接把内容作为结果返回
        if (!isEdit) {
            Intent data = new Intent();
            // In non-edit mode the text goes back under the same "value" key that initData reads
            // as its starting text.
            data.putExtra("value", et_msg.getText().toString());
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        //编辑状态,调用保存接口后返回
        NormalProgressDialog.showLoading(MyAdvantageActivity.this, "正在保存...");
        new Thread(() -> {
                // This writes the new advantage straight into the cached user's info object before
                // the request; the previous value is put back if the save fails.
                UserInfo userInfo = user.getUserInfo();
                String previousAdvantage = userInfo.getAdvantage();
                userInfo.setAdvantage(et_msg.getText().toString());
                RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
                requestInfo.setUuid(user.getUserInfo().getUuid());
                requestInfo.setToken(user.getToken());
                requestInfo.setRequestBody(userInfo);
                // Blocking network call; this is why the save runs on a new thread rather than the
                // UI thread.
                ResponseBody<UserHead> body = UserApiImpl.getInstance().postUserInfo(requestInfo);
                // Dismissed before the result check so the loading dialog closes on both success
                // and failure.
                NormalProgressDialog.stopLoading();

                if (body == null || body.getCode() != 200) {
                    userInfo.setAdvantage(previousAdvantage);
                    showErrorToast();
                    return;
                }
                // No value extra is returned in edit mode; the saved text stays in the cached
                // user's info object.
                MyAdvantageActivity.this.setResult(RESULT_OK, new Intent());
                finish();
        }).start();
    }

}
