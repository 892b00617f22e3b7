/*
 * A form for creating a company. The full name arrives from the previous screen; the recruiter
 * enters a short name, picks an industry in IndustryActivity and picks a scale from a picker
 * dialog. initData prefills the form from the "company" extra, and each edit refreshes the
 * short-name counter and the done button state. On done, a Company is rebuilt from the fields. It
 * goes to CompanyChangeConfirmActivity as "newCompany" when the "change" flag is set, or, after a
 * confirm dialog, to BossInfoActivity as "company".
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

import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.IndustryActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.IndustryDataHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.List;

/**
 * brief: 新建公司
 */
public class CompanyAddActivity extends EpinBaseActivity {
    // view
    public Button bt_back;
    public Button bt_done;
    public TextView tv_company;
    public EditText et_company_short;
    public TextView tv_industry;
    public TextView tv_scale;
    public TextView tv_no;

    // data
    public Company company;
    /**
     * Read from the "change" extra; when set, the done button goes to the company change
     * confirmation and skips the dialog.
     */
    public boolean changeCompany;
    /**
     * Scale code written into the built Company. It defaults to 2 until the prefill or the picker
     * replaces it, and it also keys the scale label map.
     */
    public int scaleCode = 2;

    /**
     * Builds a new Company from what the screen shows instead of editing the passed-in one, so
     * only the name, short name, industry and scale carry forward.
     */
    private Company getCompanyFromFields() {
        Company newCompany = new Company();
        newCompany.getBasicInfo().setName(tv_company.getText().toString());
        newCompany.getBasicInfo().setShortName(et_company_short.getText().toString());
        // The industry is held as its display name and mapped back to an id; a name missing from
        // the map leaves the id unset.
        Integer industryId = IndustryDataHolder.INSTANCE.getIndustryValueMap(this).get(tv_industry.getText().toString());
        if (industryId != null) {
            newCompany.getBasicInfo().setIndustryId(industryId);
        }
        newCompany.getBasicInfo().setCompanyScale(scaleCode);
        return newCompany;
    }
    /**
     * initialize the data
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // May be null, in which case every field stays empty and only the change flag is read.
            company = (Company) intent.getSerializableExtra("company");
            if (company != null) {
                if (company.getBasicInfo().getName() != null) {
                    tv_company.setText(company.getBasicInfo().getName());
                }
                if (company.getBasicInfo().getShortName() != null) {
                    et_company_short.setText(company.getBasicInfo().getShortName());
                }
                String industry = company.getBasicInfo().getIndustry(this);
                if (industry != null) {
                    tv_industry.setText(industry);
                }
                // The stored scale code is looked up in the label map; only a code that has a
                // label replaces the default scaleCode, which keeps scaleCode and tv_scale in
                // step.
                String scale = CompanyScaleItemHolder.INSTANCE.getScaleMap(this).get(company.getBasicInfo().getCompanyScale());
                if (scale != null) {
                    tv_scale.setText(scale);
                    scaleCode = company.getBasicInfo().getCompanyScale();
                }
            }
            changeCompany = intent.getBooleanExtra("change", false);
        }
        // These are computed once here because the setText calls above run before onCreate
        // attaches the short-name watcher.
        refreshCount();
        refreshButtonFormat();
    }

    /**
     * All four fields must be non-empty. The short-name length and letter rules are not part of
     * this test; they are enforced when done is clicked.
     */
    private boolean isDataCompleted() {
        return !tv_company.getText().toString().isEmpty() &&
                !et_company_short.getText().toString().isEmpty() &&
                !tv_industry.getText().toString().isEmpty() &&
                !tv_scale.getText().toString().isEmpty();
    }

    private void refreshButtonFormat() {
        bt_done.setEnabled(isDataCompleted());
    }

