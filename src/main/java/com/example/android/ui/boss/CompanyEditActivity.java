/*
 * Shows the recruiter's company profile as editable rows plus a completion bar, and sends each row
 * to its own editor activity. initData loads the company from RecruiterData, and the initOrRefresh
 * helpers fill the rows. Each editor is started with its own RC_ request code. When an editor
 * returns RESULT_OK with an Intent, onActivityResult reloads the company and refreshes the
 * progress bar, basic status and next-step prompt. It then refreshes only the row matching the
 * request code. The next-step prompt points bt_dynamic at the first incomplete item in a fixed
 * order.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.CompanyViewActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * 企业信息编辑页
 */
public class CompanyEditActivity extends EpinBaseActivity {
    // 基本信息
    public Company company;
    /**
     * The view fields below are bound in initData and read by the click listeners and refresh
     * helpers; when onCreate returns early they stay null.
     */
    public RoundedImageView iv_logo;
    public Button bt_back, bt_dynamic;// 返回， 下一步导航
    public ExpandableLayout expandable_basic, expandable_welfare;// 基本信息、福利信息伸缩布局
    public LinearLayout ll_logo, ll_stage, ll_scale, ll_time, ll_welfare, ll_website, ll_pic, ll_desc;
    public TextView tv_basic_progress, tv_logo_end, tv_short_name, tv_full_name, tv_industry, tv_stage, tv_scale, tv_website, tv_desc, tv_welfare, tv_time, tv_pic;
    public TextView tv_welfare_item, tv_progress_title, tv_progress_done, tv_progress_todo, tv_dynamic, tv_preview;

    //RC_XXX常量
    public static final int RC_SCALE = 100;// 公司规模修改的请求码
    /**
     * These request codes are matched in onActivityResult, so each value must stay distinct from
     * the others or a result would refresh the wrong row.
     */
    public static final int RC_STAGE = 101;// 融资阶段的请求码
    public static final int RC_LOGO = 111;// Logo修改
    public static final int RC_PIC = 114;// 图片编辑
    public static final int RC_DESC = 1;// 企业描述的请求码
    public static final int RC_WELFARE = 113; // 福利项目编辑
    public static final int RC_WORK_TIME = 112;// 工作时间的请求码
    public static final int RC_URL = 110;// 企业官网地址编辑页的请求码


