/*
 * Runs the form a recruiter uses to create or edit one job posting, then posts it to the server.
 * onCreate binds the views and calls initData, which reads the "type" extra into operationType and
 * loads a Position: from the intent when editing or when infoStatus is -1, otherwise from a
 * per-user JSON draft in shared preferences. initData also starts a background fetch of company
 * addresses. Each later change comes back through a picker listener or onActivityResult, which
 * builds a new Position from the fields with initValueFromField and overwrites the draft unless
 * editing. submit posts the fields off the UI thread, then opens the next screen by mode and
 * recruiter status, and clears the draft after a successful non-edit post.
 */
package com.example.android.ui.boss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.fragment.PositionPostPickerFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.listener.ValueItem;
import com.example.android.ui.CommonEditActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.JobTagActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.WorkNatureData;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The text views only display the form; typeItem, tagValues, valueItem and checkedAddress hold the
 * real selections, and initValueFromField reads from both when it builds a Position.
 */
public class PositionPostActivity extends EpinBaseActivity {
    /**
     * These are the values of the "type" intent extra. A missing extra reads as 0, which is
     * FIRST_ADD, and any positive value other than ADD takes the edit branch in initData.
     */
    public static final int EDIT = 2;
    public static final int ADD = 1;
    public static final int FIRST_ADD = 0;    //第一次创建职位(没有职位)
    /**
     * Set only in initData. EDIT turns off draft saving, shows the delete button and skips the
     * type guess from the title; FIRST_ADD changes the back navigation and the screen opened after
     * posting.
     */
    public int operationType;
    public Button bt_done;
    public Button bt_delete;
    public TextView tv_position_title;
    public TextView tv_position_location;
    public TextView tv_position_type;
    public TextView tv_position_desc;
    public TextView tv_position_keyword;
    public TextView tv_experience;
    public TextView tv_degree;
    public TextView tv_salary;
    public TextView tv_done;
    public TextView tv_title;
    public TextView tv_sub_title;
    public TextView tv_work_nature;
    public TextView tv_salary_title;
    public LinearLayout ll_position_type;
    public LinearLayout ll_position_keyword;
    public LinearLayout ll_experience;
    public LinearLayout ll_degree;
    public LinearLayout ll_salary;
    /**
     * Holds the chosen job type id and name. An id of 0 or less counts as no type, and the keyword
     * picker refuses to open in that case.
     */
    public Item typeItem;
    /**
     * Holds the selected keywords. The list must be non-empty before posting, and clearKeyword
     * empties it whenever the job type changes.
     */
    public ArrayList<String> tagValues;
    /**
     * Holds the salary range, salary months, education code and experience code that are shared
     * with PositionPostPickerFragment. It stays null until initFields or a picker fills it; submit
     * creates an empty one if it is still null.
     */
    public ValueItem valueItem;
    /**
     * Filled by getAddress on a worker thread and null until that call succeeds. Whether it is
     * null decides which location screen opens. It is typed as ArrayList because it is passed
     * through a Bundle as Serializable.
     */
    public ArrayList<Address> addresses;
    public Address address;
    /**
     * The address written into the posted Position. It can come from the loaded position, from
     * getAddress, or from the two location screens.
     */
    public Address checkedAddress;
    /**
     * The position loaded in initData. Its id is reused by submit and by delete; submit declares a
     * local Position that shadows this field.
     */
    public Position position;
    public TextView tv_note;
    public int checkedPosition;
    /**
     * Becomes true only after the user picks a work nature by hand, and stops refreshNatureByExp
     * from overwriting that choice. It is not restored from the draft, so after a reload the next
     * experience pick recalculates the nature.
     */
    public boolean setNature;

    /**
     * In EDIT mode the form is submitted at once. In both add modes a dialog first warns that the
     * name, type and city cannot be changed after posting, and submit runs only if the user
     * confirms.
     */
    private void commit() {
        if (operationType == EDIT) {
            submit();
        } else {
            EaseAlertDialog dialog = new EaseAlertDialog(PositionPostActivity.this, null, "职位名称、职位类型和工作城市发布后不可修改，请确保信息正确",
                    null, (confirmed, extras) -> {
                if (confirmed) {
                    submit();
                }
            }, true);
            dialog.show();
            // Restyles the dialog window with a rounded white background once the dialog is shown.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
        }

    }

