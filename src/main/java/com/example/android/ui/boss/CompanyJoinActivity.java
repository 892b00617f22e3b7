/*
 * Shows an existing company passed in as the serializable "company" extra and offers three
 * actions: join it, create a new company instead, or view its page. initData fills the header from
 * that PrivacyCompany, and the join and view actions later read the same field, so they rely on
 * the extra having been delivered. Joining sends a small Company marked with the join flag to
 * BossInfoActivity; creating starts CompanyActivity with a fresh Company and closes this page.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.CompanyViewActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 已存在企业用户可以选择的菜单,显示基本信息，加入和创建新企业
 */

public class CompanyJoinActivity extends EpinBaseActivity {
    public Button bt_back;// 返回按钮
    public Button bt_confirm;// 确认按钮

    public PrivacyCompany privacyCompany;// 私有企业信息
    public RoundedImageView iv_logo;// 企业LOGO
    public TextView tv_short_name, tv_full_name, tv_boss_count, tv_industry;// 公司简称，全称，招聘官数目，行业


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理重复启动
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_join);
        bt_back = findViewById(R.id.bt_back);
        bt_confirm = findViewById(R.id.bt_confirm);
        iv_logo = findViewById(R.id.iv_logo);
        tv_short_name = findViewById(R.id.tv_short_name);
        tv_full_name = findViewById(R.id.tv_full_name);
        tv_boss_count = findViewById(R.id.tv_boss_count);
        tv_industry = findViewById(R.id.tv_industry);
        // initData runs after all views are bound because it writes into them.
        initData();
        // 确认选择加入响应
        bt_confirm.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(this, BossInfoActivity.class);
            // A new Company is built on each click from the loaded PrivacyCompany.
            intent.putExtra("company", initCompany());
            startActivity(intent);
        });
    }

    /**
     * 初始化加入企业所用的企业实体Company
     * @return 传给下一页面的company 对象
     */
    private Company initCompany() {
        Company company = new Company();
        company.getBasicInfo().setName(privacyCompany.getName());
        company.getBasicInfo().setShortName(privacyCompany.getShortName());
        company.setId(privacyCompany.getId());
        // Only name, short name and id are copied over, and the join flag is set here and nowhere
        // else in this class.
        company.setJoinCompany(true);
        return company;
    }

    /**
     * 获取传递的数据，填充加入信息
     */
    private void initData() {
        // privacyCompany is assigned only when the Intent carries extras; otherwise the header
        // keeps its layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            privacyCompany = (PrivacyCompany) getIntent().getSerializableExtra("company");
            tv_short_name.setText(privacyCompany.getShortName());
            tv_full_name.setText(privacyCompany.getName());
            // For a count of 3 this shows 3个招聘官.
            tv_boss_count.setText(privacyCompany.getRecruiterCount() + "个招聘官");
            tv_industry.setText(privacyCompany.getIndustry());
            ImageLoaderUtils.loadLogo(privacyCompany.getLogo(), iv_logo);
        }
    }


    /**
     * Description:创建新的企业，跳转页面
     *
     * @param view 点击的视图
     */
    public void onNewCompanyClick(View view) {
        Intent intent = new Intent(this, CompanyActivity.class);
        // The new company is seeded with the trimmed full name currently shown, and finish removes
        // this page, so going back from CompanyActivity skips it.
        intent.putExtra("company", Company.newInstance(tv_full_name.getText().toString().trim()));
        startActivity(intent);
        finish();
    }

    /**
     * Description:点击主页,查看公司雇主主页
     *
     * @param view 点击的视图
     */
    public void onViewHomeClick(View view) {
        Intent intent = new Intent(this, CompanyViewActivity.class);
        intent.putExtra("companyId", privacyCompany.getId());
        // Passes the same id, role 2 and short-name extras as the preview in the edit page.
        intent.putExtra("role", 2);
        intent.putExtra("name", privacyCompany.getShortName());
        startActivity(intent);
    }
}