    /**
     * Views and data are bound through initData before any listener is registered, because every
     * listener below reads fields that initData assigns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理重复启动
        if (isResuming.get()) {
            // Returning here skips setContentView and initData, so none of the views or listeners
            // below are created for this instance.
            return;
        }
        setContentView(R.layout.activity_company_edit);
        // 页面UI初始化
        initData();
        // 展开折叠动画-福利项目编辑
        tv_welfare.setOnClickListener((view) -> {
            // Toggles on the layout's current state: state 3 collapses, and any other state
            // expands, so a click during an animation expands.
            if (expandable_welfare.getState() == 3) {
                expandable_welfare.collapse();
            } else {
                expandable_welfare.expand();
            }
        });
        // 展开折叠动画-基本信息编辑
        expandable_basic.setOnExpansionUpdateListener((expansionFraction, state) -> {
            // The arrow is swapped only at states 3 and 0; intermediate states leave the previous
            // arrow in place. setBounds is needed because setCompoundDrawables draws with the
            // bounds already set on the drawable.
            Log.d("基本信息展开折叠", "State: " + state);
            if (state == 3) {
                Drawable drawable = getDrawable(R.mipmap.arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_basic_progress.setCompoundDrawables(null, null, drawable, null);
            }
            if (state == 0) {
                Drawable drawable = getDrawable(R.mipmap.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_basic_progress.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // Same arrow logic as the basic section, applied to the welfare header tv_welfare.
        expandable_welfare.setOnExpansionUpdateListener((expansionFraction, state) -> {
            Log.d("福利信息展开折叠", "State: " + state);
            if (state == 3) {
                Drawable drawable = getDrawable(R.mipmap.arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_welfare.setCompoundDrawables(null, null, drawable, null);
            }
            if (state == 0) {
                Drawable drawable = getDrawable(R.mipmap.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_welfare.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // 封面LOGO编辑
        ll_logo.setOnClickListener((view) -> {
            // Each row listener first runs Utility.isValidClickWithNetWorkCheck and does nothing
            // when it returns false; the editor's result comes back through onActivityResult keyed
            // by the request code.
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyLogoEditActivity.class), RC_LOGO);
        });
        // 发展阶段编辑
        ll_stage.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyStageEditActivity.class), RC_STAGE);
        });
        // 公司规模编辑
        ll_scale.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyScaleEditActivity.class), RC_SCALE);
        });
        // 公司简介编辑
        ll_desc.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // RC_DESC is 1, unlike the other codes in the 100s; the switch in onActivityResult
            // only needs it to be unique.
            startActivityForResult(new Intent(this, CompanyDescEditActivity.class), RC_DESC);
        });
        // 工作时间编辑
        ll_time.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyWorkTimeEditActivity.class), RC_WORK_TIME);
        });
        // 福利项目编辑
        ll_welfare.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyWelfareEditActivity.class), RC_WELFARE);
        });
        // 企业官网编辑
        ll_website.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyUrlEditActivity.class), RC_URL);
        });
        // 企业图片
        ll_pic.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            startActivityForResult(new Intent(this, CompanyPictureEditActivity.class), RC_PIC);
        });
        // 预览
        tv_preview.setOnClickListener((view) -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // Opens the company page with the id and short name of the currently loaded company
            // and a role of 2; it uses startActivity, so nothing is refreshed when it returns.
            Intent intent = new Intent(this, CompanyViewActivity.class);
            intent.putExtra("companyId", company.getId());
            intent.putExtra("name", company.getBasicInfo().getShortName());
            intent.putExtra("role", 2);
            startActivity(intent);
        });

    }

    /**
     * 编辑页面UI初始化
     */
    private void initData() {
        // Reads the company from the RecruiterData singleton before any view is filled; every
        // initOrRefresh helper below dereferences this field.
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        // 导航
        bt_back = findViewById(R.id.bt_back);
        bt_dynamic = findViewById(R.id.bt_dynamic);

        // 完善进度可伸缩布局
        expandable_basic = findViewById(R.id.expandable_basic);
        expandable_welfare = findViewById(R.id.expandable_welfare);

        ll_logo = findViewById(R.id.ll_logo);
        ll_stage = findViewById(R.id.ll_stage);
        ll_scale = findViewById(R.id.ll_scale);
        ll_time = findViewById(R.id.ll_time);
        ll_welfare = findViewById(R.id.ll_welfare);
        ll_website = findViewById(R.id.ll_website);
        ll_pic = findViewById(R.id.ll_pic);
        ll_desc = findViewById(R.id.ll_desc);

        tv_progress_title = findViewById(R.id.tv_progress_title);
        tv_progress_done = findViewById(R.id.tv_progress_done);
        tv_progress_todo = findViewById(R.id.tv_progress_todo);
        iv_logo = findViewById(R.id.iv_logo);

        tv_basic_progress = findViewById(R.id.tv_basic_progress);
        tv_logo_end = findViewById(R.id.tv_logo_end);
        tv_short_name = findViewById(R.id.tv_short_name);
        tv_full_name = findViewById(R.id.tv_full_name);
        tv_industry = findViewById(R.id.tv_industry);
        tv_stage = findViewById(R.id.tv_stage);
        tv_scale = findViewById(R.id.tv_scale);
        tv_website = findViewById(R.id.tv_website);

        tv_desc = findViewById(R.id.tv_desc);
        tv_welfare = findViewById(R.id.tv_welfare);
        tv_welfare_item = findViewById(R.id.tv_welfare_item);
        tv_time = findViewById(R.id.tv_time);
        tv_pic = findViewById(R.id.tv_pic);

        tv_dynamic = findViewById(R.id.tv_dynamic);
        tv_preview = findViewById(R.id.tv_preview);
        // 初始化公司名称和行业
        tv_short_name.setText(company.getBasicInfo().getShortName());
        tv_full_name.setText(company.getBasicInfo().getName());
        tv_industry.setText(company.getBasicInfo().getIndustry(this));
        // 初始或刷新基本信息项列表
        initOrRefreshBasicStatus();
        initOrRefreshProgress();
        initOrRefreshUrl();
        initOrRefreshLogo();
        initOrRefreshWorkTime();
        initOrRefreshWelfare();
        initOrRefreshDesc();
        initOrRefreshPicture();
        // 初始化动态流程提示
        refreshDynamicNote();
        // 设置公司规模和企业阶段描述
        if (CompanyScaleItemHolder.INSTANCE.getData(this) != null) {
            initScaleValue(company.getBasicInfo().getCompanyScale());
        }
        if (CompanyStageItemHolder.INSTANCE.getData(this) != null) {
            initStageValue(company.getBasicInfo().getFinancing());
        }
    }