    /**
     * The counter turns green when the short name has at least 4 letters and a count of at most
     * 10, and red otherwise. For example, a count of 12 shows "12/10" with "12" in red.
     */
    private void refreshCount() {
        int shortNameLength = Utility.getCount(et_company_short);
        boolean isOk = StringUtil.getCountEnglishLetters((et_company_short.getText().toString())) >= 4 && shortNameLength <= 10;
        String maxLen = shortNameLength + "/10";
        int light = isOk ? getResources().getColor(R.color.colorGreen) : Color.RED;
        tv_no.setText(SpannableUtils.setTextColor(new SpannableString(maxLen), light, 0, maxLen.indexOf("/")));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no result intent came back, before any extra is read.
        if (data == null) {
            return;
        }
        String industry =  data.getStringExtra("name");
        // Request code 2 matches the industry pick started from tv_industry; the returned "name"
        // becomes the displayed industry.
        if (resultCode == RESULT_OK && requestCode == 2) {
            tv_industry.setText(industry);
            refreshButtonFormat();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(com.example.jobAndroid.R.layout.activity_company_add);
        bt_back = findViewById(com.example.jobAndroid.R.id.bt_back);
        bt_done = findViewById(com.example.jobAndroid.R.id.bt_done);
        tv_company = findViewById(com.example.jobAndroid.R.id.tv_company);
        et_company_short = findViewById(com.example.jobAndroid.R.id.et_company_short);
        tv_industry = findViewById(com.example.jobAndroid.R.id.tv_industry);
        tv_scale = findViewById(com.example.jobAndroid.R.id.tv_scale);
        tv_no = findViewById(com.example.jobAndroid.R.id.tv_no);
        // Runs after all views are bound, because it writes into them and computes the button
        // state.
        initData();

        bt_done.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            int shortNameLength = Utility.getCount(et_company_short);
            // Repeats the counter's rule as a hard stop: an empty short name, a count over 10 or
            // fewer than 4 letters shows the hint and goes no further.
            if (et_company_short.getText().toString().isEmpty() || shortNameLength > 10 ||
                    StringUtil.getCountEnglishLetters((et_company_short.getText().toString())) < 4) {
                Utility.showToastMsg("公司简称应为2-10个汉字或4-20个字母", this);
                return;
            }
            if (changeCompany) {
                Intent intent = new Intent(this, CompanyChangeConfirmActivity.class);
                // In the change flow the built company goes straight to the confirmation screen
                // under the "newCompany" key, with no dialog.
                intent.putExtra("newCompany", getCompanyFromFields());
                startActivity(intent);
            } else {
                EaseAlertDialog dialog = new EaseAlertDialog(this, null, "确定新建公司吗？",
                        null, (confirmed, bundle) -> {
                            // Only a confirmed dialog builds the company and continues; a
                            // dismissed dialog leaves the form as it is.
                            if (confirmed) {
                                Intent intent = new Intent(this, BossInfoActivity.class);
                                intent.putExtra("company", getCompanyFromFields());
                                startActivity(intent);
                            }
                        }, true);
                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
            }
        });

        et_company_short.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both refresh on every edit, so the counter color and the done button track the
                // short name as it changes.
                refreshCount();
                refreshButtonFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_industry.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent = new Intent(this, IndustryActivity.class);
            intent.putExtra("singleValue",true);
            intent.putExtra("value",tv_industry.getText().toString());
            // Sends the current industry as "value" along with the single-selection flag; the
            // result returns through onActivityResult under request code 2.
            startActivityForResult(intent,2);
        });

        tv_scale.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            OnePickerDialogFragment onePickerDialogFragment = new OnePickerDialogFragment();
            onePickerDialogFragment.setTitle(getString(com.example.jobAndroid.R.string.company_scale));
            List<Item> scale = CompanyScaleItemHolder.INSTANCE.getData(this);
            String scaleInput = tv_scale.getText().toString().trim();
            // The picker lists the scale names in holder order and starts at the entry equal to
            // the current label, or at index 0 when nothing matches.
            String[] items = new String[scale.size()];
            int index = 0;
            for (int i = 0; i < scale.size(); i++) {
                items[i] = scale.get(i).getName();
                if (items[i].equals(scaleInput)) {
                    index = i;
                }
            }
            onePickerDialogFragment.setData(items);
            onePickerDialogFragment.setIndex(index);
            onePickerDialogFragment.show(getSupportFragmentManager(), null);
            onePickerDialogFragment.setOnDataInputListener((OnDataInputListener<String>) (value) -> {
                // The picker's value is parsed as an integer and shifted by one to form the scale
                // code, so "0" gives code 1, which then selects the label shown.
                scaleCode = Integer.valueOf(value) + 1;
                tv_scale.setText(CompanyScaleItemHolder.INSTANCE.getScaleMap(this).get(scaleCode));
                refreshButtonFormat();
            });
        });
    }
}