    /**
     * Picks the mode from the intent and chooses where the Position comes from. It then fills the
     * fields and starts the address fetch; the getAddress mode decides whether the loaded address
     * is kept.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getIntExtra returns 0 when the extra is absent, so that case falls through to the
        // FIRST_ADD branch.
        operationType = intent.getIntExtra("type", 0);     //判断身份
        if (operationType > 0) {       //已经有职位了
            // Both positive modes start with the "post" label; the edit branch below replaces it
            // with "done".
            bt_done.setText(getString(com.example.jobAndroid.R.string.post));
            if (operationType == ADD) {    //发布职位，可能是第一次，可能有备份
                tv_title.setText(getString(com.example.jobAndroid.R.string.position_post));
                tv_done.setText(getString(com.example.jobAndroid.R.string.post));
                // The draft may be absent. In that case position is null and initFields returns
                // without touching the views.
                position = getDraftPositionLocal();
                initFields(true);
                // Mode 0 makes getAddress replace checkedAddress with the first company address
                // when the fetch returns, even if the draft already had one.
                getAddress(0);
            } else {             //修改职位
                bt_delete.setVisibility(View.VISIBLE);
                tv_title.setText("编辑职位");
                bt_done.setText(getString(com.example.jobAndroid.R.string.done));
                tv_done.setText(getString(com.example.jobAndroid.R.string.done));
                position = (Position) intent.getSerializableExtra("position");
                initFields(false);
                // Mode 1 keeps the address that initFields copied from the edited position.
                getAddress(1);
            }
        } else {      //第一次创建职位
            // When infoStatus is -1 the position comes from the intent and its address is kept, as
            // in editing. The title and type still stay editable because initFields is called with
            // true below.
            if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {
                position = (Position) intent.getSerializableExtra("position");
                getAddress(1);
            } else {
                position = getDraftPositionLocal();
                getAddress(0);
            }
            initFields(true);
        }
        // The experience-based default runs only when the loaded position gave no work nature.
        if (tv_work_nature.getText().toString().isEmpty()) {
            refreshNatureByExp();
        }

        // With false this only shows or hides the type row by whether a title exists; it does not
        // guess a new type.
        refreshPositionType(false);
    }

    /**
     * Opens a single-column picker over WorkNatureData, preset to the index of the nature shown
     * now. The click is ignored if Utility.isValidClickWithNetWorkCheck rejects it.
     */
    public void onWorkNatureSelect(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        OnePickerDialogFragment onePickerDialogFragment = new OnePickerDialogFragment();
        String[] arr = WorkNatureData.getArr();
        onePickerDialogFragment.setTitle(getString(com.example.jobAndroid.R.string.work_nature));
        onePickerDialogFragment.setIndex(WorkNatureData.getIndex(tv_work_nature.getText().toString()));
        onePickerDialogFragment.setData(arr);
        onePickerDialogFragment.show(getSupportFragmentManager(), null);
        onePickerDialogFragment.setOnDataInputListener((OnDataInputListener<String>) (index) -> {
            // The listener receives the chosen index as a value that is parsed with
            // Integer.valueOf before it is used as an array index.
            tv_work_nature.setText(arr[Integer.valueOf(index)]);
            setNature = true;
            // The draft is saved with id 0. Any field not yet chosen is saved as the Position
            // defaults.
            Position position = new Position();
            initValueFromField(position, 0);
            saveDraftPositionExpLocal(position);
        });
    }

    /**
     * Example: the experience label "在校生" (student) sets the nature to "兼职" (part-time), and any
     * other label, including an empty one, sets "全职" (full-time). It does nothing after a manual
     * choice.
     */
    final void refreshNatureByExp() {
        if (setNature) {    //职位性质已手动设置
            return;
        }
        String exp = tv_experience.getText().toString();
        if ("在校生".equals(exp)) {
            tv_work_nature.setText("兼职");
        } else {
            tv_work_nature.setText("全职");
        }
    }