    /**
     * 初始化基本信息完善状态描述，完成或待完善
     */
    private void initOrRefreshBasicStatus() {
        tv_basic_progress.setText(company.getBasicInfo().getStatus());
    }

    /**
     * 初始化或者刷新公司描述
     */
    private void initOrRefreshDesc() {
        // Shows the add_done string when a description exists and an empty string otherwise, so
        // the row never displays the description itself.
        tv_desc.setText(TextUtils.isEmpty(company.getDescription()) ? "" : getString(R.string.add_done));
    }

    /**
     * 初始化或刷新公司Logo
     */
    private void initOrRefreshLogo() {
        String url = company.getBasicInfo().getLogo();
        // An empty URL, or one ending in /logo.png, counts as no logo: the placeholder text is
        // shown instead of the image. refreshDynamicNote applies the same test.
        if (TextUtils.isEmpty(url) || url.endsWith("/logo.png")) {
            tv_logo_end.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
        } else {
            tv_logo_end.setVisibility(View.GONE);
            iv_logo.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadLogo(url, iv_logo);
        }
    }

    /**
     * 初始化或刷新公司图片条目
     */
    private void initOrRefreshPicture() {
        // Shows a count such as 已添加3张 for three images, or clears the text when the list is empty.
        int max = company.getImages().size();
        if (max > 0) {
            tv_pic.setText("已添加" + max + "张");
        } else {
            tv_pic.setText("");
        }
    }

    /**
     * 计算并初始化或刷新进度条
     */
    private void initOrRefreshProgress() {
        int rate = company.getCompletionRate();
        float doneWeight = rate;
        float todoWeight = 100 - rate;
        tv_progress_done.setLayoutParams(new LinearLayout.LayoutParams(0, 75, doneWeight));
        tv_progress_todo.setLayoutParams(new LinearLayout.LayoutParams(0, 75, todoWeight));
        // 根据完成度选择不同的颜色
        tv_progress_done.setBackgroundResource(getResByRate(rate));
        // 完成度
        tv_progress_title.setText("完善程度" + rate + "%");
    }

    /**
     * 根据完成比率选择资源图片
     *
     * @param rate 完成率0-100
     * @return 资源文件id
     */
    private int getResByRate(int rate) {
        // The boundaries are inclusive at 40 and 80: 40 is red, 41 to 80 is orange, 81 to 99 is
        // green, and 100 or more gets the full shape.
        if (rate <= 40)
            return R.drawable.progress_fill_shape_red;
        else if (rate <= 80)
            return R.drawable.progress_fill_shape_orange;
        else if (rate < 100)
            return R.drawable.progress_fill_shape_green;
        else
            return R.drawable.progress_fill_shape_full;
    }

