/*
 * Lets a user enter or edit one work-experience entry (company, start and end month, job type, job
 * name, skill tags, work content) and post it to the server before moving on to the education
 * screen. Each field opens a picker screen or a year-month dialog, and the result comes back
 * through onActivityResult or a dialog listener. Every accepted change is copied from the text
 * views into a fresh WorkExperience and saved as a JSON draft in shared preferences, keyed by the
 * user's uuid. On startup the first server-side record is used if the user has one, and the draft
 * is cleared; otherwise the draft is loaded. The text views are the single source of truth:
 * initValueFromFields reads them for both drafts and submission.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.fragment.YearMonthDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.CommonEditActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.JobTagActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WorkExperienceActivity extends EpinBaseActivity {
    /**
     * Field views filled by initData. Their text is what isDataCompleted, checkDataCompletion and
     * initValueFromFields read.
     */
    public TextView tv_company, tv_experience_start, tv_experience_end, tv_job, tv_job_name, tv_skill, tv_content;
    public Button bt_next;
    /**
     * Currently selected job type. Its id becomes positionType, and a positive id is required
     * before skill tags can be picked.
     */
    public Item item;
    /**
     * Skill tags passed to and returned from the tag picker. refreshTagValue keeps the list in
     * step with tv_skill.
     */
    public ArrayList<String> tagValues;
    public Button bt_return;
    /**
     * Record loaded in initData, either the user's first stored experience or the local draft. It
     * may stay null when neither exists.
     */
    public WorkExperience workExperience;
    public User user;
    public TextView tv_next;
    public LinearLayout ll_dynamic;
    public static final String TAG = "WorkExperienceActivity";
    // 当前年
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Request codes used below: 1 company, 2 job type, 3 skills, 4 work content, 5 job name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited isResuming flag is set, all setup after super.onCreate is skipped, so
        // no views or listeners are bound in that pass.
        if (isResuming.get()) {
            return;
        }
        // Must exist before initData, because refreshTagValue fills this list.
        tagValues = new ArrayList<>();
        setContentView(R.layout.activity_work_experience);
        initData();

        // Writes 1 under a per-uuid registration-status key, but only when a uuid is available.
        if (user != null && user.getUserInfo() != null &&  !TextUtils.isEmpty(user.getUserInfo().getUuid())){
            SharedPreUtil.putInt(this, "user_reg_status_" + user.getUserInfo().getUuid(),1);
        }

        //公司
        tv_company.setOnClickListener(v -> {
            // Every click handler starts with the same validity-and-network check and does nothing
            // when it fails.
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent = new Intent(WorkExperienceActivity.this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "公司名称");
            intent.putExtra("hint", "输入公司名称");
            intent.putExtra("editType", EditType.COMPANY);
            intent.putExtra("name", tv_company.getText().toString());
            intent.putExtra("esIndex", "company");
            // Company name is limited to 2 to 46 characters. The suggestion list comes from the
            // company string-array resource.
            intent.putExtra("limit", 46);
            intent.putExtra("minLimit", 2);
            intent.putExtra("data", getResources().getStringArray(R.array.company));
            startActivityForResult(intent, 1);
        });

        //职位类型
        tv_job.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent = new Intent(WorkExperienceActivity.this, JobTypeActivity.class);
            // Passes the current job type id so the picker can preselect it. Result code 2 is
            // handled in onActivityResult.
            if (item != null) {
                intent.putExtra("jobTypeId", item.getId());
            }
            startActivityForResult(intent, 2);
        });

        //职位名称
        tv_job_name.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent = new Intent(WorkExperienceActivity.this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "职位名称");
            intent.putExtra("name", tv_job_name.getText().toString());
            intent.putExtra("limit", 12);
            // Job name may be left empty, and isDataCompleted does not require it.
            intent.putExtra("allowEmpty", true);
            intent.putExtra("hasUnderLine", true);
            startActivityForResult(intent, 5);
        });

        //技能
        tv_skill.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            // A job type with an id above zero must be chosen first, since tags are looked up per
            // job id; otherwise only a toast is shown.
            if (item != null && item.getId() > 0) {
                Intent intent = new Intent(WorkExperienceActivity.this, JobTagActivity.class);
                intent.putExtra("jobId", item.getId());
                intent.putStringArrayListExtra("tagValues", tagValues);
                startActivityForResult(intent, 3);
            } else {
                Utility.showToastMsg("请先选择职位类型", WorkExperienceActivity.this);
            }
        });

        //工作内容
        tv_content.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent = new Intent(WorkExperienceActivity.this, CommonEditActivity.class);
            intent.putExtra("type", "工作内容");
            intent.putExtra("hint", "1. 根据公司市场推广战略和目标，负责制定App/\u00a0Web产品推广拉新策略和执行方案，并根据效果持续优化\n2. 前期负责推广方案的落地执行，并达成推广拉新目标\n3. 后期负责推广团队建设及目标达成\n4. 负责维护良好的客户关系");
            intent.putExtra("name", tv_content.getText().toString());
            intent.putExtra("limit", 1000);
            startActivityForResult(intent, 4);
        });

        //开始日期
        tv_experience_start.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            // The listener is attached after show(); it only fires on a later user confirmation,
            // so the order is harmless.
            YearMonthDialogFragment fragment = new YearMonthDialogFragment();
            fragment.setName("开始时间");
            fragment.setValue(tv_experience_start.getText().toString());
            fragment.show(getSupportFragmentManager(), null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) name -> {
                // Picking the same value again returns early, so no draft write happens.
                if (tv_experience_start.getText().toString().equals(name)) {
                    return;
                }
                tv_experience_start.setText(name);
                WorkExperience workExperience = new WorkExperience();
                initValueFromFields(workExperience);
                saveDraftWorkExpLocal(workExperience);

                // Only enables the button and never disables it; clearing a field here cannot
                // occur, because a chosen month is never empty.
                if (isDataCompleted()) {
                    bt_next.setEnabled(true);
                }
            });
        });

        //结束日期
        tv_experience_end.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            YearMonthDialogFragment fragment = new YearMonthDialogFragment();
            fragment.setName("结束时间");
            fragment.setValue(tv_experience_end.getText().toString());
            // Unlike the start picker, the end picker allows a "now" choice.
            fragment.setAllowNow(true);
            fragment.show(getSupportFragmentManager(), null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) name -> {
                if (tv_experience_end.getText().toString().equals(name)) {
                    return;
                }
                tv_experience_end.setText(name);
                WorkExperience workExperience = new WorkExperience();
                initValueFromFields(workExperience);
                saveDraftWorkExpLocal(workExperience);

                if (isDataCompleted()) {
                    bt_next.setEnabled(true);
                }
            });
        });

        // bt_next is enabled only when isDataCompleted holds, so it checks just the month order
        // before submitting. Both months are compared in yyyy.MM form.
        bt_next.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                Utility.showToastMsg("开始时间不能大于结束时间", WorkExperienceActivity.this);
                return;
            }
            submit();
        });

        // tv_next is always clickable, so it first runs checkDataCompletion, which shakes the
        // first empty field and shows a toast.
        tv_next.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            boolean success = checkDataCompletion();
            if (!success) return;
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                Utility.showToastMsg("开始时间不能大于结束时间", WorkExperienceActivity.this);
                return;
            }
            submit();
        });

        // The return button leaves through back, which opens UserInfoActivity instead of simply
        // finishing.
        bt_return.setOnClickListener(v -> back(null));

        // Runs after initData so that a loaded start month is kept and only an empty one gets a
        // default.
        initDefaultStartWorkTime();
    }

    /**
     * Binds views and fills them from the server record or the draft, then sets the button's
     * enabled state. The item is created here so initValueFromFields never sees null on first use.
     */
    private void initData() {
        item = new Item();
        tv_company = findViewById(R.id.tv_company);
        tv_experience_start = findViewById(R.id.tv_experience_start);
        tv_experience_end = findViewById(R.id.tv_experience_end);
        tv_job = findViewById(R.id.tv_job);
        tv_job_name = findViewById(R.id.tv_job_name);
        tv_skill = findViewById(R.id.tv_skill);
        tv_content = findViewById(R.id.tv_content);

        tv_next = findViewById(R.id.tv_next);

        bt_next = findViewById(R.id.bt_next);
        bt_return = findViewById(R.id.bt_return);
        ll_dynamic = findViewById(R.id.ll_dynamic);
        user = UserData.INSTANCE.getUser();
        // A stored server record wins over the draft, and the draft is then wiped by passing null.
        if (user != null && !user.getWorkExperience().isEmpty()) {
            //1、数据库拿数据
            workExperience = user.getWorkExperience().get(0);
            saveDraftWorkExpLocal(null);//数据库有值，直接清除本地保存的值
        } else {
            // 2、本地拿数据
            workExperience = getDraftWorkExpLocal();
        }

        if (workExperience != null) {
            tv_company.setText(workExperience.getCompanyName());
            tv_experience_start.setText(workExperience.getStartTime());
            tv_experience_end.setText(workExperience.getEndTime());
            int positionType = workExperience.getPositionType();
            //职位类型
            tv_job_name.setText(workExperience.getPositionName());

            // Maps the stored positionType to its display name. If there is no match, the job name
            // is shown in the job-type view instead.
            Map<Integer, String> jobValueMap = JobDataHolder.INSTANCE.getJobValueMap(this);
            String value = jobValueMap.get(positionType);
            item.setId(positionType);
            if (value == null) {
                value = workExperience.getPositionName();
            }
            tv_job.setText(value);
            item.setName(value);

            // 职位技能
            refreshTagValue(null);

            //工作内容
            tv_content.setText(workExperience.getWorkContent());
        }

        //必填项
        bt_next.setEnabled(isDataCompleted());

        // The dynamic section stays hidden until a job type exists. It is made visible in the
        // request-code 2 branch.
        if (tv_job.getText().toString().isEmpty()) {
            ll_dynamic.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化默认开始工作时间
     */
    private void initDefaultStartWorkTime() {
        // Only an empty start field gets a default, so an existing value is never overwritten.
        String toTimeStr = tv_experience_start.getText().toString();
        if (!toTimeStr.isEmpty()) return;

        // 默认为当前年份前两年的07月
        int defaultYear = currentYear - 2;

        // 年:月
        String workYear = user.getUserInfo().getWorkYear();
        // An empty work year, or one starting with the "no work" text, falls back to the default
        // month.
        if (TextUtils.isEmpty(workYear) || workYear.startsWith("无工作")) {
            tv_experience_start.setText(defaultYear + "." + "07");
        } else {
            try {
                String[] split = workYear.split("\\.");
                int year = Integer.valueOf(split[0]);

                // 假如当前year已经大于等于“从业年份”
                if (defaultYear >= year) {
                    tv_experience_start.setText(defaultYear + "." + "07");
                } else {
                    // 否则显示从业年份
                    tv_experience_start.setText(workYear);
                }
            } catch (Exception e) {
                // Any parse failure, such as a non-numeric year part, also falls back to the
                // default month.
                tv_experience_start.setText(defaultYear + "." + "07");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent returns at once, so nothing changes and no draft is saved.
        if (data == null) {
            return;
        }
        String name = data.getStringExtra("name");
        // Only RESULT_OK results are applied; any other result code leaves the fields and the
        // draft untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://公司名称
                    // An empty or missing company name is ignored, keeping the previous value.
                    if (name != null && name.length() != 0) {
                        tv_company.setText(name);
                        tv_company.setTextColor(Color.BLACK);
                        if (isDataCompleted()) {
                            bt_next.setEnabled(true);
                        }
                    }
                    break;
                case 2: // 职位类型
                    // The job-type picker returns a serialized Item. If the extra is missing, item
                    // becomes null and positionType is then left unchanged in initValueFromFields.
                    item = (Item) data.getSerializableExtra("jobItem");
                    if (item != null) {
                        tv_job.setText(item.getName());
                        tv_job.setTextColor(Color.BLACK);
                        // Reselecting the stored job type restores its saved tags. Any other type
                        // clears tv_skill and tagValues, since tags belong to one job type.
                        if (workExperience != null && item.getId() == workExperience.getPositionType()) {
                            // 刷新技能tag
                            refreshTagValue(null);
                        } else {//如果切换了不同的职位类型，清空原来的内容
                            tv_skill.setText("");
                            tagValues.clear();
                        }
                    }
                    // Unlike the other branches, this one can disable the button, because clearing
                    // the tags makes the form incomplete.
                    bt_next.setEnabled(isDataCompleted());
                    ll_dynamic.setVisibility(View.VISIBLE);

                    // Choosing a job type also overwrites the job name with the type's name. The
                    // user can edit it afterwards through request code 5.
                    if (item != null) {
                        tv_job_name.setText(item.getName());
                    }
                    break;
                case 3: //技能
                    // The local list shadows the field; the field is replaced only when the picker
                    // returned a list.
                    ArrayList<String> tagValues = data.getStringArrayListExtra("tagValues");
                    if (tagValues != null) {
                        this.tagValues = tagValues;
                        refreshTagValue(this.tagValues);
                    }
                    if (isDataCompleted()) {
                        bt_next.setEnabled(true);
                    }
                    break;
                case 4://工作内容
                    // Work content is set even when name is null, and the completion check then
                    // keeps the button as it was.
                    tv_content.setText(name);
                    tv_content.setTextColor(Color.BLACK);
                    if (isDataCompleted()) {
                        bt_next.setEnabled(true);
                    }
                    break;
                case 5://职位名称
                    tv_job_name.setText(name);
                    break;
                default:
                    break;
            }

            // 保存草稿
            WorkExperience workExperience = new WorkExperience();
            // The draft is written after any RESULT_OK result with data, including unknown request
            // codes, and it reflects the views after the switch.
            initValueFromFields(workExperience);
            saveDraftWorkExpLocal(workExperience);
        }
    }

    /**
     * Keeps tagValues and tv_skill in sync. With null, tags are parsed from workExperience. For
     * example, "Java, ,Kotlin" gives [Java, Kotlin], while the view shows the raw string. With a
     * list, [A, B] is joined to "A,B".
     */
    private void refreshTagValue(List<String> list) {
        String value = null;
        if (list == null) {
            // Only called with null when workExperience is non-null: in initData after the null
            // check, and in result code 2 after the id comparison.
            value = workExperience.getTags();
            // An empty stored value leaves tagValues unchanged and sets the view to the empty or
            // null text.
            if (!TextUtils.isEmpty(value)) {
                tagValues.clear();
                String[] vv = value.split(",");
                for (String v : vv) {
                    String trim = v.trim();
                    if (!trim.isEmpty()) {
                        tagValues.add(trim);
                    }
                }
            }
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i < list.size() - 1) {
                    builder.append(",");
                }
            }
            value = builder.toString();
        }
        tv_skill.setText(value);
    }

    /**
     * Six fields are required after trimming: company, both months, job type, skills and content.
     * The job name is not required.
     */
    private boolean isDataCompleted() {
        return !(tv_company.getText().toString().trim().isEmpty()
                || tv_experience_start.getText().toString().trim().isEmpty()
                || tv_experience_end.getText().toString().trim().isEmpty()
                || tv_job.getText().toString().trim().isEmpty()
                || tv_skill.getText().toString().trim().isEmpty()
                || tv_content.getText().toString().trim().isEmpty());
    }

    /**
     * Replaces this screen with UserInfoActivity and plays a slide-out animation.
     */
    @Override
    public void back(View v) {
        startActivity(new Intent(this, UserInfoActivity.class));
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Shows a loading dialog, then posts the form on a worker thread. On success it moves to
     * EducationActivity; on failure it shows an error toast.
     */
    private void submit() {
        NormalProgressDialog.showLoading(this, "正在保存");

        // 提交到服务端
        new Thread(() -> {
            // user is read on the worker thread; its workExperience list is the same list that
            // initData and the success branch use.
            final UserInfo userInfo = user.getUserInfo();
            WorkExperience workExperience;
            // With no stored record a new one is created and appended only once the server
            // accepts it; the success branch reads the returned id into the element at index 0.
            boolean isNew = user.getWorkExperience().isEmpty();
            if (isNew) {
                workExperience = new WorkExperience();
            } else {
                workExperience = user.getWorkExperience().get(0);
            }
            // An existing record is updated in place, so the user's in-memory record already holds
            // the form values before the server answers.
            initValueFromFields(workExperience);

            RequestInfo<WorkExperience> request = new RequestInfo<>();
            request.setUuid(userInfo.getUuid());
            request.setToken(user.getToken());
            request.setRequestBody(workExperience);

            Log.i(TAG, "开始发出修改工作经历api请求");
            // A blocking network call. This is why submit runs off the main thread.
            ResponseBody respBody = UserApiImpl.getInstance().postWorkExperience(request);
            NormalProgressDialog.stopLoading();
            // Only a non-null body with code 200 counts as success; everything else goes to the
            // failure toast.
            if (respBody != null && respBody.getCode() == 200) {
                Log.i(TAG, "api请求成功" + respBody.toString());
                // After a successful save the draft is cleared, so a later visit loads the server
                // record instead.
                saveDraftWorkExpLocal(null);//数据库保存成功，清空本地草稿
                Intent intent = new Intent(this, EducationActivity.class);
                // On success the data is cast to ResponseId, and its id is stored on the first
                // record.
                ResponseId o = (ResponseId) respBody.getData();
                if (isNew) {
                    user.getWorkExperience().add(workExperience);
                }
                user.getWorkExperience().get(0).setId(o.getId());
                startActivity(intent);
            } else {
                Log.e(TAG, "api请求失败");
                showErrorToast();
            }
        }).start();
    }

    /**
     * The toast is posted to the UI thread because submit calls this from its worker thread.
     */
    private void showErrorToast() {
        runOnUiThread(() -> Utility.showToastMsg("保存工作经历失败", WorkExperienceActivity.this));
    }

    /**
     * 将页面上的文本框内容保存到实体类上
     */
    private void initValueFromFields(WorkExperience workExperience) {
        // Every value is trimmed, which matches the trimmed emptiness checks used elsewhere.
        workExperience.setCompanyName(tv_company.getText().toString().trim());
        workExperience.setStartTime(tv_experience_start.getText().toString().trim());
        workExperience.setEndTime(tv_experience_end.getText().toString().trim());
        // With a null item the target keeps its previous positionType, which is 0 for a new object
        // unless WorkExperience sets another default.
        if (item != null) {
            workExperience.setPositionType(item.getId());
        }
        workExperience.setPositionName(tv_job_name.getText().toString().trim());
        // Tags are taken from tv_skill's text, not from tagValues, so both saves and submissions
        // use the comma-joined form shown on screen.
        workExperience.setTags(tv_skill.getText().toString().trim());
        workExperience.setWorkContent(tv_content.getText().toString().trim());
        // shieldCompany is forced to 1 on every copy, whether for a draft or a submission.
        workExperience.setShieldCompany(1);//默认屏蔽当前公司
    }

    /**
     * 保存草稿信息在本地
     */
    private void saveDraftWorkExpLocal(WorkExperience workExperience) {
        // 传入null时清空草稿
        String json = workExperience == null ? "" : JsonUtil.toJson(workExperience);
        // The key combines the user's uuid and a fixed suffix. An empty string stands for no
        // draft, as getDraftWorkExpLocal treats it.
        SharedPreUtil.putString(WorkExperienceActivity.this, user.getUserInfo().getUuid() + "_draft_workexp", json);
    }

    /**
     * Returns null for a missing or empty draft, and otherwise the JSON parsed back into a
     * WorkExperience.
     */
    private WorkExperience getDraftWorkExpLocal() {
        String json = SharedPreUtil.getString(this, user.getUserInfo().getUuid() + "_draft_workexp");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.getEntity(json, WorkExperience.class);
    }

    /**
     * Checks the same six fields as isDataCompleted, in screen order. It shakes and reports only
     * the first empty one, returning true only when all are filled.
     */
    private boolean checkDataCompletion() {
        String toast;
        if (tv_company.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_company, WorkExperienceActivity.this);
            toast = "请输入公司名称";
        } else if (tv_experience_start.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_experience_start, WorkExperienceActivity.this);
            toast = "请选择入职时间";
        } else if (tv_experience_end.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_experience_end, WorkExperienceActivity.this);
            toast = "请选择在职结束时间";
        } else if (tv_job.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_job, WorkExperienceActivity.this);
            toast = "请选择职位类型";
        } else if (tv_skill.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_skill, WorkExperienceActivity.this);
            toast = "请选择技能标签";
        } else if (tv_content.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_content, WorkExperienceActivity.this);
            toast = "工作内容不能为空";
        } else {
            return true;
        }

        // Reached only from an empty-field branch, so toast is always assigned here.
        Utility.showToastMsg(toast, WorkExperienceActivity.this);

        return false;
    }
}
