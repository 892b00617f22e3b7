/*
 * Lets the signed-in account pick which greeting to use, turn greetings on or off, and add one
 * custom greeting. Role 1 works on the UserData profile and role 2 on the RecruiterData profile.
 * initData reads the cached profile and builds the list: the stored items plus a trailing id-999
 * entry for saved custom text. It then highlights the current greeting. Item taps, the switch row
 * and the dialog's confirm button each send a profile update on the network thread pool, through
 * patchUserInfo or patchRecruiterInfo. Only after a 200 response are the cached profile, the
 * switch and the list changed, on the UI thread, so the screen follows the server.
 */
package com.example.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.GreetingAdapter;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.GreetingItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;

import java.util.List;

public class GreetingActivity extends EpinBaseActivity {

    public ListView lv_greeting;
    public List<GreetingItem> greetingItems;
    public GreetingAdapter greetingAdapter;
    /**
     * Index in greetingItems of the profile's current greeting; it stays 0 when no item matches.
     */
    public int selectedPosition = 0;

    public SwitchButton switchGreeting;
    /**
     * Status read from the profile in initData, where 1 checks the switch and shows ll_open. Later
     * toggles never write this field, because switchGreetingStatus's parameter of the same name
     * shadows it.
     */
    public int greetingStatus;

    /**
     * ll_open is visible only while the status is 1; ll_switch is the tappable row that toggles
     * the status, since the switch itself is kept disabled.
     */
    public LinearLayout ll_open, ll_switch;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, onCreate stops right after super, so no layout, views or
        // listeners are set up.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_greeting);

        lv_greeting = (ListView)findViewById(R.id.lv_greeting);
        switchGreeting = (SwitchButton)findViewById(R.id.switch_greeting);
        ll_open = (LinearLayout)findViewById(R.id.ll_open);
        ll_switch = (LinearLayout)findViewById(R.id.ll_switch);

