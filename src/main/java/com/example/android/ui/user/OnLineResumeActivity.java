/*
 * Builds the editable online-resume screen from the shared UserData user: basic summary line,
 * advantage, job desires, education, work, projects, certificates and head image. initData fills
 * each section once and wires each title or row to an editor activity started for a result with
 * its own request code, and onActivityResult rebuilds only the section for that code. onResume,
 * which Android runs after onActivityResult, recomputes the summary line, the work title for the
 * user's role and the badges on empty sections. Per-user preference flags, keyed by a prefix plus
 * the user's uuid, record which editors were opened so their badges stop showing.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.adapter.ResumeArrayAdapter;
import com.example.android.adapter.ResumeEduAdapter;
import com.example.android.adapter.ResumeProjectAdapter;
import com.example.android.adapter.ResumeWorkAdapter;
import com.example.android.fragment.EduLevelDialogFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ImageCacheUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import s.a.a.BadgeView;

public class OnLineResumeActivity extends EpinBaseActivity {

    /**
     * Prefixes of boolean preference keys; the current user's uuid is appended, so each account
     * keeps its own opened-editor flags, which checkUnCompletedItem reads to decide whether a
     * badge is shown.
     */
    public final static String WORK_EXPERIENCE_CLICKED = "work_experience_checked-";
    public final static String PROJECT_EXPERIENCE_CLICKED = "project_experience_checked-";
    public final static String CERTIFICATE_CLICKED = "certificate_checked-";
    public TextView tv_basic;
    public TextView tv_adv;
    public TextView tv_next;
    public TextView tv_work_title;
    public TextView tv_desire_title;
    public TextView tv_edu_title;
    public TextView tv_project_title;
    public ListView lv_desire;
    public TextView tv_work_exp_placeholder;
    public ListView lv_work_exp;
    public ListView lv_edu_exp;
    public ListView lv_project_exp;
    public TextView tv_name;
    public TextView tv_project_placeholder;
    public Button bt_back;
    public LinearLayout ll_advantage;
    public LinearLayout ll_certificates;
    public LinearLayout ll_basic;
    public LinearLayout ll_hobbies;
    public TextView tv_hobbies_info;
    public CircleImageView cv_head;

    public ResumeWorkAdapter workAdapter;
    public TextView tv_certificates_title;
    public AutoLabelUI al_certificates;
    /**
     * Certificate names shown as labels; filled from the user's certification items, replaced
     * wholesale by the editor's result for request code 6, and sent back to that editor as its old
     * value.
     */
    public ArrayList<String> certificates;

    /**
     * Created lazily in checkUnCompletedItem and reused on each onResume, so each title gets at
     * most one badge object.
     */
    public BadgeView workBadgeView;
    public BadgeView projectBadgeView;
    public BadgeView certificateBadgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports isResuming, the method returns before the layout is set, so
        // no view fields are assigned here.
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_my_online_resume);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_basic = (TextView) findViewById(R.id.tv_basic);
        tv_adv = (TextView) findViewById(R.id.tv_adv_info);
        tv_desire_title = (TextView) findViewById(R.id.tv_desire_title);
        tv_work_title = (TextView) findViewById(R.id.tv_work_title);
        tv_edu_title = (TextView) findViewById(R.id.tv_edu_title);
        tv_project_title = (TextView) findViewById(R.id.tv_project_title);
        tv_project_placeholder = (TextView) findViewById(R.id.tv_project_placeholder);
        tv_work_exp_placeholder = (TextView) findViewById(R.id.tv_work_exp_placeholder);
        tv_certificates_title = (TextView) findViewById(R.id.tv_certificates_title);
        al_certificates = (AutoLabelUI) findViewById(R.id.al_certificates);
        lv_desire = (ListView) findViewById(R.id.lv_desire);
        lv_work_exp = (ListView) findViewById(R.id.lv_work_exp);
        lv_edu_exp = (ListView) findViewById(R.id.lv_edu_exp);
        lv_project_exp = (ListView) findViewById(R.id.lv_project_exp);
        bt_back = (Button) findViewById(R.id.bt_back);
        ll_advantage = (LinearLayout) findViewById(R.id.ll_advantage);
        ll_certificates = (LinearLayout) findViewById(R.id.ll_certificates);
        ll_basic = (LinearLayout) findViewById(R.id.ll_basic);
        cv_head = (CircleImageView) findViewById(R.id.recruit_header_url);
        tv_next = (TextView) findViewById(R.id.tv_next);

        initData();
    }

    @Override
    public void onResume() {
        // Rebinds the work rows in case the shared work list changed while another screen was on
        // top.
        if (workAdapter != null) {
            workAdapter.notifyDataSetChanged();
        }
        User user = UserData.INSTANCE.getUser();
        refreshBasicInfo(user);
        UserRole role = UserRole.getUserRole(user.getUserInfo().getIdentity());
        // Only the BUSINESS_MAN role gets the work title; every other role gets the intern title.
        tv_work_title.setText(getString(role == UserRole.BUSINESS_MAN ? R.string.work_title : R.string.work_title_intern));
        // Runs after refreshBasicInfo each time the screen returns, so the badges reflect both
        // changed lists and flags set by earlier clicks.
        checkUnCompletedItem(user);
        super.onResume();
    }

    /**
     * 显示未完善的小标识
     */
    private void checkUnCompletedItem(User user){
        if (workBadgeView == null){
            workBadgeView = new BadgeView(this);
        }
        if (projectBadgeView == null) {
            projectBadgeView = new BadgeView(this);
        }
        if (certificateBadgeView == null) {
            certificateBadgeView = new BadgeView(this);
        }
        // A section gets the badge with number -1 on its title only when it has no entries and
        // this user has not opened its editor; otherwise the number is set to 0. With no work
        // entries and no flag stored the badge appears, while after one click on the work title
        // the flag is true and the next onResume sets 0.
        if (user.getWorkExperience().size() <= 0 && !SharedPreUtil.getBoolean(this,WORK_EXPERIENCE_CLICKED+user.getUserInfo().getUuid())){
            workBadgeView.setBadgeNumber(-1)
                    .bindTarget(tv_work_title)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER)
                    .setBadgeMargin(4,true)
                    .setBadgeTextSize(30,true);
        }else {
            workBadgeView.setBadgeNumber(0);
        }
        if (user.getProjectExperience().size() <= 0 && !SharedPreUtil.getBoolean(this, PROJECT_EXPERIENCE_CLICKED + user.getUserInfo().getUuid())) {
            projectBadgeView.setBadgeNumber(-1)
                    .bindTarget(tv_project_title)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER)
                    .setBadgeMargin(4, true)
                    .setBadgeTextSize(30, true);
        } else {
            projectBadgeView.setBadgeNumber(0);
        }
        // Certificates are judged from the local certificates field rather than the user model, so
        // a list returned under request code 6 counts here; a null field counts as empty.
        if ((certificates == null || certificates.isEmpty()) && !SharedPreUtil.getBoolean(this, CERTIFICATE_CLICKED + user.getUserInfo().getUuid())) {
            certificateBadgeView.setBadgeNumber(-1)
                    .bindTarget(tv_certificates_title)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER)
                    .setBadgeMargin(4, true)
                    .setBadgeTextSize(30, true);
        } else {
            certificateBadgeView.setBadgeNumber(0);
        }
    }

    /**
     * Reads the user once; the click handlers below close over this same reference and check its
     * list sizes at click time to enforce each section's limit.
     */
    private void initData() {
        User user = UserData.INSTANCE.getUser();
        tv_name.setText(user.getUserInfo().getName());
        bt_back.setOnClickListener(v -> finish());
        refreshBasicInfo(user);
        tv_adv.setText(user.getUserInfo().getAdvantage());
        UserRole role = UserRole.getUserRole(user.getUserInfo().getIdentity());
        tv_work_title.setText(getString(role == UserRole.BUSINESS_MAN ? R.string.work_title : R.string.work_title_intern));
        initDesireList();
        initEduList();
        initWorkList();
        initProjectList();
        initHeaderImage();
        initCertificates();
        // Most editors open only when Utility.isValidClickWithNetWorkCheck passes; the request
        // code tells onActivityResult which section to rebuild.
        ll_advantage.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, MyAdvantageActivity.class);
            intent.putExtra("edit", true);
            startActivityForResult(intent, 1);
        });

        tv_desire_title.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // At three desires the editor is not opened and a toast is shown instead; existing
            // rows stay editable through the list's own item clicks.
            if (user.getJobDesire().size() >= 3) {
                Utility.showToastMsg("最多可以添加三个求职期望.", this);
            } else {
                Intent intent = new Intent(this, JobDesireEditActivity.class);

                startActivityForResult(intent, 2);
            }
        });
        tv_work_title.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }

            // Limit of five work entries; the opened flag is stored only when the editor actually
            // starts, so a refused click leaves the badge state unchanged.
            if (user.getWorkExperience().size() >= 5) {
                Utility.showToastMsg("最多可以添加五份工作经历.", this);
            } else {
                Intent intent = new Intent(this, WorkExperienceEditActivity.class);
                intent.putExtra("userRole", user.getUserInfo().getIdentity());
                startActivityForResult(intent, 3);
                SharedPreUtil.putBoolean(this, WORK_EXPERIENCE_CLICKED+user.getUserInfo().getUuid(),true);
            }

        });
        tv_edu_title.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (user.getEducateExperience().size() >= 3) {
                Utility.showToastMsg("最多可以添加三份教育经历.", getApplicationContext());
            } else {
                Intent intent = new Intent(this, EduEditActivity.class);
                startActivityForResult(intent, 4);
            }
        });
        tv_project_title.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (user.getProjectExperience().size() >= 5) {
                Utility.showToastMsg("最多可以添加五份项目经历.", this);
            } else {
                Intent intent = new Intent(this, ProjectExperienceEditActivity.class);
                startActivityForResult(intent, 5);
                SharedPreUtil.putBoolean(this, PROJECT_EXPERIENCE_CLICKED+user.getUserInfo().getUuid(),true);
            }
        });

        ll_certificates.setOnClickListener(v -> {
            // Guarded by Utility.isFastDoubleClick with 1500L instead of the network check; the
            // flag is stored on every click that passes, whether or not a certificate is then
            // chosen.
            if (Utility.isFastDoubleClick(1500L)) return;
            Intent intent = new Intent(OnLineResumeActivity.this, CertificateActivity.class);
            // The old list is attached only when present, so the editor can start from the current
            // labels.
            if (certificates != null) {
                intent.putStringArrayListExtra("oldValue", certificates);
            }
            startActivityForResult(intent, 6);
            SharedPreUtil.putBoolean(this, CERTIFICATE_CLICKED + user.getUserInfo().getUuid(), true);
        });

        // Uses Utility.isValidClick with no network check; request code 7 refreshes the name, head
        // image and work list on return.
        ll_basic.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }

            Intent intent = new Intent(this, UserInfoEditActivity.class);
            intent.putExtra("edit", true);
            startActivityForResult(intent, 7);
        });

        // The preview is started without a result, so returning from it only triggers onResume.
        tv_next.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivity(new Intent(this, OnLineResumePreviewActivity.class));
        });
    }

    /**
     * Appends each certification item's name to certificates, creating the list if needed, then
     * redraws the labels. It runs from initData; later changes arrive through request code 6.
     */
    private void initCertificates() {
        List<Item> certification = UserData.INSTANCE.getUser().getCertification();
        if (certificates == null) {
            certificates = new ArrayList<>();
        }
        for (Item item : certification) {
            certificates.add(item.getName());
        }
        refreshCertificates();
    }

    private void refreshCertificates() {
        // Clearing first keeps the labels in step with the list instead of adding duplicates on
        // each refresh.
        al_certificates.clear();
        for (String certificate : certificates) {
            al_certificates.addLabel(certificate);
        }
    }

    private void initHeaderImage() {
        // The bitmap is fetched on the network pool and set through runOnUiThread, since views may
        // only be touched on the main thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            Bitmap headBitmap = ImageCacheUtil.getImageBitmapByUrl(UserData.INSTANCE.getUser().getUserInfo().getHeadImg(), this);
            runOnUiThread(() -> cv_head.setImageBitmap(headBitmap));
        });
    }


    private void initHobbies() {
        String hobbies = UserData.INSTANCE.getUser().getUserInfo().getHobbies().trim();
        if (hobbies.length() != 0) {
            ll_hobbies.setVisibility(View.VISIBLE);
            tv_hobbies_info.setText(hobbies);
        }
    }

    private void initProjectList() {
        // Sorting the shared list in place means the position handed to the editor indexes the
        // same order the adapter shows.
        Collections.sort(UserData.INSTANCE.getUser().getProjectExperience());
        ResumeProjectAdapter projectAdapter = new ResumeProjectAdapter(this, UserData.INSTANCE.getUser().getProjectExperience());
        lv_project_exp.setAdapter(projectAdapter);
        // Called after setAdapter so the height is worked out from the new rows.
        Utility.setListViewHeightBasedOnChildren(lv_project_exp);
        lv_project_exp.setOnItemClickListener((parent, view, position, id) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, ProjectExperienceEditActivity.class);
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            startActivityForResult(intent, 5);
        });

        // The placeholder is hidden when at least one project row exists and shown for an empty
        // list.
        tv_project_placeholder.setVisibility(lv_project_exp.getAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void initWorkList() {
        Collections.sort(UserData.INSTANCE.getUser().getWorkExperience());
        workAdapter = new ResumeWorkAdapter(this, UserData.INSTANCE.getUser().getWorkExperience());
        lv_work_exp.setAdapter(workAdapter);
        Utility.setListViewHeightBasedOnChildren(lv_work_exp);
        // Row clicks also set the work flag, like the title click, and pass the identity code as
        // userRole for the editor.
        lv_work_exp.setOnItemClickListener((parent, view, position, id) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }

            Intent intent = new Intent(this, WorkExperienceEditActivity.class);
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            intent.putExtra("userRole", UserData.INSTANCE.getUser().getUserInfo().getIdentity());
            startActivityForResult(intent, 3);
            SharedPreUtil.putBoolean(this, WORK_EXPERIENCE_CLICKED + UserData.INSTANCE.getUser().getUserInfo().getUuid(), true);
        });
        // Unlike the project placeholder, this one stays visible; its text size becomes 6 when
        // rows exist and 15 when the list is empty.
        tv_work_exp_placeholder.setTextSize(lv_work_exp.getAdapter().getCount() > 0 ? 6 : 15);
    }

    private void initEduList() {
        // Same in-place sort as the other lists; education has no placeholder and no opened flag.
        Collections.sort(UserData.INSTANCE.getUser().getEducateExperience());
        ResumeEduAdapter resumeEduAdapter = new ResumeEduAdapter(this, UserData.INSTANCE.getUser().getEducateExperience());
        lv_edu_exp.setAdapter(resumeEduAdapter);
        Utility.setListViewHeightBasedOnChildren(lv_edu_exp);
        lv_edu_exp.setOnItemClickListener((parent, view, position, id) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, EduEditActivity.class);
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            startActivityForResult(intent, 4);
        });
    }

    private void initDesireList() {
        // Job desires are shown unsorted, so the position sent to the editor is the list's own
        // index.
        ResumeArrayAdapter resumeArrayAdapter = new ResumeArrayAdapter(this, R.layout.resume_list_item, R.id.tv_item, UserData.INSTANCE.getUser().getJobDesire());

        lv_desire.setAdapter(resumeArrayAdapter);
        Utility.setListViewHeightBasedOnChildren(lv_desire);
        lv_desire.setOnItemClickListener((parent, view, position, id) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, JobDesireEditActivity.class);
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            startActivityForResult(intent, 2);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored even when it is RESULT_OK, so an editor must
        // return data for its section to refresh.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Each code matches the one its launcher used: 1 advantage, 2 desires, 3 work, 4
            // education, 5 projects, 6 certificates, 7 basic info.
            switch (requestCode) {
                case 1:
                    tv_adv.setText(UserData.INSTANCE.getUser().getUserInfo().getAdvantage());
                    break;
                case 2:
                    initDesireList();
                    break;
                case 3:
                    initWorkList();
                    break;
                case 4:
                    initEduList();
                    break;
                case 5:
                    initProjectList();
                    break;
                case 6:
                    // The returned list replaces the field, and onResume then uses it to decide
                    // the certificate badge.
                    certificates = data.getStringArrayListExtra("certificates");
                    refreshCertificates();
                    break;
                case 7:
                    // Only the name and head image are refreshed here, and the work list is
                    // rebuilt as well; the summary line is recomputed in onResume.
                    refreshBasicInfo();
                    initWorkList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the head image and name only; the overload taking a User builds the summary line.
     */
    private void refreshBasicInfo(){
        initHeaderImage();
        tv_name.setText(UserData.INSTANCE.getUser().getUserInfo().getName());
    }

    private void refreshBasicInfo(User user){
        // Calendar.MONTH counts from zero, so one is added to get a month from 1 to 12.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;

        String workYear = user.getUserInfo().getWorkYear();
        String age = getAge(curYear, curMonth, user.getUserInfo().getBirthday());
        String educate = EduLevelDialogFragment.getDegreeByLevelId(getMaxDegreeCode(user.getEducateExperience()));
        String formatWorkYear = getWorkYear(curYear, curMonth, workYear);
        // Joins the three parts with a middle dot, in the order age, highest degree name,
        // work-year text.
        tv_basic.setText(age + "·" + educate + "·" + formatWorkYear);
    }

    /**
     * Expects the birthday as a year and a month separated by a dot. If the current month is 3 and
     * the birth month is 8, the month difference is -5, so the plain year difference is reduced by
     * one.
     */
    private String getAge(int currentYear,int currentMonth,String birthday){
        // 年相减
        int age = currentYear - Integer.valueOf(birthday.split("\\.")[0]);
        int month = currentMonth - Integer.valueOf(birthday.split("\\.")[1]);
        // 月相减
        if (month < 0) {
            age -= 1;
        }
        return age + "岁";
    }

    /**
     * Returns the largest eduDegree code across the entries, or 0 for an empty list; entries with
     * codes 2 and 4 give 4, which EduLevelDialogFragment.getDegreeByLevelId turns into a name.
     */
    private int getMaxDegreeCode(List<EducateExperience> educateExperienceList){
        int max = 0;
        for (EducateExperience educateExperience : educateExperienceList) {
            max = Math.max(max, educateExperience.getEduDegree());
        }
        return max;
    }

    /**
     * The student role hands the graduation year from getGraduatedYear(true) to CommonUtil. Other
     * roles with an empty value or one starting with the no-work text get a graduation-year text,
     * where -1 selects the before-1990 text.
     */
    private String getWorkYear(int currentYear, int currentMonth, String workYear){
        int graduatedYear = UserData.INSTANCE.getUser().getGraduatedYear(true);
        //学生角色,工作经验为从毕业到当前,需要特殊处理
        if (UserRole.getUserRole(UserData.INSTANCE.getUser().getUserInfo().getIdentity()) == UserRole.STUDENT) {
            return CommonUtil.getWorkYearDisplay(graduatedYear, workYear);
        }else {
            if (TextUtils.isEmpty(workYear) || workYear.startsWith("无工作")){
                return graduatedYear == -1 ? "1990前毕业" : graduatedYear + "年毕业";
            }else {
                //2018.11格式的工作年限
                if ("1990以前".equals(workYear)) {
                    return "30年以上经验";
                }
                // If the start month is 11 and the current month is 2, month becomes -9 and one
                // year is dropped; a start one year back then gives 0, shown as the
                // within-one-year text, while 30 or more gets the 30-plus text.
                int year = currentYear - Integer.valueOf(workYear.split("\\.")[0]);
                int month = currentMonth - Integer.valueOf(workYear.split("\\.")[1]);
                // 月相减
                if (month < 0) {
                    year -= 1;
                }
                if (year >= 30) {
                    return "30年以上经验";
                }else if (year == 0){
                    return "1年以内";
                }else {
                    return year + "年经验";
                }
            }
        }
    }
}
