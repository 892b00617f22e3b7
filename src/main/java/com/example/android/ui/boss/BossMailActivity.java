/*
 * Edits an email address that is passed in and returns it. The field is filled from the "value"
 * extra. A counter shows the length against MAX_COUNT and is updated on every text change. On
 * confirm, the text goes back under "name" with RESULT_OK, unless it is non-empty and fails the
 * checks.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.easeui.R;

public class BossMailActivity extends EpinBaseActivity {

    public Button bt_back; //返回
    public EditText et_mail;
    public TextView tv_ok;
    public TextView tv_count;
    /**
     * Caps the address length. It is used both to color the counter and to reject the address on
     * confirm.
     */
    public static final int MAX_COUNT = 64;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            et_mail.setText(intent.getExtras().getString("value"));
        }
        refreshCountFormat();
    }

    /**
     * Only the digits before the slash are colored. For example, 70 characters gives "70/64", and
     * span 0 to 2 turns "70" red. Forty characters gives "40/64" in green.
     */
    private void refreshCountFormat() {
        int count = et_mail.getText().toString().length();
        String format = count + "/" + MAX_COUNT;
        int color = count > MAX_COUNT
                ? Color.RED : getResources().getColor(R.color.colorGreen);
        SpannableString spannableString = new SpannableString(format);
        tv_count.setText(SpannableUtils.setTextColor(spannableString, color,
                0, format.indexOf("/")));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            // 恢复中时跳过初始化
            return;
        }
        setContentView(com.example.jobAndroid.R.layout.activity_boss_mail);
        bt_back = findViewById(com.example.jobAndroid.R.id.bt_back);
        et_mail = findViewById(com.example.jobAndroid.R.id.et_mail);
        tv_ok = findViewById(com.example.jobAndroid.R.id.tv_ok);
        tv_count = findViewById(com.example.jobAndroid.R.id.tv_count);

        initData();
        tv_ok.setOnClickListener(view -> {
            if(!Utility.isValidClick()) return;
            String content = et_mail.getText().toString();
            // An empty field skips the checks and still returns an empty string as the result.
            if (!content.isEmpty()) {
                if (!(StringUtil.isValidEmail(content)) ||
                        content.length() > MAX_COUNT) {
                    // The activity stays open so the user can correct the address.
                    Utility.showToastMsg("请输入合法的邮箱地址",
                            BossMailActivity.this);
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("name", content);
            setResult(RESULT_OK, intent);
            finish();
        });
        et_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // TextView 显示内容发生改变前的回调 
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //TextView 显示内容发生改变时的回调
                refreshCountFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当最终内容确定后的回调
            }
        });
        // Focus is requested before the soft keyboard is shown, so the keyboard opens on the email
        // field.
        et_mail.requestFocus();
        Utility.showSoftBoard(BossMailActivity.this);
    }
}