        // initData needs the views found above to be non-null.
        initData();
    }


    /**
     * 1 selects UserData and UserApiImpl, 2 selects RecruiterData and RecruiterApiImpl; the
     * background tasks read it too, and any other value makes them send nothing.
     */
    public int role;

    private void initData() {
        if(getIntent()==null) {
            return;
        }



        // Defaults to role 1 when the extra is absent.
        role = getIntent().getIntExtra("role", 1);

        greetingItems = GreetingItemHolder.getInstanceByRole(role).getDataNonNull(this);

        //当前招呼语id
        int oldId = -1;

        // A null anywhere along the cached profile chain is treated as a lost login.
        // authenticationValid gets 401, and initData returns before the adapter and listeners are
        // set, so the list stays empty.
        try {
            greetingStatus = role == 1 ?
                    UserData.INSTANCE.getUser().getUserInfo().getGreetingStatus() :
                    RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getGreetingStatus();

            oldId = role == 1 ?
                    UserData.INSTANCE.getUser().getUserInfo().getGreetingId() :
                    RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getGreetingId();
        } catch(NullPointerException e) {
            Utility.authenticationValid(this, 401);
            return;
        }

        // Any value other than 1 only hides ll_open and does not touch the switch.
        if(greetingStatus == 1) {
            switchGreeting.setChecked(true);
            ll_open.setVisibility(View.VISIBLE);
        } else {
            ll_open.setVisibility(View.GONE);
        }

        // Keeps the switch from reacting to taps; ll_switch's handler changes it only once the
        // server accepts the new status.
        switchGreeting.setEnabled(false);


        greetingAdapter = new GreetingAdapter(this, greetingItems, 0, role);
        lv_greeting.setAdapter(greetingAdapter);

        // Taps that fail the click and network check are dropped; otherwise the highlight moves
        // only after the server accepts the new id.
        lv_greeting.setOnItemClickListener((parent, view, position, id) -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            changeSelectedGreeting(position);
        });


        // Read without the NPE guard because the try above already returned if this profile chain
        // was missing.
        String oldGreetingContent = role == 1 ?
                UserData.INSTANCE.getUser().getUserInfo().getGreetingContent() : RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getGreetingContent();
        int size = greetingItems.size();
        // Only a non-empty list gets the custom entry, and only when saved text exists and the
        // last item is not already id 999, so the entry is never duplicated. Example: three stored
        // items plus saved text "Hello" give four items, with index 3 holding id 999.
        if(size - 1 >= 0) {
            if (!TextUtils.isEmpty(oldGreetingContent) && greetingItems.get(size - 1).getId() != 999) {
                greetingItems.add(GreetingItem.newInstance(999, oldGreetingContent));
            }
        }

        // Takes the first item whose id equals the profile's greeting id; with oldId 999 in the
        // four-item example, selectedPosition becomes 3.
        for(int i=0; i<greetingItems.size(); i++) {
            if(greetingItems.get(i).getId()==oldId) {
                selectedPosition = i;
                break;
            }
        }
        // A match at index 0, or no match, skips select and leaves the adapter as its constructor
        // set it up with argument 0.
        if(selectedPosition > 0) {
            greetingAdapter.select(selectedPosition);
        }

        ll_switch.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // Requests the opposite of what the switch shows: checked sends 0, unchecked sends 1.
            switchGreetingStatus(switchGreeting.isChecked() ? 0 : 1);
        });
    }

    // 切换招呼语开关状态
    private void switchGreetingStatus(int greetingStatus) {
        // Runs off the UI thread with the body {"greetingStatus":n}. The two role branches differ
        // only in where the token and uuid come from, which API is called and which cached profile
        // is updated.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody("{\"greetingStatus\":" + greetingStatus + "}");

            if(role == 1) {
                requestInfo.setToken(UserData.INSTANCE.getToken());
                requestInfo.setUuid(UserData.INSTANCE.getUuid());

                NormalProgressDialog.showLoading(this);
                ResponseBody response = UserApiImpl.getInstance().patchUserInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                // A non-null response that fails authenticationValid ends the task here; a null
                // response falls to the else branch, which passes null to showErrorMsgByResponse.
                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if(response != null
                        && response.getCode() == 200) {
                    // The switch is enabled only around setChecked and disabled again, so it never
                    // stays tappable. The cached status is updated so a later initData shows the
                    // same state.
                    runOnUiThread(() -> {
                        switchGreeting.setEnabled(true);
                        if(greetingStatus == 0) {
                            switchGreeting.setChecked(false);
                        } else {
                            switchGreeting.setChecked(true);
                        }
                        switchGreeting.setEnabled(false);
                        ll_open.setVisibility(greetingStatus == 1 ?
                                View.VISIBLE : View.GONE);
                        UserData.INSTANCE.getUser().getUserInfo().setGreetingStatus(greetingStatus);
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));
                    return;
                }
            }

            if(role == 2) {
                requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(this);
                ResponseBody response = RecruiterApiImpl.getInstance().patchRecruiterInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if(response != null
                        && response.getCode() == 200) {
                    runOnUiThread(() -> {
                        switchGreeting.setEnabled(true);
                        if(greetingStatus == 0) {
                            switchGreeting.setChecked(false);
                        } else {
                            switchGreeting.setChecked(true);
                        }
                        switchGreeting.setEnabled(false);
                        ll_open.setVisibility(greetingStatus == 1 ?
                                View.VISIBLE : View.GONE);
                        RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingStatus(greetingStatus);
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));
                    return;
                }
            }
        });
    }

    private void changeSelectedGreeting(int position) {
        // The id is read on the UI thread before the task starts, so the request uses the item
        // that was tapped. The body is {"greetingId":id}, and on failure the old highlight stays.
        int greetingId = greetingItems.get(position).getId();
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody("{\"greetingId\":" + greetingId +"}");
            if(role == 1) {
                requestInfo.setToken(UserData.INSTANCE.getToken());
                requestInfo.setUuid(UserData.INSTANCE.getUuid());

                NormalProgressDialog.showLoading(this);
                ResponseBody response = UserApiImpl.getInstance().patchUserInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if(response != null
                        && response.getCode() == 200) {
                    // Cache and highlight change together, and only after a 200 response.
                    runOnUiThread(() -> {
                        // 更新greetingid
                        UserData.INSTANCE.getUser().getUserInfo().setGreetingId(greetingId);
                        // 更正用户界面
                        greetingAdapter.select(position);
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));

                }
            }

            if(role == 2) {
                requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(this);
                ResponseBody response = RecruiterApiImpl.getInstance().patchRecruiterInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if(response != null
                        && response.getCode() == 200) {
                    runOnUiThread(() -> {
                        // 更新greetingid
                        RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingId(greetingId);

                        // 更正用户界面
                        greetingAdapter.select(position);
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));

                }
            }
        });
    }

    // 添加自定义招呼语接口
    private void addSelfGreeting(String greeting) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo requestInfo = new RequestInfo();
            // JSONObject.quote wraps the text in quotes and escapes quotes, backslashes and
            // control characters, so user text cannot break the body. Id 999 is the same marker
            // initData uses for the custom entry.
            requestInfo.setRequestBody("{\"greetingId\":999,\"greetingContent\":" + JSONObject.quote(greeting) +"}");
            if(role == 1) {
                requestInfo.setToken(UserData.INSTANCE.getToken());
                requestInfo.setUuid(UserData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(this);
                ResponseBody response = UserApiImpl.getInstance().patchUserInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if (response != null
                        && response.getCode() == 200) {
                    // Storing id 999 with the new text makes the next initData append and select
                    // this custom entry.
                    runOnUiThread(() -> {
                        UserData.INSTANCE.getUser().getUserInfo().setGreetingContent(greeting);
                        UserData.INSTANCE.getUser().getUserInfo().setGreetingId(999);
                        // Each successful add replaces the trailing 999 entry, if any, with the
                        // new text.
                        if (!greetingItems.isEmpty() && greetingItems.get(greetingItems.size() - 1).getId() == 999) {
                            greetingItems.remove(greetingItems.size() - 1);
                        }
                        greetingItems.add(GreetingItem.newInstance(999, greeting));
                        // The same list is handed back to the adapter, the last index (the new 999
                        // item) is highlighted and the view redrawn. Example: [a, b, c, 999 old]
                        // becomes [a, b, c, 999 new] with index 3 selected.
                        greetingAdapter.setData(greetingItems);
                        greetingAdapter.select(greetingItems.size() - 1);
                        greetingAdapter.notifyDataSetChanged();
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));
                }
            }

            if(role == 2) {
                requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(this);
                ResponseBody response = RecruiterApiImpl.getInstance().patchRecruiterInfo(requestInfo);
                NormalProgressDialog.stopLoading();

                if(response != null && !Utility.authenticationValid(this, response.getCode())) {
                    return;
                }

                if (response != null
                        && response.getCode() == 200) {
                    // Mirrors the role-1 success path but writes the RecruiterData profile.
                    runOnUiThread(() -> {
                        RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingContent(greeting);
                        RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingId(999);
                        if (!greetingItems.isEmpty() && greetingItems.get(greetingItems.size() - 1).getId() == 999) {
                            greetingItems.remove(greetingItems.size() - 1);
                        }
                        greetingItems.add(GreetingItem.newInstance(999, greeting));
                        greetingAdapter.setData(greetingItems);
                        greetingAdapter.select(greetingItems.size() - 1);
                        greetingAdapter.notifyDataSetChanged();
                    });
                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(response, this));
                }
            }
        });
    }

    public void onGreetingShow(View view) {
        // Builds the custom-greeting dialog; the confirm button validates the text before anything
        // is sent.
        View dialogView = View.inflate(this, R.layout.greeting_dialog, null);
        TextView tv_ok = (TextView)dialogView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        EditText et_input = (EditText) dialogView.findViewById(R.id.et_input);
        et_input.requestFocus();


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView).create();
        dialog.getWindow().setSoftInputMode(5);
        dialog.show();

        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_ok.setOnClickListener(v -> {
            // Trimming first removes leading and trailing line breaks, so only inner ones are
            // rejected: "Hi\n" passes as "Hi", while "Hi\nthere" shows a toast and keeps the
            // dialog open.
            if(et_input.getText().toString().trim().contains("\n")) {
                Utility.showToastMsg("自定义招呼语不能包含换行符", this);
                return;
            }
            // Utility.getCount's result must lie in 2..30 inclusive; 1 or 31 shows a toast and
            // keeps the dialog open.
            int count = Utility.getCount(et_input);
            if(count <2 || count > 30) {
                Utility.showToastMsg("自定义招呼语应在2-30个汉字之间", this);
                return;
            }
            if(!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // The trimmed text is sent and the dialog closes at once without waiting for the
            // response; on failure addSelfGreeting shows the error and the list is left unchanged.
            addSelfGreeting(et_input.getText().toString().trim());
            dialog.dismiss();
        });
    }
}