    /**
     * Fetches the company's addresses on the network pool. Mode 1 keeps the current
     * checkedAddress; any other mode selects the first returned address. The location text is then
     * updated on the UI thread.
     */
    private void getAddress(final int mode) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            String token = RecruiterData.INSTANCE.getToken();
            ResponseBody<List<Address>> responseBody = CompanyApiImpl.getInstance().getCompanyAddresses(token, RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getCompanyId());
            // If the auth check fails, the method returns before any field is changed.
            if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }
            if (responseBody != null && responseBody.getCode() == 200) {
                addresses = (ArrayList<Address>) responseBody.getData();
                // An empty list still leaves addresses non-null. A later location tap then opens
                // the list screen instead of the entry screen.
                if (addresses != null && addresses.size() > 0) {
                    if (mode != 1) {    //第一次
                        checkedAddress = addresses.get(0);
                    }
                    // checkedAddress is written on the worker thread, but the view is only changed
                    // inside runOnUiThread.
                    runOnUiThread(() -> tv_position_location.setText(checkedAddress.toString()));
                }
            }
        });
    }


    /**
     * Copies the loaded position into the views, typeItem, valueItem and tagValues. When adding is
     * false the title and type views are disabled, greyed and stripped of their drawables.
     */
    private void initFields(boolean adding) {
        if (position == null) {
            return;
        }
        tv_position_title.setText(position.getPositionName());
        // The stored type id is turned into a display name through the job value map.
        tv_position_type.setText((CharSequence) JobDataHolder.INSTANCE.getJobValueMap(this).get(position.getPositionType()));
        if (!adding) {    //编辑模式,职位名称和职位类型不能修改，
            tv_position_title.setEnabled(false);
            tv_position_title.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            tv_position_title.setCompoundDrawables(null, null, null, null);
            tv_position_type.setEnabled(false);
            tv_position_type.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            tv_position_type.setCompoundDrawables(null, null, null, null);
        }
        // typeItem takes its id from the position and its name from the text just displayed, so
        // both match the lookup above.
        typeItem.setId(position.getPositionType());
        typeItem.setName(tv_position_type.getText().toString());
        // CommonUtil.getSalary formats the stored lower and upper bounds; the literal string is
        // passed as its third argument.
        tv_salary.setText(CommonUtil.getSalary(position.getSalaryDown(), position.getSalaryUp(), "10-15K"));
        // Month counts above 12 are shown in the salary title. For example, 14 shows "薪资14月"; 12
        // or fewer leaves the title as it is.
        if (position.getSalaryMonth() > 12) {
            tv_salary_title.setText("薪资" + position.getSalaryMonth() + "月");
        }
        if (position.getEducation() == 0) {      //不限
            tv_degree.setText("不限");
        } else {
            tv_degree.setText(CommonUtil.getDegree(position.getEducation(), "本科"));
        }
        if (position.getWorkExperience() == 0) {      //不限
            tv_experience.setText("不限");
        } else {
            tv_experience.setText(CommonUtil.getExp(position.getWorkExperience(), "1-3年"));
        }
        // valueItem is kept equal to the loaded values, so pickers open on them and submit posts
        // them unchanged.
        if (valueItem == null) {
            valueItem = new ValueItem();
        }
        valueItem.setSalaryStart(position.getSalaryDown());
        valueItem.setSalaryEnd(position.getSalaryUp());
        valueItem.setMonth(position.getSalaryMonth());
        valueItem.setEdu(position.getEducation());
        valueItem.setWorkExp(position.getWorkExperience());
        tv_position_desc.setText(position.getPositionDesc());
        // Tags are stored with ASCII commas and shown with full-width ones. For example,
        // "Java,Android" is shown as "Java，Android" and yields the tagValues list ["Java",
        // "Android"].
        tv_position_keyword.setText(position.getPositionTags().replaceAll(",", "，"));
        String[] tags = position.getPositionTags().split(",");
        // Pieces that are blank after trimming are skipped, so an empty tag string adds nothing.
        // The list is appended to, which relies on onCreate having just created it empty.
        for (String tag : tags) {
            tag = tag.trim();
            if (!tag.isEmpty()) {
                tagValues.add(tag);
            }
        }
        // In ADD and draft modes the getAddress(0) call that follows may later replace this with
        // the first company address.
        checkedAddress = position.getAddress();
        if (checkedAddress != null) {
            tv_position_location.setText(checkedAddress.toString());
        }
        tv_work_nature.setText(position.getWorkNature());
    }

    /**
     * Builds a Position from what the form shows. Drafts pass id 0, and submit passes the loaded
     * id. Tag text is changed back to ASCII commas: for example, "Java，Android·Kotlin" becomes
     * "Java,Android,Kotlin".
     */
    final void initValueFromField(Position position, int id) {
        position.setId(id);
        position.setPositionName(tv_position_title.getText().toString());
        position.setPositionType(typeItem.getId());
        position.setAddress(checkedAddress);
        position.setPositionDesc(tv_position_desc.getText().toString());
        position.setPositionTags(tv_position_keyword.getText().toString().replaceAll("·", ",").replaceAll("，", ","));
        // When valueItem is null, the salary, education and experience fields keep the Position
        // defaults.
        if (valueItem != null) {
            position.setEducation(valueItem.getEdu());
            position.setWorkExperience(valueItem.getWorkExp());
            position.setSalaryMonth(valueItem.getMonth());
            position.setSalaryDown(valueItem.getSalaryStart());
            position.setSalaryUp(valueItem.getSalaryEnd());
        }
        position.setWorkNature(tv_work_nature.getText().toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, the rest of setup is skipped.
        if (isResuming.get()) {
            return;
        }
        setContentView(com.example.jobAndroid.R.layout.activity_position_post);
        bt_done = findViewById(com.example.jobAndroid.R.id.bt_done);
        bt_delete = findViewById(com.example.jobAndroid.R.id.bt_delete);
        tv_position_title = findViewById(com.example.jobAndroid.R.id.tv_position_title);
        tv_position_desc = findViewById(com.example.jobAndroid.R.id.tv_position_desc);
        tv_position_type = findViewById(com.example.jobAndroid.R.id.tv_position_type);
        tv_position_location = findViewById(com.example.jobAndroid.R.id.tv_position_location);
        tv_position_keyword = findViewById(com.example.jobAndroid.R.id.tv_position_keyword);
        tv_experience = findViewById(com.example.jobAndroid.R.id.tv_experience);
        tv_degree = findViewById(com.example.jobAndroid.R.id.tv_degree);
        tv_salary = findViewById(com.example.jobAndroid.R.id.tv_salary);
        tv_done = findViewById(com.example.jobAndroid.R.id.tv_done);
        tv_title = findViewById(com.example.jobAndroid.R.id.tv_title);
        tv_sub_title = findViewById(com.example.jobAndroid.R.id.tv_sub_title);
        tv_salary_title = findViewById(com.example.jobAndroid.R.id.tv_salary_title);
        tv_work_nature = findViewById(com.example.jobAndroid.R.id.tv_work_nature);
        ll_position_type = findViewById(com.example.jobAndroid.R.id.ll_position_type);
        ll_position_keyword = findViewById(com.example.jobAndroid.R.id.ll_position_keyword);
        ll_experience = findViewById(com.example.jobAndroid.R.id.ll_experience);
        ll_degree = findViewById(com.example.jobAndroid.R.id.ll_degree);
        ll_salary = findViewById(com.example.jobAndroid.R.id.ll_salary);
        tv_note = findViewById(com.example.jobAndroid.R.id.tv_note);
        // typeItem and tagValues must exist before initData runs, because initFields writes into
        // both.
        typeItem = new Item();
        tagValues = new ArrayList<>();
        initData();
        bt_delete.setOnClickListener((view) ->
                showDeleteAlertDialog());

        // This button skips the completeness prompts. It is enabled only when refreshSaveButton
        // finds every field filled.
        bt_done.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            commit();
        });
        // The text "done" path checks each field, reports the first one missing, and only then
        // commits.
        tv_done.setOnClickListener((view) -> {
            if (Utility.isFastDoubleClick()) {
                return;
            }
            if (!checkDataCompletion()) {
                return;
            }
            commit();
        });
        // All three pickers share valueItem. The index 0, 1 or 2 is the one set from the
        // experience, degree or salary row. Each callback replaces valueItem, recalculates the
        // nature and saves the draft. These callbacks do not call refreshSaveButton.
        ll_experience.setOnClickListener((view) -> {
            PositionPostPickerFragment pickerFragment = new PositionPostPickerFragment();
            pickerFragment.setValueItem(valueItem);
            pickerFragment.setIndex(0);
            pickerFragment.setOnDataInputListener(new OnDataInputListener<ValueItem>() {
                @Override
                public void onDataInput(ValueItem item) {
                    valueItem = item;
                    refreshNatureByExp();
                    Position position = new Position();
                    initValueFromField(position, 0);
                    saveDraftPositionExpLocal(position);
                }
            });
            pickerFragment.show(getSupportFragmentManager(), null);
        });
        ll_degree.setOnClickListener((view) -> {
            PositionPostPickerFragment pickerFragment = new PositionPostPickerFragment();
            pickerFragment.setValueItem(valueItem);
            pickerFragment.setIndex(1);
            pickerFragment.setOnDataInputListener(new OnDataInputListener<ValueItem>() {
                @Override
                public void onDataInput(ValueItem item) {
                    valueItem = item;
                    refreshNatureByExp();
                    Position position = new Position();
                    initValueFromField(position, 0);
                    saveDraftPositionExpLocal(position);
                }
            });
            pickerFragment.show(getSupportFragmentManager(), null);
        });
        ll_salary.setOnClickListener((view) -> {
            PositionPostPickerFragment pickerFragment = new PositionPostPickerFragment();
            pickerFragment.setValueItem(valueItem);
            pickerFragment.setIndex(2);
            pickerFragment.setOnDataInputListener(new OnDataInputListener<ValueItem>() {
                @Override
                public void onDataInput(ValueItem item) {
                    valueItem = item;
                    refreshNatureByExp();
                    Position position = new Position();
                    initValueFromField(position, 0);
                    saveDraftPositionExpLocal(position);
                }
            });
            pickerFragment.show(getSupportFragmentManager(), null);
        });
        // Request codes 1 to 6 from these click handlers are matched by the cases in
        // onActivityResult.
        tv_position_title.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(PositionPostActivity.this, PositionNameActivity.class);
            intent.putExtra("value", tv_position_title.getText().toString());
            startActivityForResult(intent, 1);
        });
        tv_position_desc.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(PositionPostActivity.this, CommonEditActivity.class);
            intent.putExtra("type", "职位描述");
            intent.putExtra("hint", getString(com.example.jobAndroid.R.string.position_desc_detail_hint));
            intent.putExtra("note", getString(com.example.jobAndroid.R.string.position_desc_detail));
            intent.putExtra("name", tv_position_desc.getText().toString());
            // The description editor is opened with a limit of 2000 characters.
            intent.putExtra("limit", 2000);
            startActivityForResult(intent, 2);
        });
        tv_position_type.setOnClickListener((view) -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(PositionPostActivity.this, JobTypeActivity.class);
            if (typeItem != null) {
                intent.putExtra("jobTypeId", typeItem.getId());
            }
            startActivityForResult(intent, 3);
        });
        tv_position_keyword.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(PositionPostActivity.this)) {
                return;
            }
            // Keywords depend on the job type id, so they cannot be picked before a type exists.
            if (typeItem.getId() <= 0) {
                Utility.showToastMsg("请先选择职位类型", PositionPostActivity.this);
                return;
            }
            Intent intent = new Intent(PositionPostActivity.this, JobTagActivity.class);
            intent.putExtra("jobId", typeItem.getId());
            intent.putStringArrayListExtra("tagValues", tagValues);
            // The tag screen receives the current selection and a maximum of 8 tags.
            intent.putExtra("maxCount", 8);
            startActivityForResult(intent, 4);
        });
        tv_position_location.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(PositionPostActivity.this)) {
                return;
            }
            Intent intent;
            int code;
            // Once addresses have loaded, the company address list opens with request code 6.
            // Before that, or if the fetch failed, the single-address screen opens with code 5.
            if (addresses != null) {
                intent = new Intent(PositionPostActivity.this, CompanyAddressListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addresses", addresses);
                intent.putExtra("addressLocation", checkedAddress);
                intent.putExtra("isEdit", operationType == EDIT);
                intent.putExtras(bundle);
                code = 6;
            } else {
                intent = new Intent(PositionPostActivity.this, PositionLocationActivity.class);
                intent.putExtra("address", checkedAddress);
                code = 5;
            }
            startActivityForResult(intent, code);
        });
        // In the add modes, a type is guessed from the loaded title when it differs from the shown
        // one.
        if (operationType != EDIT) {
            refreshPositionType(true);
        }
        refreshPositionKeyword();
        refreshSaveButton();
    }

    /**
     * Has the same fields as checkDataCompletion but does not trim, so text that is only
     * whitespace counts as filled here. It shows no prompt.
     */
    private boolean isDataCompleted() {
        return !tv_position_title.getText().toString().isEmpty() && !tv_position_location.getText().toString().isEmpty() && !tv_position_desc.getText().toString().isEmpty()
                && !tv_position_type.getText().toString().isEmpty() && !tv_experience.getText().toString().isEmpty() && !tv_degree.getText().toString().isEmpty() &&
                !tagValues.isEmpty() && !tv_salary.getText().toString().isEmpty();
    }

    /**
     * Called at the end of onCreate and after every accepted activity result.
     */
    private void refreshSaveButton() {
        bt_done.setEnabled(isDataCompleted());
    }

    /**
     * The keyword row is shown only once a job type is displayed.
     */
    private void refreshPositionKeyword() {
        if (!TextUtils.isEmpty(tv_position_type.getText().toString())) {
            ll_position_keyword.setVisibility(View.VISIBLE);
        } else {
            ll_position_keyword.setVisibility(View.GONE);
        }
    }

    /**
     * The type row is shown only when a title exists. With checked true, the type is guessed from
     * the title. No match, or the same type, leaves everything as it is. A different type clears
     * the keywords and updates the type's name and id.
     */
    private void refreshPositionType(boolean checked) {
        String value = tv_position_title.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            ll_position_type.setVisibility(View.VISIBLE);
        } else {
            ll_position_type.setVisibility(View.GONE);
        }
        if (!checked) {
            return;
        }
        String newType = getMatchedTypeByValue(value);
        String oldType = tv_position_type.getText().toString();
        if (TextUtils.isEmpty(newType))
            return;
        if (oldType.equals(newType)) {
            return;
        }
        clearKeyword();
        tv_position_type.setText(newType);
        typeItem.setName(newType);
        if (newType.isEmpty()) {
            return;
        }
        // A name missing from the id map gives id 0, which keeps the keyword picker blocked.
        Integer id = JobDataHolder.INSTANCE.getJobIdMap(this).get(newType);
        typeItem.setId(id != null ? id : 0);
    }

    private void clearKeyword() {
        tv_position_keyword.setText("");
        tagValues.clear();
    }

    /**
     * An exact match wins at once. Otherwise the last job name that contains the title, or is
     * contained in it, is returned. Example: the title "Java" with names ["Java Engineer", "Java
     * Developer"] returns "Java Developer"; an empty title or no match returns "".
     */
    private String getMatchedTypeByValue(String value) {
        if (value.isEmpty()) {
            return "";
        }
        String newType = "";
        List<String> types = JobDataHolder.INSTANCE.getAllJobNames(this);
        if (types != null) {
            for (String type : types) {
                if (value.equals(type)) {
                    newType = type;
                    break;
                }
                if (type.contains(value) || value.contains(type)) {
                    newType = type;
                }
            }
        }
        return newType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data, or with a result code other than OK, are dropped before any field
        // changes.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String name = data.getStringExtra("name");
        Item jobItem = (Item) data.getSerializableExtra("jobItem");
        if (resultCode != RESULT_OK) {
            return;
        }
        // A copy of the type is taken before any change, so the cases below can tell whether the
        // type id changed and the keywords must be cleared.
        Item oldItem = typeItem == null ? null : typeItem.copy();
        switch (requestCode) {
            // The name screen may return a jobItem that carries both the title and its type.
            // Without it, only the name comes back and the type is guessed from it.
            case 1:
                if (jobItem != null) {
                    System.out.println("oldid=" + oldItem.getId() + ",name=" + jobItem.getName());
                    System.out.println("id=" + jobItem.getId() + ",name=" + jobItem.getName());
                    typeItem = jobItem;
                    tv_position_title.setText(jobItem.getName());
                    tv_position_type.setText(typeItem.getName());
                    ll_position_type.setVisibility(View.VISIBLE);
                } else {
                    tv_position_title.setText(name);
                    refreshPositionType(true);
                }
                if (oldItem != null && typeItem != null && oldItem.getId() != typeItem.getId()) {
                    //职位类型变化，则清空关键词
                    tv_position_type.setText(typeItem.getName());
                    clearKeyword();
                    refreshPositionKeyword();
                } else {
                    refreshPositionKeyword();
                }
                break;
            case 2:
                tv_position_desc.setText(name);
                break;
            // The type is updated in place. The type text is rewritten only when the id changed,
            // and in that case the keywords are cleared.
            case 3:
                if (jobItem != null) {
                    System.out.println("oldid=" + oldItem.getId() + ",name=" + jobItem.getName());
                    System.out.println("id=" + jobItem.getId() + ",name=" + jobItem.getName());
                    typeItem.setId(jobItem.getId());
                    typeItem.setName(jobItem.getName());
                    if (oldItem != null && oldItem.getId() != typeItem.getId()) {
                        tv_position_type.setText(typeItem.getName());
                        clearKeyword();
                        refreshPositionKeyword();
                    } else {
                        refreshPositionKeyword();
                    }

                }
                break;
            // The selection replaces tagValues and is shown joined with full-width commas, for
            // example ["A", "B"] shows "A，B".
            case 4:
                ArrayList<String> selectedItems = data.getStringArrayListExtra("tagValues");
                if (selectedItems != null) {
                    tagValues = selectedItems;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        String item = selectedItems.get(i);
                        sb.append(item);
                        if (i < selectedItems.size() - 1) {
                            sb.append("，");
                        }
                    }
                    tv_position_keyword.setText(sb.toString());
                }
                break;
            // Codes 5 and 6 both just take the returned address when one is present.
            case 5:
                System.out.println("positionPostactivity添加新地址回调开始------address");
                Address address = (Address) data.getSerializableExtra("address");
                if (address != null) {
                    checkedAddress = address;
                    System.out.println("职位修改主页的address信息：" + checkedAddress.toString());
                    System.out.println("新增返回职位修改主页时的address信息：" + checkedAddress.toString());
                    tv_position_location.setText(checkedAddress.toString());
                }
                break;
            case 6:
                address = (Address) data.getSerializableExtra("address");
                if (address != null) {
                    checkedAddress = address;
                    tv_position_location.setText(checkedAddress.toString());
                }
                break;
            default:
                break;
        }
        // Every accepted result updates the post button and saves the whole form as a draft. In
        // EDIT mode the draft save does nothing.
        refreshSaveButton();
        Position position = new Position();
        initValueFromField(position, 0);
        saveDraftPositionExpLocal(position);
    }

    /**
     * Used from worker threads, so the toast is posted to the UI thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(() -> Utility.showToastMsg(msg, this));
    }

    /**
     * The draft lives under the key made of the recruiter uuid plus "_draft_position". Passing
     * null writes an empty string, which getDraftPositionLocal treats as no draft. Editing never
     * writes a draft.
     */
    final void saveDraftPositionExpLocal(Position position) {
        if (operationType == EDIT) {
            return;
        }
        String value = position == null ? "" : JsonUtil.toJson(position);
        SharedPreUtil.putString(this, RecruiterData.INSTANCE.getUuid() + "_draft_position", value);
    }

    /**
     * Returns null when nothing is stored or the stored value is empty; otherwise the JSON is
     * parsed back into a Position.
     */
    private Position getDraftPositionLocal() {
        String value = SharedPreUtil.getString(this, RecruiterData.INSTANCE.getUuid() + "_draft_position");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return JsonUtil.getEntity(value, Position.class);
    }

    /**
     * Builds the Position on the UI thread, then posts it on the network pool while a loading
     * dialog is shown. Each path that ends the task stops the dialog.
     */
    private void submit() {
        if (valueItem == null) {   //未编辑薪资等
            valueItem = new ValueItem();
        }
        Log.i("PositionPost", "准备提交:" + valueItem);
        Position position = new Position();
        // The id is 0 when no position was loaded, so a new draft is posted with id 0 and an edit
        // reuses the id it loaded.
        initValueFromField(position, this.position == null ? 0 : this.position.getId());
        NormalProgressDialog.showLoading(this, "正在保存...");
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            String uuid = RecruiterData.INSTANCE.getUuid();
            String token = RecruiterData.INSTANCE.getToken();

            RequestInfo<Position> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(position);
            requestInfo.setToken(token);
            requestInfo.setUuid(uuid);
            ResponseBody responseBody = PositionApiImpl.getInstance().postPosition(requestInfo);
            if (responseBody != null && !Utility.authenticationValid(PositionPostActivity.this, responseBody.getCode())) {
                NormalProgressDialog.stopLoading();
                return;
            }
            Intent intent;
            if (responseBody == null || responseBody.getCode() != 200) {
                runOnUiThread(() -> Utility.showToastMsg(responseBody != null ? responseBody.getMessage() : "保存失败", PositionPostActivity.this));
            } else {
                // The cached position list is set to null after a successful post. It is refilled
                // here only on the first-add path.
                RecruiterData.INSTANCE.setPositionShortInfoList(null);
                // On a first post, or when infoStatus was -1, the recruiter is fetched again
                // before the next screen is chosen. The summary list is reloaded only if that
                // fetch succeeds.
                if (operationType == FIRST_ADD || RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {         //首次添加职位
                    ResponseBody<Recruiter> recruiter = RecruiterApiImpl.getInstance().getRecruiter(uuid, token);
                    if (recruiter != null && !Utility.authenticationValid(PositionPostActivity.this, recruiter.getCode())) {
                        NormalProgressDialog.stopLoading();
                        return;
                    }
                    if (recruiter != null && recruiter.getCode() == 200) {
                        RecruiterData.INSTANCE.setRecruiter(recruiter.getData());
                        // The freshly fetched recruiter object is given the token already held
                        // locally.
                        RecruiterData.INSTANCE.getRecruiter().setToken(token);
                        ResponseBody<PositionShortData> shortData = PositionApiImpl.getInstance().getPositionSummaryList(uuid, token);
                        if (shortData != null && shortData.getCode() == 200) {
                            List<PositionShortInfo> positions = shortData.getData().getPositionLists();
                            RecruiterData.INSTANCE.setPositionShortInfoList(positions);
                        }

                    }
                    //根据infoStatus跳转相应界面
                    if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == 2) {
                        intent = new Intent(PositionPostActivity.this, CompanyAuditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent = new Intent(PositionPostActivity.this, BossMainActivity.class);
                    }
                } else {
                    intent = new Intent(PositionPostActivity.this, PositionManagementActivity.class);
                }
                if (operationType != EDIT) {        //创建完成
                    saveDraftPositionExpLocal(null);
                }
                // The next screen is started from the worker thread, and this activity is not
                // finished here.
                startActivity(intent);
            }
            NormalProgressDialog.stopLoading();
        });
    }


    /**
     * Once confirmed, deletes the loaded position by id, removes it from the cached summary list,
     * opens the management screen and finishes. On failure it shows the server message, or a plain
     * failure message when there is no response body.
     */
    private void showDeleteAlertDialog() {
        EaseAlertDialog dialog = new EaseAlertDialog(PositionPostActivity.this, null, "是否删除该职位?",
                null, (confirmed, extras) -> {
            if (confirmed) {
                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    int id = position.getId();
                    String token = RecruiterData.INSTANCE.getToken();
                    ResponseBody responseBody = PositionApiImpl.getInstance().deletePosition(id, token);
                    if (responseBody != null && !Utility.authenticationValid(PositionPostActivity.this, responseBody.getCode())) {
                        return;
                    }
                    if (responseBody == null || responseBody.getCode() != 200) {
                        showToast(responseBody != null ? "删除职位失败:" + responseBody.getMessage() : "删除职位失败");
                    } else {
                        showToast("删除职位成功");
                        PositionShortInfo deleted = null;
                        // The match is found first and removed after the loop, so the list is not
                        // changed while it is being iterated.
                        for (PositionShortInfo positionShortInfo : RecruiterData.INSTANCE.getPositionShortInfoList()) {
                            if (positionShortInfo.getId() == id) {
                                deleted = positionShortInfo;
                                break;
                            }
                        }
                        if (deleted != null) {
                            RecruiterData.INSTANCE.getPositionShortInfoList().remove(deleted);
                        }
                        Intent intent = new Intent(PositionPostActivity.this, PositionManagementActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        }, true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
    }

    /**
     * Checks the fields in a fixed order, from title down to location. Only the first empty field
     * is shaken and reported. Trimming means text made only of spaces counts as missing.
     */
    private boolean checkDataCompletion() {
        String msg = "";
        if (tv_position_title.getText().toString().trim().isEmpty()) {
            msg = "请填写职位名称";
            Utility.shake(this.tv_position_title, PositionPostActivity.this);
        } else if (tv_position_type.getText().toString().trim().isEmpty()) {
            msg = "请选择职位类型";
            Utility.shake(this.tv_position_type, PositionPostActivity.this);
        } else if (tv_experience.getText().toString().trim().isEmpty()) {
            msg = "请选择经验要求";
            Utility.shake(this.tv_experience, PositionPostActivity.this);
        } else if (tv_degree.getText().toString().trim().isEmpty()) {
            msg = "请选择最低学历要求";
            Utility.shake(this.tv_degree, PositionPostActivity.this);
        } else if (tv_salary.getText().toString().trim().isEmpty()) {
            msg = "请选择薪资要求";
            Utility.shake(this.tv_salary, PositionPostActivity.this);
        } else if (tv_position_desc.getText().toString().trim().isEmpty()) {
            msg = "请填写职位描述";
            Utility.shake(this.tv_position_desc, PositionPostActivity.this);
        } else if (tagValues.isEmpty()) {
            msg = "请选择职位关键词";
            Utility.shake(this.tv_position_keyword, PositionPostActivity.this);
        } else if (tv_position_location.getText().toString().trim().isEmpty()) {
            msg = "请选择工作地址";
            Utility.shake(this.tv_position_location, PositionPostActivity.this);
        }
        if (!msg.isEmpty()) {
            Utility.showToastMsg(msg, PositionPostActivity.this);
            return false;
        }
        return true;
    }


    /**
     * On a first add, back opens PositionPostNoteActivity and slides in from the left. Every other
     * mode just finishes.
     */
    @Override
    public void back(View view) {
        if (operationType == FIRST_ADD) {        //第一次添加职位
            Intent intent = new Intent(PositionPostActivity.this, PositionPostNoteActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            finish();
        }
    }


}
