/*
 * Shows a selectable list of greetings, marking the row at index selected, and lets the user edit
 * or delete a custom greeting. An item with id 999 is drawn as the custom slot: if its content is
 * empty, the Activity's add button shows; otherwise edit and delete controls appear. Both edit and
 * delete call changeSelfGreeting. That method patches the profile on a network thread through the
 * user API or the recruiter API, chosen by role. Then, on the UI thread, it replaces or removes
 * the last list item and updates the cached profile. Deleting while the custom row is selected
 * moves the selection back to the first item.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import org.json.JSONObject;

import java.util.List;

public class GreetingAdapter extends BaseAdapter {

    public List<GreetingItem> data;
    public Activity context;
    public LayoutInflater inflater;
    /**
     * Index of the row that shows the select marker. select() changes it and redraws the list.
     */
    public int selected = 0;
    /**
     * With role 1, changeSelfGreeting uses UserData and the user API; with role 2, it uses
     * RecruiterData and the recruiter API. Any other value sends no request.
     */
    public int role;

    /**
     * Takes the new custom text, or an empty string to delete it. The list size, the first item's
     * id and the hasName flag are read on the worker thread before the request. The UI-thread
     * callback then uses this same snapshot.
     */
    private void changeSelfGreeting(String name) {
        boolean hasName = !TextUtils.isEmpty(name);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() ->{
            RequestInfo<String> requestInfo = new RequestInfo<>();
            String request;
            int size = data.size();
            // Requires a non-empty list. This id becomes the chosen greeting when a deleted custom
            // greeting was selected.
            int id = data.get(0).getId();
            if (hasName) {
                // JSONObject.quote escapes the text and wraps it in quotes, so the hand-built body
                // stays valid JSON.
                request = "{\"greetingContent\":" + JSONObject.quote(name) + "}";
            } else {
                // Deleting while the last row is selected also sends greetingId. Example: with 4
                // rows and selected 3, the body carries the first item's id and an empty
                // greetingContent.
                if (selected == size - 1) {
                    request = "{\"greetingId\":" + id + ",\"greetingContent\":" + JSONObject.quote(name) + "}";
                } else {
                    request = "{\"greetingContent\":" + JSONObject.quote(name) + "}";
                }
            }
            requestInfo.setRequestBody(request);
            if (role == 1) {
                requestInfo.setToken(UserData.INSTANCE.getToken());
                requestInfo.setUuid(UserData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(context);
                ResponseBody<?> responseBody = UserApiImpl.getInstance().patchUserInfo(requestInfo);
                NormalProgressDialog.stopLoading();
                // A non-null response whose code fails authenticationValid stops here with no
                // further handling. A null response falls through to the error branch below.
                if (responseBody != null && !Utility.authenticationValid(context, responseBody.getCode())) {
                    return;
                }
                if (responseBody != null && responseBody.getCode() == 200) {
                    // The list, the selection and the cached profile are changed on the UI thread,
                    // where the adapter's notify calls run.
                    context.runOnUiThread(() -> {

                        UserData.INSTANCE.getUser().getUserInfo().setGreetingContent(name);

                        if (size > 0) {
                            if (hasName) {
                                // Drops the last item and adds a new item with id 999 holding the
                                // text, so the custom slot stays at the end of the list.
                                data.remove(size - 1);
                                data.add(GreetingItem.newInstance(999, name));
                                setData(data);
                            } else {
                                // After the last item is removed, if that row was selected,
                                // selection moves to row 0 and the cached greetingId becomes the
                                // first item's id. select() has already redrawn the list, so the
                                // method returns early.
                                data.remove(size - 1);
                                setData(data);
                                if (selected == size - 1) {
                                    select(0);
                                    UserData.INSTANCE.getUser().getUserInfo().setGreetingId(id);
                                    return;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    context.runOnUiThread(() -> {
                        Utility.showErrorMsgByResponse(responseBody, context);
                    });
                }
            }

            if (role == 2) {
                // Same flow as the role 1 branch, but with the recruiter's token, uuid, cached
                // profile and patch endpoint.
                requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                NormalProgressDialog.showLoading(context);
                ResponseBody<?> responseBody = RecruiterApiImpl.getInstance().patchRecruiterInfo(requestInfo);
                NormalProgressDialog.stopLoading();
                if (responseBody != null && !Utility.authenticationValid(context, responseBody.getCode())) {
                    return;
                }
                if (responseBody != null && responseBody.getCode() == 200) {
                    context.runOnUiThread(() -> {

                        RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingContent(name);
                        if (hasName) {
                            data.remove(size - 1);
                            data.add(GreetingItem.newInstance(999, name));
                            setData(data);
                        } else {
                            data.remove(size - 1);
                            setData(data);
                            if (selected == size - 1) {
                                select(0);
                                RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setGreetingId(id);
                                return;
                            }
                        }

                        notifyDataSetChanged();
                    });
                } else {
                    context.runOnUiThread(() -> {
                        Utility.showErrorMsgByResponse(responseBody, context);
                    });
                }
            }


        });
    }

    /**
     * selected is the index marked at start. data is kept by reference, so changeSelfGreeting
     * edits the caller's list.
     */
    public GreetingAdapter(Activity context, List<GreetingItem> data, int selected, int role) {
        this.data = data;
        this.context = context;
        this.selected = selected;
        this.role = role;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<GreetingItem> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; the adapter has no separate stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GreetingItem item = (GreetingItem) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.greeting_item, null);
        }
        // Rows are recycled through convertView, so every view toggled below is set in both the
        // custom and the preset branch.
        TextView contentTV = (TextView) convertView.findViewById(R.id.tv_content);
        View selectV = convertView.findViewById(R.id.select);
        // 设置选中
        if (selected == position) {
            selectV.setVisibility(View.VISIBLE);
        } else {
            selectV.setVisibility(View.INVISIBLE);
        }
        contentTV.setText(item.getContent());

        LinearLayout selfGreetings = (LinearLayout) convertView.findViewById(R.id.ll_self);
        RelativeLayout defaultGreeting = (RelativeLayout) convertView.findViewById(R.id.rl_content);
        View splitter = convertView.findViewById(R.id.splitter);
        // bottom_splitter and bt_add are looked up in the Activity, not in the row, so the custom
        // row also toggles views outside the list.
        View bottomSplitter = context.findViewById(R.id.bottom_splitter);

        if (item.getId() == 999) {
            selfGreetings.setVisibility(View.VISIBLE);

            View addV = context.findViewById(R.id.bt_add);
            View deleteV = convertView.findViewById(R.id.iv_delete);
            View editV = convertView.findViewById(R.id.iv_edit);
            // An empty custom slot hides its greeting text and shows the add button and the bottom
            // splitter instead.
            if (TextUtils.isEmpty(item.getContent())) {
                splitter.setVisibility(View.GONE);
                bottomSplitter.setVisibility(View.VISIBLE);
                defaultGreeting.setVisibility(View.GONE);
                addV.setVisibility(View.VISIBLE);

            } else {
                splitter.setVisibility(View.VISIBLE);
                bottomSplitter.setVisibility(View.GONE);
                defaultGreeting.setVisibility(View.VISIBLE);
                addV.setVisibility(View.GONE);
                editV.setOnClickListener(v -> {

                    View view = View.inflate(context, R.layout.greeting_dialog, null);
                    View ok = view.findViewById(R.id.tv_ok);
                    View cancel = view.findViewById(R.id.tv_cancel);
                    EditText input = view.findViewById(R.id.et_input);
                    input.setText(item.getContent());
                    input.requestFocus();

                    final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
                    // Keeps the soft keyboard visible when the dialog opens, because the input
                    // already has focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.show();
                    cancel.setOnClickListener(v1 -> {
                        dialog.dismiss();
                    });

                    ok.setOnClickListener(v12 -> {
                        // Checks run in this order: a newline anywhere in the trimmed text is
                        // rejected first, then Utility.getCount must be between 2 and 30, then the
                        // network check. Only when all three pass does the patch start and the
                        // dialog close.
                        if (input.getText().toString().trim().contains("\n")) {
                            Utility.showToastMsg("自定义招呼语不能包含换行符", context);
                            return;
                        }
                        int count = Utility.getCount(input);
                        if (count < 2 || count > 30) {
                            Utility.showToastMsg("自定义招呼语应在2-30个汉字之间", context);
                            return;
                        }
                        if (!Utility.isValidClickWithNetWorkCheck(context)) {
                            return;
                        }
                        changeSelfGreeting(input.getText().toString().trim());
                        dialog.dismiss();
                    });
                });
                deleteV.setOnClickListener(v -> {
                    // Asks for confirmation first. On confirm, and with a working network, it
                    // sends an empty greeting and shows the add button at once, before the server
                    // replies.
                    EaseAlertDialog alertDialog = new EaseAlertDialog(context, null, "确认删除自定义招呼语吗？", null, (confirmed, bundle) -> {
                        if (confirmed) {

                            if (!Utility.isValidClickWithNetWorkCheck(context)) {
                                return;
                            }

                            changeSelfGreeting("");

                            addV.setVisibility(View.VISIBLE);
                        }
                    }, true);
                    alertDialog.show();
                    alertDialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
                });
            }

        } else {
            // Preset greetings show their content and the bottom splitter, and hide the custom
            // edit area.
            splitter.setVisibility(View.GONE);
            bottomSplitter.setVisibility(View.VISIBLE);
            defaultGreeting.setVisibility(View.VISIBLE);
            selfGreetings.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference and does not notify. changeSelfGreeting passes in the same list it
     * just edited and triggers its own redraw.
     */
    public void setData(List<GreetingItem> data) {
        this.data = data;
    }
}