    /**
     * 初始化或刷新企业官网地址条目
     */
    private void initOrRefreshUrl() {
        // Shows only whether a URL exists, never the URL itself.
        tv_website.setText(TextUtils.isEmpty(company.getBasicInfo().getWebsiteUrl()) ? "未添加" : "已添加");
    }

    /**
     * 初始化或刷新福利丰富项
     */
    private void initOrRefreshWelfare() {
        // For three welfare entries this shows 3项福利; an empty list clears the text.
        int number = company.getWelfare().size();
        if (number > 0) {
            tv_welfare_item.setText(number + "项福利");
        } else {
            tv_welfare_item.setText("");
        }
    }

    /**
     * 初始化工作时间
     */
    private void initOrRefreshWorkTime() {
        // The time range is shown only when isSet returns true; otherwise the row is blank.
        tv_time.setText(company.getWorkTime().isSet() ? company.getWorkTime().getWorkTimeRange() : "");
    }

    /**
     * 根据scale获取对应的规模值
     * @param scale 公司规模值
     */
    private void initScaleValue(int scale) {
        // Looks up the numeric scale in the holder's map; an unknown key leaves tv_scale unchanged
        // rather than clearing it.
        String value = CompanyScaleItemHolder.INSTANCE.getScaleMap(this).get(scale);
        if (value != null) {
            tv_scale.setText(value);
        }
    }

    /**
     * 根据stage获取对应的值
     * @param stage 阶段值
     */
    private void initStageValue(int stage) {
        // Same lookup as initScaleValue, against the stage map and tv_stage.
        String value = CompanyStageItemHolder.INSTANCE.getStageMap(this).get(stage);
        if (value != null) {
            tv_stage.setText(value);
        }
    }

