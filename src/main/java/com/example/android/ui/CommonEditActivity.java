/*
 * Plain text editor screen: reads limit, title, hint and starting value from the Intent, keeps a
 * live count in tv_count, and on OK validates and returns the text as the "name" extra with
 * RESULT_OK. Setup runs init, initData, then initListener, so the starting text set in initData
 * fires no watcher. A type of "我的职务" adds a two-character minimum, and back asks before discarding
 * a changed non-empty value.
 */
package com.example.android.ui;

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

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class CommonEditActivity extends EpinBaseActivity {
  public EditText et_msg;
  public TextView tv_count, tv_total, tv_title, tv_note, tv_ok;
  public Button bt_back;
  public int limit;
  public String oldValue = "";
  public static final int DEFAULT_LIMIT = 20;
  /**
   * Overwritten in initData by the allowEmpty extra, which reads false when absent.
   */
  public boolean allowEmpty = true;
  /**
   * Holds the "type" extra, also shown as the title; the value "我的职务" enables the two-character
   * minimum in every check.
   */
  public String type = "";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isResuming.get()) return;
    setContentView(R.layout.activity_common_edit);
    init();
    initData();
    initListener();
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      limit = intent.getExtras().getInt("limit");
      // A missing or zero limit falls back to DEFAULT_LIMIT, e.g. "/20".
      if (limit == 0) limit = DEFAULT_LIMIT;
      if (intent.getBooleanExtra("willSubmit", false)) tv_ok.setText("保存");
      tv_total.setText("/" + limit);
      type = intent.getExtras().getString("type");
      tv_title.setText(type);
      et_msg.setHint(intent.getExtras().getString("hint"));
      String name = intent.getExtras().getString("name");
      oldValue = name;
      allowEmpty = intent.getExtras().getBoolean("allowEmpty");
      // The starting count comes from StringUtil.getCount on the extra, while later counts use
      // Utility.getCount on the field.
      tv_count.setText(String.valueOf(StringUtil.getCount(name)));
      et_msg.setText(intent.getExtras().getString("name"));
      boolean hasUnderLine = intent.getBooleanExtra("hasUnderLine",false);
      if(hasUnderLine) {
        et_msg.setBackground(getDrawable(R.drawable.et_underline));
      }
      // Red when over the limit, empty while empty is not allowed, or a "我的职务" value under 2 raw
      // characters.
      if (Utility.getCount(et_msg) > limit ||
          (!allowEmpty && et_msg.getText().toString().isEmpty() ||
              (type.equals("我的职务") && et_msg.length() < 2))) { //职务最少不能小于两个字
        tv_count.setTextColor(Color.RED);
      } else {
        tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
      }

      if (intent.getExtras().getBoolean("hasUnderLine")) {
        et_msg.setBackgroundResource(R.drawable.et_underline);
      }

      String note = intent.getExtras().getString("note");
      // Shown whenever the extra is present, even if it is empty.
      if (note != null) {
        tv_note.setText(note);
        tv_note.setVisibility(View.VISIBLE);
      }
    }
    et_msg.requestFocus();
  }

  private void initListener() {
    et_msg.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recounts on every change and applies the same three red conditions as initData.
        int count1 = Utility.getCount(et_msg);
        tv_count.setText("" + count1);
        if (count1 > limit ||
            ((!allowEmpty && count1 == 0) || (type.equals("我的职务") && et_msg.length() < 2))) {//不符合要求时显示红色
          tv_count.setTextColor(Color.RED);
        } else {
          tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    Utility.showSoftBoard(this);
    tv_ok.setOnClickListener(view -> {
      if (!Utility.isValidClick()) {
        return;
      }
      String name = et_msg.getText().toString();
      String error = "";
      // Only the first failing check sets the message: the "我的职务" minimum, then the limit, then
      // emptiness; only a passing value returns a result.
      if (type.equals("我的职务") && et_msg.length() < 2) {
        error = "最少不能小于2个字";
      } else if (Utility.getCount(et_msg) > limit) {
        error = "最多不能超过" + limit + "个字";
      } else if (!allowEmpty && name.isEmpty()) {
        // A "工作内容" title gets its own empty message; any other title uses the generic wording.
        error = tv_title.getText().toString().equals("工作内容") ? "工作内容" : "输入内容";
        error += "不能为空";
      } else {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
        return;
      }
      Utility.showToastMsg(error, CommonEditActivity.this);
    });
  }

  private void init() {
    et_msg = (EditText) findViewById(R.id.et_msg);
    tv_count = (TextView) findViewById(R.id.tv_count);
    tv_total = (TextView) findViewById(R.id.tv_count_total);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_note = (TextView) findViewById(R.id.tv_note);
    bt_back = (Button) findViewById(R.id.bt_return);
    tv_ok = (TextView) findViewById(R.id.tv_ok);
  }

  @Override
  public void back(View view) {
    String newValue = et_msg.getText().toString();
    // Confirmation appears only for non-empty text that differs from oldValue.
    if (newValue.length() > 0 && !newValue.equals(oldValue)) {
      Dialog dialog = new EaseAlertDialog(this, null, "修改内容未保存,确定退出？", null,
          (confirmed, bundle) -> {
            if (confirmed) {
              finish();
            }
          }, true);
      dialog.show();
      dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
    } else {
      finish();
    }
  }
}
