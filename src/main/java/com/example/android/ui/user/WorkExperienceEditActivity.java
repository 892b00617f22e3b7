/*
 * Lets the user add, edit or delete one work-experience entry in the cached user's profile.
 * initData fills the form from the entry at the intent's "position" when "edit" is true. Each
 * field opens a picker or editor activity under its own request code, and onActivityResult writes
 * the returned value back into the matching view. Saving checks the required fields and the
 * start/end order, then submit copies the form into a WorkExperience and posts it on a worker
 * thread. Success updates the cached list and finishes with RESULT_OK; failure restores the cached
 * entry and shows a toast.
 */
package com.example.android.ui.user;

import android.app.Activity;
import android.content.Intent;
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
import com.hyphenate.common.cache.UserRoleSwitch;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class WorkExperienceEditActivity extends EpinBaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
     * which view receives the result, so each value must stay distinct.
     */
    public static final int RC_COMPANY = 1;
    public static final int RC_INDUSTRY = 2;
    public static final int RC_JOB_TYPE = 3;
    public static final int RC_SKILL = 4;
    public static final int RC_WORK_CONTENT = 5;
    public static final int RC_WORK_PERFORMANCE = 6;
    public static final int RC_JOB_NAME = 7;
    public static final int RC_DEPARTMENT = 8;
    public static final String TAG = "WorkExperienceActivity";

    public TextView tv_company;
    public TextView tv_industry;
    public TextView tv_department;
    public TextView tv_experience_start;
    public TextView tv_experience_end;
    public TextView tv_job;
    public TextView tv_job_name;
    public TextView tv_skill;
    public TextView tv_content;
    public TextView tv_performance;
    public SwitchButton switchButton;

    public Button bt_return, bt_save, bt_remove;
    public TextView tv_save;

    /**
     * Selected job type. initData creates an empty Item so this is never null; its id is sent as
     * positionType, gates the skill picker and is replaced whole when the job-type picker returns.
     */
    public Item item;
    public LinearLayout ll_dynamic;

    /**
     * Skill tags exchanged with JobTagActivity. It is rebuilt from the entry's comma-separated
     * tags on edit and cleared when a different job type is picked.
     */
    public ArrayList<String> tagValues;
    public TextView tv_title;
    /**
     * Cached user from UserData; submit reads and changes its work-experience list in place, so
     * other screens reading the same cache see the result.
     */
    public User user;

    /**
     * Entry being edited; only assigned in edit mode, and refreshTagValue(null) reads its tags.
     */
    public WorkExperience workExperience;
    /**
     * Index of the edited entry in the user's list; stays -1 unless an edit intent supplies it,
     * and submit uses it for both edit and delete.
     */
    public int position = -1;
    public boolean isEdit;
    /**
     * When non-null, a successful save also switches the cached identity and stores this value as
     * the work year.
     */
    public String tmpWorkTime;
    /**
     * Parsed from the "userRole" extra with code 1 as the default; stays null when the intent has
     * no extras.
     */
    public UserRole userRole;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity's isResuming flag is set, onCreate returns before the layout, the
        // views and the listeners are set up.
        if (isResuming.get()) {
            return;
        }
        // Created before initData because refreshTagValue(null), called from initData in edit
        // mode, clears and fills this list.
        tagValues = new ArrayList<>();
        setContentView(R.layout.activity_work_exp_edit);
        // Must run before the listeners below, since it binds the views they are attached to.
        initData();

        tv_company.setOnClickListener(view -> {
            // Every network-dependent click first passes Utility.isValidClickWithNetWorkCheck; a
            // false result drops the click.
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "公司名称");
            intent.putExtra("hint", "输入公司名称");
            intent.putExtra("editType", EditType.COMPANY.value());
            // The current text is passed so the editor opens with it; the edited value comes back
            // under the "name" extra, read in onActivityResult.
            intent.putExtra("name", tv_company.getText().toString());
            intent.putExtra("esIndex", "company");
            intent.putExtra("limit", 46);
            intent.putExtra("minLimit", 2);
            intent.putExtra("data", getResources().getStringArray(R.array.company));
            startActivityForResult(intent, RC_COMPANY);
        });
        tv_industry.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, IndustryActivity.class);
            // Requests a single industry and passes the current one, which may be the placeholder
            // shown for no industry.
            intent.putExtra("singleValue", true);
            intent.putExtra("value", tv_industry.getText().toString());
            startActivityForResult(intent, RC_INDUSTRY);
        });
        tv_job.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, JobTypeActivity.class);
            // Passes the current job type id to the picker; the picked Item returns under
            // "jobItem".
            if (item != null) {
                intent.putExtra("jobTypeId", item.getId());
            }
            startActivityForResult(intent, RC_JOB_TYPE);
        });
        tv_job_name.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "职位名称");
            intent.putExtra("name", tv_job_name.getText().toString());
            intent.putExtra("limit", 12);
            // allowEmpty lets the user clear the job name, which checkDataCompletion does not
            // require.
            intent.putExtra("allowEmpty", true);
            intent.putExtra("hasUnderLine", true);
            startActivityForResult(intent, RC_JOB_NAME);
        });
        tv_department.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "所属部门");
            intent.putExtra("name", tv_department.getText().toString());
            intent.putExtra("limit", 10);
            intent.putExtra("allowEmpty", true);
            startActivityForResult(intent, RC_DEPARTMENT);
        });
        tv_skill.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // Skill tags depend on the job type, so an id of zero or less is treated as no type
            // chosen and the picker is not opened.
            if (item.getId() <= 0) {
                Utility.showToastMsg("请先选择职位类型", this);
                return;
            }
            Intent intent = new Intent(this, JobTagActivity.class);
            intent.putExtra("jobId", item.getId());
            System.out.println("tagValues=" + tagValues);
            // The current tags go along so the picker starts from them; the returned list replaces
            // tagValues in onActivityResult.
            intent.putStringArrayListExtra("tagValues", tagValues);
            startActivityForResult(intent, RC_SKILL);

        });
        tv_content.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, CommonEditActivity.class);
            intent.putExtra("type", "工作内容");
            // The hint is sample text shown in the empty editor; it is never saved.
            intent.putExtra("hint", "1. 根据公司市场推广战略和目标，负责制定App/\u00a0Web产品推广拉新策略和执行方案，并根据效果持续优化\n"
                    + "2. 前期负责推广方案的落地执行，并达成推广拉新目标\n"
                    + "3. 后期负责推广团队建设及目标达成\n" + "4. 负责维护良好的客户关系");
            intent.putExtra("name", tv_content.getText().toString());
            intent.putExtra("limit", 1000);
            startActivityForResult(intent, RC_WORK_CONTENT);
        });
        tv_performance.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, CommonEditActivity.class);
            intent.putExtra("type", "工作业绩");
            intent.putExtra("name", tv_performance.getText().toString());
            intent.putExtra("limit", 300);
            intent.putExtra("allowEmpty", true);
            startActivityForResult(intent, RC_WORK_PERFORMANCE);
        });

        // The date dialogs need no network check; the listener writes the chosen value straight
        // into the view.
        tv_experience_start.setOnClickListener(view -> {
            YearMonthDialogFragment fragment = new YearMonthDialogFragment();
            fragment.setName("时间段");
            fragment.setValue(tv_experience_start.getText().toString());
            fragment.show(getSupportFragmentManager(), null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) value -> tv_experience_start
                    .setText(value));
        });
        tv_experience_end.setOnClickListener(view -> {
            YearMonthDialogFragment fragment = new YearMonthDialogFragment();
            fragment.setName("时间段");
            fragment.setValue(tv_experience_end.getText().toString());
            // Only the end date allows the "now" choice, since an ongoing job has no end month.
            fragment.setAllowNow(true);
            fragment.show(getSupportFragmentManager(), null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) value -> tv_experience_end
                    .setText(value));
        });
        // The text and button save controls run the same chain: required fields first, then the
        // date order, then submit.
        tv_save.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (!checkDataCompletion()) {
                return;
            }
            // Both dates are compared with the "yyyy.MM" pattern; a false result from compareTime
            // is reported as the start being later than the end.
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                Utility.showToastMsg("开始时间不能大于结束时间", this);
                return;
            }
            submit();
        });
        bt_save.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (!checkDataCompletion()) {
                return;
            }
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                Utility.showToastMsg("开始时间不能大于结束时间", this);
                return;
            }
            submit();
        });
        bt_return.setOnClickListener(view -> finish());
        // Delete skips the completion and date checks; the button is only shown in edit mode,
        // under the rule set in initData.
        bt_remove.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            submit(true);
        });
    }

    /**
     * Checks required fields in a fixed order and reports only the first gap, by shaking that view
     * and showing a toast. Industry, department, job name and performance are optional. Example:
     * company filled but start date empty returns false after shaking the start view, even when
     * later fields are also empty.
     */
    private boolean checkDataCompletion() {
        String text;
        if (tv_company.getText().toString().trim().isEmpty()) {
            text = "请填写公司名称";
            Utility.shake(tv_company, this);
        } else if (tv_experience_start.getText().toString().trim().isEmpty()) {
            text = "请选择入职时间";
            Utility.shake(tv_experience_start, this);
        } else if (tv_experience_end.getText().toString().trim().isEmpty()) {
            text = "请选择在职结束时间";
            Utility.shake(tv_experience_end, this);
        } else if (tv_job.getText().toString().trim().isEmpty()) {
            text = "请选择职位类型";
            Utility.shake(tv_job, this);
        } else if (tv_skill.getText().toString().trim().isEmpty()) {
            text = "请选择技能标签";
            Utility.shake(tv_skill, this);
        } else if (tv_content.getText().toString().trim().isEmpty()) {
            text = "工作内容不能为空";
            Utility.shake(tv_content, this);
        } else {
            return true;
        }
        Utility.showToastMsg(text, this);
        return false;
    }


    private void initData() {
        item = new Item();
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_experience_start = (TextView) findViewById(R.id.tv_experience_start);
        tv_experience_end = (TextView) findViewById(R.id.tv_experience_end);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_job_name = (TextView) findViewById(R.id.tv_job_name);
        tv_skill = (TextView) findViewById(R.id.tv_skill);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_performance = (TextView) findViewById(R.id.tv_performance);
        bt_return = (Button) findViewById(R.id.bt_return);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_remove = findViewById(R.id.bt_remove);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);

        // When the cache holds no user, nothing is prefilled and the remove button keeps the
        // layout's visibility.
        user = UserData.INSTANCE.getUser();

        Intent intent = getIntent();
        // Without extras, isEdit stays false and the title is left as the layout's text.
        if (intent != null && intent.getExtras() != null) {
            isEdit = intent.getExtras().getBoolean("edit");
            tmpWorkTime = intent.getStringExtra("tmpWorkTime");
            userRole = UserRole.getUserRole(intent.getIntExtra("userRole", 1));
            // BUSINESS_MAN gets the work title; every other role, including a null one, gets the
            // intern title.
            tv_title.setText(getString(userRole == UserRole.BUSINESS_MAN ? R.string.work_title : R.string.work_title_intern));
        }

        if (user != null) {
            if (isEdit) {
                // The remove button is hidden when this is the only entry of a BUSINESS_MAN user
                // whose work year is not the no-experience value, so such a user keeps at least
                // one entry.
                if (user.getWorkExperience().size() == 1 && userRole == UserRole.BUSINESS_MAN
                        && !user.getUserInfo().getWorkYear().equals("无工作经历")) {
                    bt_remove.setVisibility(View.GONE);
                } else {
                    bt_remove.setVisibility(View.VISIBLE);
                }
                // Bundle.getInt returns 0 when "position" is missing, so an edit intent without it
                // edits the first entry.
                position = intent.getExtras().getInt("position");
                workExperience = user.getWorkExperience().get(position);
                tv_company.setText(workExperience.getCompanyName());
                String industry = workExperience.getIndustry();
                // An empty industry is shown as the placeholder; fillRequestInfo maps that
                // placeholder back to an empty string.
                if (industry.isEmpty()) {
                    industry = "不限";
                }
                tv_industry.setText(industry);
                tv_department.setText(workExperience.getDepartment());
                tv_experience_start.setText(workExperience.getStartTime());
                tv_experience_end.setText(workExperience.getEndTime());
                tv_job_name.setText(workExperience.getPositionName());
                switchButton.setChecked(workExperience.getShieldCompany() == 1);
                // The stored type id is looked up in the job map to get a display name; when no
                // name matches, the saved position name is shown instead.
                int sn = workExperience.getPositionType();
                item.setId(sn);
                String selectJobTypeName = JobDataHolder.INSTANCE.getJobValueMap(this).get(sn);
                if (selectJobTypeName == null) {
                    selectJobTypeName = workExperience.getPositionName();
                }
                tv_job.setText(selectJobTypeName);
                item.setName(selectJobTypeName);
                // Passing null loads tagValues and the skill text from the entry's saved tags.
                refreshTagValue(null);
                tv_content.setText(workExperience.getWorkContent());
                tv_performance.setText(workExperience.getWorkPerformance());

            } else {
                // A new entry has nothing to remove; the dynamic section stays hidden until a job
                // type is picked, and onActivityResult then shows it.
                bt_remove.setVisibility(View.GONE);
                if (tv_job.getText().toString().isEmpty()) {
                    ll_dynamic.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With null, parses workExperience's comma-separated tags into tagValues, trimming and
     * dropping empty parts, and shows the raw string: "Java, ,SQL" gives [Java, SQL] and displays
     * "Java, ,SQL". With a list, joins it with bare commas, [Java, SQL] giving "Java,SQL", and
     * leaves tagValues to the caller. Empty saved tags leave tagValues unchanged.
     */
    private void refreshTagValue(List<String> selectTagSkills) {
        String selectSkills;
        if (selectTagSkills == null) {
            selectSkills = workExperience.getTags();
            if (!TextUtils.isEmpty(selectSkills)) {
                tagValues.clear();
                String[] datas = selectSkills.split(",");
                for (String data : datas) {
                    String value = data.trim();
                    if (value.isEmpty()) {
                        continue;
                    }
                    tagValues.add(value);
                }
            }
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectTagSkills.size(); i++) {
                sb.append(selectTagSkills.get(i));
                if (i < selectTagSkills.size() - 1) {
                    sb.append(",");
                }
            }
            selectSkills = sb.toString();
        }
        tv_skill.setText(selectSkills);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String value;
        TextView tv;
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child usually returns no intent; nothing is changed then. Any result other
        // than RESULT_OK is also ignored below.
        if (data == null) {
            return;
        }
        value = data.getStringExtra("name");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_COMPANY:
                    tv = tv_company;
                    break;
                // Industry is handled here and not by the shared setText: an empty result is
                // replaced by the placeholder before returning.
                case RC_INDUSTRY:
                    tv_industry.setText(value);
                    if (tv_industry.getText().toString().isEmpty()) {
                        tv_industry.setText("不限");
                    }
                    return;
                case RC_DEPARTMENT:
                    tv = tv_department;
                    break;
                case RC_JOB_TYPE:
                    Item selectItem = (Item) data.getSerializableExtra("jobItem");
                    if (selectItem != null) {
                        item = selectItem;
                        tv_job.setText(item.getName());
                        /*
                            根据修改职位对应的ID，对应修改技能标签
                         */
                        if (isEdit && workExperience != null && item.getId() == workExperience.getPositionType()) {
                            refreshTagValue(null);
                        } else {
                            tv_skill.setText("");
                            tagValues.clear();
                        }
                        // Shown on any successful pick, which reveals the section hidden for new
                        // entries in initData.
                        ll_dynamic.setVisibility(View.VISIBLE);

                        // The job name is overwritten with the type name on every pick; the user
                        // can still edit it afterwards.
                        tv_job_name.setText(item.getName());
                    }
                    return;
                case RC_SKILL:
                    ArrayList<String> tagSkills = data.getStringArrayListExtra("tagValues");
                    if (tagSkills != null) {
                        // The returned list replaces the field, so the next skill-picker launch
                        // starts from this selection.
                        tagValues = tagSkills;
                        refreshTagValue(tagValues);
                    }
                    return;
                case RC_WORK_CONTENT:
                    tv = tv_content;
                    break;
                case RC_WORK_PERFORMANCE:
                    tv = tv_performance;
                    break;
                case RC_JOB_NAME:
                    tv = tv_job_name;
                    break;
                default:
                    return;
            }
            // Shared path for the plain-text fields; the cases that return early never reach it.
            tv.setText(value);
        }
    }

    private void submit() {
        // Plain save: same as submit(false).
        submit(false);
    }

    /**
     * Shows the loading dialog on the calling thread, then runs the network call on a new thread.
     * Failures reach the UI through showErrorToast, and both paths stop the loading dialog first.
     */
    private void submit(boolean isDelete) {
        NormalProgressDialog.showLoading(this, "正在保存...");
        new Thread(() -> {
            WorkExperience exp;
            String errMsg;

            if (isDelete) {
                // The entry is removed from the cached list only after the server confirms the
                // delete, so a failure leaves the cache unchanged.
                exp = user.getWorkExperience().get(position);
                boolean result = UserApiImpl.getInstance().deleteWorkExp(user.getUserInfo()
                        .getUuid(), user.getToken(), exp.getId());
                NormalProgressDialog.stopLoading();
                if (result) {
                    user.getWorkExperience().remove(exp);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    errMsg = "删除工作经历失败";
                }
            } else {
                WorkExperience backup = null;
                if (isEdit) {
                    exp = user.getWorkExperience().get(position);
                    // fillRequestInfo writes the form into the cached entry itself, so a copy is
                    // taken first; on failure it is copied back and the cache keeps the last saved
                    // values.
                    backup = new WorkExperience();
                    copyFields(exp, backup);
                } else {
                    exp = new WorkExperience();
                    // A new entry is appended to the cached list only once the request succeeds.
                }

                RequestInfo<WorkExperience> requestInfo = fillRequestInfo(exp);
                Log.i(TAG, "开始发出修改工作经历api请求" + ",uuid=" + user.getUserInfo().getUuid());
                ResponseBody responseBody = UserApiImpl.getInstance().postWorkExperience(requestInfo);
                NormalProgressDialog.stopLoading();

                // Success requires a non-null body with code 200; anything else, including a null
                // from the API, takes the failure branch.
                if (responseBody != null && responseBody.getCode() == 200) {
                    Log.i(TAG, "api请求成功" + responseBody.toString());
                    if (!isEdit) {
                        // A new entry gets its id from the ResponseId in the response data, and
                        // only then is appended, so the cache never holds an entry without an id.
                        exp.setId(((ResponseId) (responseBody.getData())).getId());
                        user.getWorkExperience().add(exp);
                    }
                    // When a temporary work time was passed in, a successful save also switches
                    // the cached identity to BUSINESS_MAN and stores that work year.
                    if (tmpWorkTime != null) {
                        user.getUserInfo().setIdentity(UserRole.BUSINESS_MAN.getCode());
                        user.getUserInfo().setWorkYear(tmpWorkTime);
                        // 临时标志改变，向上层返回切换成功后的用户身份信息
                        UserRoleSwitch.setUserRoleSwitchHappen(this, true);
                    }
                    // The result intent carries no data; the caller reads the updated entries from
                    // the shared user cache.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    Log.e(TAG, "api请求失败");
                    // backup is only set for edits; a failed new entry is simply discarded.
                    if (backup != null) {
                        copyFields(backup, exp);
                    }
                    errMsg = "保存工作经历失败";
                }
            }
            // Reached only on the two failure paths; each success path has already returned after
            // finish().
            showErrorToast(errMsg);
        }).start();
    }

    /**
     * Copies every form field into exp, overwriting its values in place, and wraps it with the
     * user's uuid and token. For an edit, exp is the cached list entry itself; submit puts its
     * earlier values back if the request fails.
     */
    private RequestInfo<WorkExperience> fillRequestInfo(WorkExperience exp) {
        exp.setCompanyName(tv_company.getText().toString().trim());
        String industry = tv_industry.getText().toString().trim();
        // An empty industry or "不限" clears the entry's industry.
        if (!industry.isEmpty() && !"不限".equals(industry)) {
            exp.setIndustry(industry);
        } else {
            exp.setIndustry("");
        }
        exp.setDepartment(tv_department.getText().toString().trim());
        exp.setStartTime(tv_experience_start.getText().toString().trim());
        exp.setEndTime(tv_experience_end.getText().toString().trim());
        exp.setPositionName(tv_job_name.getText().toString().trim());
        // The selected Item's id is stored as the position type, which initData later uses to look
        // up the type name.
        exp.setPositionType(item.getId());
        // Tags are sent as the displayed skill text, the comma-joined string built by
        // refreshTagValue.
        exp.setTags(tv_skill.getText().toString().trim());
        exp.setWorkContent(tv_content.getText().toString().trim());
        exp.setWorkPerformance(tv_performance.getText().toString().trim());
        // The switch maps to 1 or 0; initData treats exactly 1 as checked.
        exp.setShieldCompany(switchButton.isChecked() ? 1 : 0);
        RequestInfo<WorkExperience> requestInfo = new RequestInfo<>();
        requestInfo.setUuid(user.getUserInfo().getUuid());
        requestInfo.setToken(user.getToken());
        requestInfo.setRequestBody(exp);
        return requestInfo;
    }

    /**
     * Copies the eleven fields that fillRequestInfo writes; the id is not copied. The two must
     * list the same fields, or a failed edit would leave new form values in the cache.
     */
    private static void copyFields(WorkExperience from, WorkExperience to) {
        to.setCompanyName(from.getCompanyName());
        to.setIndustry(from.getIndustry());
        to.setDepartment(from.getDepartment());
        to.setStartTime(from.getStartTime());
        to.setEndTime(from.getEndTime());
        to.setPositionName(from.getPositionName());
        to.setPositionType(from.getPositionType());
        to.setTags(from.getTags());
        to.setWorkContent(from.getWorkContent());
        to.setWorkPerformance(from.getWorkPerformance());
        to.setShieldCompany(from.getShieldCompany());
    }

    private void showErrorToast(String errMsg) {
        // submit's worker thread calls this, so the toast is posted to the UI thread.
        runOnUiThread(() -> Utility.showToastMsg(errMsg, this));
    }
}