    /**
     * 按顺序检测Logo（默认LOGO也需提示编辑）、融资阶段、官网、简介、工作时间、福利、图片，找到第一个未完善的项，
     * 并设置提示语和按钮响应事件；全部完善则隐藏提示
     */
    private void refreshDynamicNote() {
        // Made visible first because an earlier call may have hidden it; only the final branch
        // hides it again.
        findViewById(R.id.ll_dynamic).setVisibility(View.VISIBLE);
        String url = company.getBasicInfo().getLogo();
        // Each prompting branch replaces bt_dynamic's listener, so while the prompt is shown the
        // button opens the editor for the one item named in tv_dynamic.
        if (TextUtils.isEmpty(url) || url.endsWith("/logo.png")) {
            tv_dynamic.setText(getString(R.string.company_dynamic_logo));
            bt_dynamic.setOnClickListener((view) -> {
                if (!Utility.isValidClickWithNetWorkCheck(this)) {
                    return;
                }
                startActivityForResult(new Intent(this, CompanyLogoEditActivity.class), RC_LOGO);
            });
        } else {
            // A financing value of zero or below counts as not set.
            if (company.getBasicInfo().getFinancing() <= 0) {
                tv_dynamic.setText(getString(R.string.company_dynamic_stage));
                bt_dynamic.setOnClickListener((view) -> {
                    if (!Utility.isValidClickWithNetWorkCheck(this)) {
                        return;
                    }
                    startActivityForResult(new Intent(this, CompanyStageEditActivity.class), RC_STAGE);
                });
            } else {
                if (TextUtils.isEmpty(company.getBasicInfo().getWebsiteUrl())) {
                    tv_dynamic.setText(getString(R.string.company_dynamic_url));
                    bt_dynamic.setOnClickListener((view) -> {
                        if (!Utility.isValidClickWithNetWorkCheck(this)) {
                            return;
                        }
                        startActivityForResult(new Intent(this, CompanyUrlEditActivity.class), RC_URL);
                    });
                } else {
                    if (TextUtils.isEmpty(company.getDescription())) {
                        tv_dynamic.setText(getString(R.string.company_dynamic_desc));
                        bt_dynamic.setOnClickListener((view) -> {
                            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                                return;
                            }
                            startActivityForResult(new Intent(this, CompanyDescEditActivity.class), RC_DESC);
                        });
                    } else {
                        if (company.getWorkTime().isEmpty()) {
                            tv_dynamic.setText(getString(R.string.company_dynamic_work_time));
                            bt_dynamic.setOnClickListener((view) -> {
                                if (!Utility.isValidClickWithNetWorkCheck(this)) {
                                    return;
                                }
                                startActivityForResult(new Intent(this, CompanyWorkTimeEditActivity.class), RC_WORK_TIME);
                            });
                        } else {
                            if (company.getWelfare().isEmpty()) {
                                tv_dynamic.setText(getString(R.string.company_dynamic_welfare));
                                bt_dynamic.setOnClickListener((view) -> {
                                    if (!Utility.isValidClickWithNetWorkCheck(this)) {
                                        return;
                                    }
                                    startActivityForResult(new Intent(this, CompanyWelfareEditActivity.class), RC_WELFARE);
                                });
                            } else {
                                // Reached only when logo, stage, URL, description, work time and
                                // welfare are all filled; if images are also present, the prompt
                                // area is hidden.
                                if (company.getImages().isEmpty()) {
                                    tv_dynamic.setText(getString(R.string.company_dynamic_pic));
                                    bt_dynamic.setOnClickListener((view) -> {
                                        if (!Utility.isValidClickWithNetWorkCheck(this)) {
                                            return;
                                        }
                                        startActivityForResult(new Intent(this, CompanyPictureEditActivity.class), RC_PIC);
                                    });
                                } else {
                                    findViewById(R.id.ll_dynamic).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Description:返回键响应
     * @param view 点击的视图
     */
    @Override
    public void back(View view) {
        // Reports RESULT_OK with an empty Intent to the caller before closing, whether or not
        // anything was edited.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Description:动态展示或隐藏基本信息项
     * @param view 点击的视图
     */
    public void dynamicShowBasic(View view) {
        // Same toggle as the welfare header: state 3 collapses and any other state expands; the
        // arrow follows through the listener set in onCreate.
        if (expandable_basic.getState() == 3) {
            expandable_basic.collapse();
        } else {
            expandable_basic.expand();
        }
    }

    /**
     * Description:子页面的返回值的回调在此取出并根据请求类型定义响应方式
     * @param requestCode 子页面的类型标识
     * @param resultCode 子页面的返回码
     * @param data 子页面返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored even when it is RESULT_OK, so an editor must
        // return a data Intent for this page to refresh.
        if (data == null) {
            return;
        }
        // Reloads the company before refreshing so every helper reads what RecruiterData holds
        // now. Progress, status and the prompt are redone for every request code, while the switch
        // below refreshes only the edited row.
        if (resultCode == RESULT_OK) {
            // 重新获取公司信息
            company = RecruiterData.INSTANCE.getRecruiterCompany();
            // 刷新进度条
            initOrRefreshProgress();
            // 刷新基本信息完成状态
            initOrRefreshBasicStatus();
            // 初始化动态流程提示
            refreshDynamicNote();
            // 对应子页面更新后续操作
            switch (requestCode) {
                case RC_SCALE:
                    initScaleValue(company.getBasicInfo().getCompanyScale());
                    break;
                case RC_STAGE:
                    initStageValue(company.getBasicInfo().getFinancing());
                    break;
                case RC_LOGO:
                    initOrRefreshLogo();
                    break;
                case RC_WELFARE:
                    initOrRefreshWelfare();
                    break;
                case RC_WORK_TIME:
                    initOrRefreshWorkTime();
                    break;
                case RC_DESC:
                    initOrRefreshDesc();
                    break;
                case RC_URL:
                    initOrRefreshUrl();
                    break;
                case RC_PIC:
                    initOrRefreshPicture();
                    break;
                // Unknown request codes get only the shared refresh above.
                default:
                    break;
            }
        }
    }

}
