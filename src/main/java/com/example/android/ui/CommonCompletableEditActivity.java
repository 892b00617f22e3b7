/*
 * Lets the user edit one text value passed in by the launching Intent, with a live length counter
 * and, when an esIndex extra is given, keyword suggestions fetched on a background pool. onCreate
 * binds views in init, reads extras and limits in initData, then wires the watcher and click
 * handlers in initListener; each step relies on fields the previous one sets. The edited value
 * goes back to the caller as the "name" extra with RESULT_OK, either from the OK button after
 * validation or directly from a tapped suggestion. Back asks for confirmation when the text
 * differs from the starting value.
 */
package com.example.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.adapter.KeywordAdapter;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.ElasticSearchApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonCompletableEditActivity extends EpinBaseActivity {
  public AutoCompleteTextView actv_msg;
  public ListView lv_keyword;
  public TextView tv_count, tv_total, tv_type, tv_note, tv_ok;
  /**
   * limit is the maximum count and minLimit the minimum; both come from extras, and an absent or
   * zero limit falls back to DEFAULT_LIMIT.
   */
  public int limit, minLimit;
  /**
   * allowMixCount selects counting through StringUtil.getCount with a minimum checked on
   * getCountEnglishLetters; when false, plain String length is used for both bounds.
   */
  public boolean allowEmpty, allowMixCount;
  /**
   * Starting text, compared in back to decide whether leaving needs confirmation.
   */
  public String oldValue = "";
  public static final String TAG = "AutoComplete";
  public static final int DEFAULT_LIMIT = 20;
  public KeywordAdapter keywordAdapter;
  public String esIndex;
  /**
   * Cleared just before a picked suggestion is written into the field, so the watcher neither
   * recounts nor starts another search for that text.
   */
  public boolean triggerAutoFill = true;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the base activity's isResuming flag is set, setup is skipped and no views are bound.
    if (isResuming.get()) return;
    setContentView(com.example.jobAndroid.R.layout.activity_common_completable_edit);
    init();
    initData();
    initListener();
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      limit = intent.getExtras().getInt("limit");
      // A missing limit extra reads as 0, so e.g. tv_total shows "/20" from DEFAULT_LIMIT.
      if (limit == 0) limit = DEFAULT_LIMIT;
      if (intent.getBooleanExtra("willSubmit", false)) tv_ok.setText("保存");
      minLimit = intent.getIntExtra("minLimit", 0);
      // Defaults to true, so mixed counting is used unless the caller turns it off.
      allowMixCount = intent.getBooleanExtra("allowMixCount", true);
      tv_total.setText("/" + limit);
      tv_type.setText(intent.getExtras().getString("type"));
      actv_msg.setHint(intent.getExtras().getString("hint"));
      allowEmpty = intent.getExtras().getBoolean("allowEmpty");
      String name = intent.getExtras().getString("name");
      esIndex = intent.getStringExtra("esIndex");
      oldValue = name;
      // An empty starting value shows 0 without calling checkTextLength, red unless empty input is
      // allowed.
      if (name == null || name.isEmpty()) {
        tv_count.setText("0");
        if (!allowEmpty) tv_count.setTextColor(Color.RED);
        else tv_count.setTextColor(getResources().getColor(R.color.colorGreen));
      } else {
        // The watcher is attached only later in initListener, so setting the starting text below
        // triggers no recount or search.
        int count = checkTextLength(name, name.length());
        tv_count.setText(String.valueOf(count));
        actv_msg.setText(intent.getExtras().getString("name"));
      }

      String note = intent.getStringExtra("note");
      if (!TextUtils.isEmpty(note)) {
        tv_note.setText(note);
        tv_note.setVisibility(View.VISIBLE);
      }
    }
    actv_msg.requestFocus();
    // The adapter starts empty and is refilled by changeData whenever a search succeeds.
    keywordAdapter = new KeywordAdapter(this, new ArrayList<>());
    lv_keyword.setAdapter(keywordAdapter);
  }

  /**
   * Returns the count to show and colours tv_count red when out of range, green otherwise. With
   * allowMixCount the count is StringUtil.getCount(text) and defaultCount is ignored; the lower
   * bound compares getCountEnglishLetters with twice minLimit, so minLimit 3 needs at least 6.
   * Without it, defaultCount is the count and is checked directly against minLimit and limit.
   */
  private int checkTextLength(String text, int defaultCount) {
    int count = defaultCount;
    if (allowMixCount) {
      count = StringUtil.getCount(text);
      if ((count == 0 && !allowEmpty)
          || count > limit
          || StringUtil.getCountEnglishLetters(text) < minLimit * 2) {
        tv_count.setTextColor(Color.RED);
      } else {
        tv_count.setTextColor(getResources().getColor(R.color.colorGreen));
      }
    } else {
      if ((count == 0 && !allowEmpty) || count > limit || count < minLimit) {
        tv_count.setTextColor(Color.RED);
      } else {
        tv_count.setTextColor(getResources().getColor(R.color.colorGreen));
      }
    }
    return count;
  }

  private void initListener() {
    actv_msg.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // False only after a suggestion is chosen, making that handler's setText a no-op here.
        if(!triggerAutoFill){
          return;
        }
        String text = actv_msg.getText().toString();
        int length = text.length();
        int count1 = checkTextLength(text, length);
        tv_count.setText("" + count1);
        // Without an esIndex the counter still updates but no suggestion search runs.
        if (TextUtils.isEmpty(esIndex)) {
          return;
        }
        // Whitespace-only text hides the suggestion list instead of searching.
        if (!text.trim().isEmpty()) {
          lv_keyword.setVisibility(View.VISIBLE);
          // The task rereads the field text when it runs rather than using the text captured
          // above.
          ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<List<KeywordResponse>> keywordList;
            String keyword = actv_msg.getText().toString();
            // The "company" index goes through the company API with the user's token; any other
            // index uses the generic keyword search with that index name.
            if ("company".equals(esIndex)) {
              keywordList = CompanyApiImpl.getInstance().searchCompanyItem(UserData.INSTANCE.getToken(), keyword);
            } else {
              keywordList = ElasticSearchApiImpl.getInstance().keywordSearch(keyword, esIndex);
            }
            // Stops when authenticationValid rejects the response code; only code 200 updates the
            // list, and the adapter change is posted back to the UI thread.
            if (!Utility.authenticationValid(CommonCompletableEditActivity.this, keywordList.getCode())) {
              return;
            }

            if (keywordList.getCode() == 200) {
              List<KeywordResponse> keywordValues = keywordList.getData();
              Log.e(TAG, "根据" + keyword + "匹配到的结果集:" + keywordValues);
              runOnUiThread(() -> {
                if (keyword.equals(actv_msg.getText().toString())) keywordAdapter.changeData(keywordValues);
              });
            }
          });
        } else {
          lv_keyword.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Choosing from the field's own dropdown returns that item's text immediately, with no
    // validation and no listIndex.
    actv_msg.setOnItemClickListener((parent, view, position, id) -> {
      TextView tvSimpleItem = (TextView) view.findViewById(com.example.jobAndroid.R.id.tv_simple_item);
      Intent intent = new Intent();
      intent.putExtra("name", String.valueOf(tvSimpleItem.getText()));
      setResult(RESULT_OK, intent);
      finish();
    });

    Utility.showSoftBoard(this);
    // Checks run in order: length bounds, then emptiness, then format by editType; the first
    // failure shows a toast and keeps the screen open.
    tv_ok.setOnClickListener(view -> {
      if (!Utility.isValidClick()) {
        return;
      }
      String text = actv_msg.getText().toString();
      if (allowMixCount) {
        // The upper bound here uses Utility.getCount on the field, while the lower bound needs
        // getCountEnglishLetters of at least twice minLimit, e.g. 4 for minLimit 2.
        if (Utility.getCount(actv_msg) > limit) {
          Utility.showToastMsg("最多不能超过" + limit + "个字", CommonCompletableEditActivity.this);
          return;
        } else if (StringUtil.getCountEnglishLetters(text) < minLimit * 2) {
          Utility.showToastMsg("最少不能小于" + minLimit + "个字", CommonCompletableEditActivity.this);
          return;
        }
      } else {
        // Raw String length, so every character counts as one.
        int length = text.length();
        if (length > limit) {
          Utility.showToastMsg("最多不能超过" + limit + "个字", CommonCompletableEditActivity.this);
          return;
        } else if (length < minLimit) {
          Utility.showToastMsg("最少不能小于" + minLimit + "个字", CommonCompletableEditActivity.this);
          return;
        }
      }

      // Whitespace-only text can pass the length checks when minLimit is 0 but is rejected here
      // unless allowEmpty.
      if (!allowEmpty && text.trim().isEmpty()) {
        Utility.showToastMsg("输入内容不能为空", CommonCompletableEditActivity.this);
        return;
      }

      String editType = getIntent().getExtras().getString("editType");
      // A null EditType skips format validation, so any text within the bounds is accepted.
      EditType type = EditType.fromValue(editType);
      if (type != null && !StringUtil.isValidType(type, text)) {
        String tipMsg = "请输入正确格式的" + type.chineseValue();
        // NAME and COMPANY replace the generic format message with their own range wording.
        if (type == EditType.NAME) tipMsg = "姓名应为2-12个汉字或4-24个字母";
        if (type == EditType.COMPANY) tipMsg = "公司名称应为2-46个汉字或4-92个字母";
        Utility.showToastMsg(tipMsg, this);
        return;
      }

      Intent intent = new Intent();
      intent.putExtra("name", text);
      // Echoes the listIndex extra back, 0 when absent.
      intent.putExtra("listIndex", getIntent().getExtras().getInt("listIndex"));
      setResult(RESULT_OK, intent);
      finish();
    });
    // A tapped suggestion is written into the field and returned at once, skipping the OK button's
    // checks.
    lv_keyword.setOnItemClickListener((parent, view, position, id) -> {
      triggerAutoFill = false;
      KeywordResponse item = (KeywordResponse) keywordAdapter.getItem(position);
      actv_msg.setText(item.getContent());
      Intent intent = new Intent();
      intent.putExtra("name", item.getContent());
      intent.putExtra("listIndex", getIntent().getExtras().getInt("listIndex"));
      setResult(RESULT_OK, intent);
      finish();
    });
  }

  private void init() {
    actv_msg = (AutoCompleteTextView) findViewById(com.example.jobAndroid.R.id.actv_msg);
    lv_keyword = (ListView) findViewById(com.example.jobAndroid.R.id.lv_keyword);
    tv_count = (TextView) findViewById(com.example.jobAndroid.R.id.tv_count);
    tv_total = (TextView) findViewById(com.example.jobAndroid.R.id.tv_count_total);
    tv_type = (TextView) findViewById(com.example.jobAndroid.R.id.tv_type);
    tv_note = (TextView) findViewById(com.example.jobAndroid.R.id.tv_note);
    tv_ok = (TextView) findViewById(com.example.jobAndroid.R.id.tv_ok);
  }

  @Override
  public void back(View view) {
    // Confirmation appears only for non-empty text that differs from oldValue; clearing the field
    // exits without asking.
    String newValue = actv_msg.getText().toString();
    if (newValue.length() > 0 && !newValue.equals(oldValue)) {
      Dialog dialog = new EaseAlertDialog(this, null, "修改内容未保存,确定退出？", null,
          (confirmed, bundle) -> {
            if (confirmed) {
              finish();
            }
          }, true);
      dialog.show();
      dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
    } else {
      finish();
    }
  }

  /**
   * On ACTION_DOWN outside the focused EditText the keyboard is hidden before normal dispatch.
   * Other actions go to the window first and fall back to onTouchEvent, bypassing
   * super.dispatchTouchEvent.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
   * True only when v is an EditText and the touch lies outside its rectangle in window
   * coordinates; the comparisons are strict, so a touch exactly on an edge counts as outside and
   * hides the keyboard.
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      if (event.getX() > left
          && event.getX() < right
          && event.getY() > top
          && event.getY() < bottom) {
        // 点击EditText的事件，忽略它。
        return false;
      } else {
        return true;
      }
    }
    return false;
  }
}
