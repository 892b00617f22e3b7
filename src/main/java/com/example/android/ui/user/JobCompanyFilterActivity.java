/*
 * Lets the user pick job or company filters from rows of tags and stores the picks in one of three
 * CommonFilterCache objects, chosen by the launch type. onCreate binds the views and calls
 * initData. initData reads "type" and "filterCount" from the Intent, picks commonDataInstance and
 * builds every tag row. Each row gets a leading 不限 entry at position 0 and is preselected from the
 * cache, or from 不限 when the cache is null. Click handlers keep 不限 exclusive with other choices
 * and keep selectedCount, the total shown in the title, in step. saveSelection writes each row
 * back to the cache and returns the count to the caller.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.WorkNatureData;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.EduItemHolder;
import com.hyphenate.common.data.holder.IndustryFilterHolder;
import com.hyphenate.common.data.holder.SalaryFilterHolder;
import com.hyphenate.common.data.holder.WorkExpItemHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.user.EduItem;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

public class JobCompanyFilterActivity extends EpinBaseActivity {
    /**
     * Values of the "type" Intent extra; any other value falls back to the recommendation cache in
     * initData.
     */
    public static final int JOB_RECOMMEND = 1;
    public static final int JOB_SEARCH = 2;
    public static final int COMPANY_SEARCH = 3;
    public Button bt_back;
    public TextView tv_title;
    public TagFlowLayout tag_degree, tag_salary, tag_industry_less, tag_industry_more, tag_exp, tag_nature, tag_company_scale, tag_company_stage;
    public ImageView iv_expand_industry;
    public ExpandableLayout ex_industry;
    /**
     * Set once in initData from the "type" extra, defaulting to JOB_RECOMMEND when the extra is
     * absent.
     */
    public int type;    //  1:推荐  2：搜索职位 3:搜索公司
    /**
     * Total of non-不限 picks across all rows. It is seeded from "filterCount", changed by every
     * click handler, reset by clearSelection and returned as "selectedCount". Salary is
     * single-select, so it adds at most one.
     */
    public int selectedCount;
    public int jobId;
    /**
     * Cache objects obtained at construction. initData points commonDataInstance at one of them,
     * and every init and save method goes through that field, so it must be set before initTags
     * runs.
     */
    public CommonFilterCache jobSearchCache = CommonFilterCache.getSearchJobCacheInstance();
    public CommonFilterCache jobRecommendCache = CommonFilterCache.getRecommendJobCacheInstance();
    public CommonFilterCache companyCache = CommonFilterCache.getSearchCompanyCacheInstance();
    public CommonFilterCache commonDataInstance;
    /**
     * Hidden only for COMPANY_SEARCH.
     */
    public LinearLayout ll_dynamic;

    /**
     * Click handler for the first industry row, whose position 0 is 不限. The two industry rows act
     * as one multi-select group, so both the count and the fallback to 不限 look at both rows.
     */
    private boolean industryLessSelection(TagView view, int position) {
        if (position == 0) {
            // Removes every other industry pick from the total. Example: first row {0,2,5} and
            // second row {1} gives 3-1+1 = 3. When the first row is empty and the second row holds
            // nothing, count is -1 and the total is left alone.
            int count = tag_industry_less.getSelectedList().size() - 1 + tag_industry_more.getSelectedList().size();
            if (count > 0) {
                selectedCount -= count;
                initOrRefreshTitleWithCount();
            }
            tag_industry_less.getAdapter().setSelectedList(0);
            // The second row is cleared too because 不限 covers all industries.
            tag_industry_more.getAdapter().setSelectedList((HashSet<Integer>) null);
            return true;
        }

        Set<Integer> selectedGetters = tag_industry_less.getSelectedList();
        // Dropping position 0 keeps 不限 from staying checked next to a real industry.
        selectedGetters.remove(0);
        tag_industry_less.getAdapter().setSelectedList(selectedGetters);
        selectedCount = view.isChecked() ? selectedCount + 1 : selectedCount - 1;
        initOrRefreshTitleWithCount();
        // After the last industry in both rows is unchecked, 不限 is checked again, so the group
        // never shows an empty selection.
        if (tag_industry_less.getSelectedList().size() == 0 && tag_industry_more.getSelectedList().size() == 0) {
            tag_industry_less.getAdapter().setSelectedList(0);
        }
        return true;
    }

    /**
     * The second row has no 不限 entry, so the position is not needed. Checking a tag here unchecks
     * 不限 in the first row; unchecking the last pick in either row restores it.
     */
    private boolean industryMoreSelection(TagView view) {

        if (view.isChecked()) {
            Set<Integer> selectedGetters = tag_industry_less.getSelectedList();
            selectedGetters.remove(0);
            tag_industry_less.getAdapter().setSelectedList(selectedGetters);
            selectedCount = selectedCount + 1;
            initOrRefreshTitleWithCount();
        } else {
            selectedCount = selectedCount - 1;
            initOrRefreshTitleWithCount();
            if (tag_industry_less.getSelectedList().size() == 0 && tag_industry_more.getSelectedList().size() == 0) {
                tag_industry_less.getAdapter().setSelectedList(0);
            }
        }
        return true;
    }

    /**
     * Builds the company scale row. Cache keys are tag positions counted with 不限 at 0, so key 1 is
     * the first holder item; cached picks only line up while the holder keeps the same order.
     */
    private void initCompanyScaleTags() {
        List<Item> list = new ArrayList<>(CompanyScaleItemHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new Item(0, "不限"));
        tag_company_scale.setAdapter(new TagAdapter<Item>(list) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_company_scale, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        // A null cache means 不限 was saved or nothing has been saved yet; both show 不限 checked.
        if (commonDataInstance.getCompanyScaleCache() == null) {
            tag_company_scale.getAdapter().setSelectedList(0);
        } else {
            tag_company_scale.getAdapter().setSelectedList(commonDataInstance.getCompanyScaleCache().keySet());
        }

        tag_company_scale.setOnTagClickListener((view, position, parent) -> multiTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }

    private void initCompanyStageTags() {
        List<Item> list = new ArrayList<>(CompanyStageItemHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new Item(0, "不限"));
        tag_company_stage.setAdapter(new TagAdapter<Item>(list) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_company_stage, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        if (commonDataInstance.getCompanyStageCache() == null) {
            tag_company_stage.getAdapter().setSelectedList(0);
        } else {
            tag_company_stage.getAdapter().setSelectedList(commonDataInstance.getCompanyStageCache().keySet());
        }

        tag_company_stage.setOnTagClickListener((view, position, parent) -> multiTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }

    /**
     * Chooses the cache from the launch type, then builds all tag rows from it. The title is only
     * redrawn here when the incoming count is positive.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            selectedCount = intent.getIntExtra("filterCount", 0);
            type = intent.getIntExtra("type", JOB_RECOMMEND);
            if (type == JOB_SEARCH) {
                commonDataInstance = jobSearchCache;
            } else if (type == COMPANY_SEARCH) {
                ll_dynamic.setVisibility(View.GONE);
                commonDataInstance = companyCache;
            } else {
                commonDataInstance = jobRecommendCache;
            }
            if (selectedCount > 0) {
                initOrRefreshTitleWithCount();
            }
        }
        initTags();
    }

    /**
     * Degree row, multi-select. It follows the same position-keyed cache pattern as the other
     * rows.
     */
    private void initDegreeTags() {
        List<EduItem> list = new ArrayList<>(EduItemHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new EduItem(0, "不限", 0));
        tag_degree.setAdapter(new TagAdapter<EduItem>(list) {
            @Override
            public View getView(FlowLayout parent, int position, EduItem item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_degree, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });

        if (commonDataInstance.getEduFilterCache() == null) {
            tag_degree.getAdapter().setSelectedList(0);
        } else {
            tag_degree.getAdapter().setSelectedList(commonDataInstance.getEduFilterCache().keySet());
        }

        tag_degree.setOnTagClickListener((view, position, parent) -> multiTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }

    /**
     * Work experience row, multi-select, handled by multiTagsSelection.
     */
    private void initExpTags() {
        List<Item> list = new ArrayList<>(WorkExpItemHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new Item(0, "不限"));
        tag_exp.setAdapter(new TagAdapter<Item>(list) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_exp, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        if (commonDataInstance.getExpFilterCache() == null) {
            tag_exp.getAdapter().setSelectedList(0);
        } else {
            tag_exp.getAdapter().setSelectedList(commonDataInstance.getExpFilterCache().keySet());
        }

        tag_exp.setOnTagClickListener((view, position, parent) -> multiTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }

    /**
     * Industry tags are split into a visible row and an expandable second row that share one
     * cache. Cache keys are positions in the combined list, so the second row is offset by 9.
     */
    private void initIndustryTags() {
        List<Item> list = new ArrayList<>(IndustryFilterHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new Item(0, "不限"));
        // The first row gets positions 0–8 (不限 plus eight items) and the second row the rest. The
        // holder must return at least eight items, or subList throws IndexOutOfBoundsException.
        // Both lists are views on the same backing list.
        List<Item> sub1 = list.subList(0, 9);
        List<Item> sub2 = list.subList(9, list.size());
        tag_industry_less.setAdapter(new TagAdapter<Item>(sub1) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_industry_less, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        tag_industry_more.setAdapter(new TagAdapter<Item>(sub2) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_industry_more, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });

        // 设置行业筛选默认值
        if (commonDataInstance.getIndustryFilterCache() == null) {
            tag_industry_less.getAdapter().setSelectedList(0);
            tag_industry_more.getAdapter().setSelectedList(new HashSet<>());
        } else {
            Set<Integer> idsCache = commonDataInstance.getIndustryFilterCache().keySet();
            Set<Integer> idSet1 = new HashSet<>();
            Set<Integer> idSet2 = new HashSet<>();
            // 前9项在tag_industry_less中，其余在tag_industry_more中
            for (int index : idsCache) {
                // Example: cached keys {3, 12} select position 3 in the first row and position 3
                // (12-9) in the second.
                if (index < 9) {
                    idSet1.add(index);
                } else {
                    index -= 9;
                    idSet2.add(index);
                }
            }
            tag_industry_less.getAdapter().setSelectedList(idSet1);
            tag_industry_more.getAdapter().setSelectedList(idSet2);

            // Runs only when the cache holds an industry from the second row, so such a pick is
            // not left hidden in the collapsed section.
            if (!idSet2.isEmpty()) {
                // 展开
                ex_industry.expand();
            }
        }


        // The two rows use separate handlers because only the first one contains 不限.
        tag_industry_less.setOnTagClickListener((view, position, parent) -> industryLessSelection((TagView) view, position));
        tag_industry_more.setOnTagClickListener((view, position, parent) -> industryMoreSelection((TagView) view));
    }

    /**
     * Work nature row. Its items come from WorkNatureData for the current user's role, so UserData
     * must hold a user with user info when this screen opens.
     */
    private void initNatureTags() {
        List<Item> list = new ArrayList<>(WorkNatureData.getWorkNatureList(UserRole.getUserRole(UserData.INSTANCE.getUser().getUserInfo().getIdentity())));
        list.add(0, new Item(0, "不限"));
        tag_nature.setAdapter(new TagAdapter<Item>(list) {
            @Override
            public View getView(FlowLayout parent, int position, Item item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_nature, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        if (commonDataInstance.getNatureFilterCache() == null) {
            tag_nature.getAdapter().setSelectedList(0);
        } else {
            tag_nature.getAdapter().setSelectedList(commonDataInstance.getNatureFilterCache().keySet());
        }

        tag_nature.setOnTagClickListener((view, position, parent) -> multiTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }

    /**
     * Shows 筛选 alone at zero, otherwise 筛选 followed by the count with only the number coloured.
     */
    private void initOrRefreshTitleWithCount() {
        if (selectedCount == 0) {
            tv_title.setText("筛选");
        } else {
            Spannable spannable = new SpannableString("筛选 · " + selectedCount);
            // Index 5 is the length of the "筛选 · " prefix, so for a count of 3 the text is "筛选 ·
            // 3" and only "3" is coloured.
            tv_title.setText(SpannableUtils.setTextColor(spannable, getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen), 5, spannable.length()));
        }
    }

    /**
     * 薪资筛选tags，单选
     */
    private void initSalaryTags() {
        // Cached salary keys are positions in this list with 不限 at 0, the same as the multi-select
        // rows.
        List<ItemWithAlias> list = new ArrayList<>(SalaryFilterHolder.INSTANCE.getDataNonNull(this));
        list.add(0, new ItemWithAlias(0, "不限", "不限"));
        tag_salary.setAdapter(new TagAdapter<ItemWithAlias>(list) {
            @Override
            public View getView(FlowLayout parent, int position, ItemWithAlias item) {
                TextView flTagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular, tag_salary, false);
                flTagView.setText(item.toString());
                return flTagView;
            }
        });
        if (commonDataInstance.getSalaryFilterCache() == null) {
            tag_salary.getAdapter().setSelectedList(0);
        } else {
            tag_salary.getAdapter().setSelectedList(commonDataInstance.getSalaryFilterCache().keySet());
        }

        tag_salary.setOnTagClickListener((view, position, parent) -> singleTagsSelection((TagView) view, position, (TagFlowLayout) parent));
    }


    /**
     * Each row is independent, but all of them read commonDataInstance, so initData must assign it
     * first.
     */
    private void initTags() {
        initDegreeTags();
        initSalaryTags();
        initExpTags();
        initIndustryTags();
        initCompanyScaleTags();
        initCompanyStageTags();
        initNatureTags();
    }


    /**
     * 多选tags点击：选"不限"时清空其他选项，否则更新已选数量
     */
    private boolean multiTagsSelection(TagView view, int position, TagFlowLayout parent) {
        // Example: with {0,2,4} selected after clicking 不限, count is 2, the total drops by 2 and
        // the row resets to 不限 only.
        if (position == 0) {
            int count = parent.getSelectedList().size() - 1;
            if (count > 0) {
                selectedCount = selectedCount - count;
                initOrRefreshTitleWithCount();
            }
            parent.getAdapter().setSelectedList(0);
            return true;
        }

        Set<Integer> selectedGetters = parent.getSelectedList();
        // Dropping 0 means a real pick always replaces 不限.
        selectedGetters.remove(0);
        parent.getAdapter().setSelectedList(selectedGetters);
        selectedCount = view.isChecked() ? selectedCount + 1 : selectedCount - 1;
        initOrRefreshTitleWithCount();
        // Unchecking the last real pick falls back to 不限 rather than leaving the row empty.
        if (parent.getSelectedList().size() == 0) {
            parent.getAdapter().setSelectedList(0);
        }
        return true;
    }

    /**
     * Turns a row's selected positions into a position-to-item map. It returns null when 不限 is
     * among them, and the init methods read that null as "select 不限". The cast is unchecked; T is
     * fixed by the variable the caller assigns to.
     */
    private <T> Map<Integer, T> saveCache(TagFlowLayout tagFlowLayout) {
        Set<Integer> idSet = tagFlowLayout.getSelectedList();
        Map<Integer, T> map = new HashMap<>();
        for (int index : idSet) {
            // 选中不限时不存
            if (index == 0)
                return null;
            map.put(index, (T) tagFlowLayout.getAdapter().getItem(index));
        }
        return map;
    }

    /**
     * Reverse of the split in initIndustryTags. First-row positions are stored as they are and
     * second-row positions get +9, so second-row position 3 is stored under 12. Only the first row
     * can hold 不限, so the null check is needed only there.
     */
    private <T> Map<Integer, T> saveIndustryCache() {
        Set<Integer> idSet1 = tag_industry_less.getSelectedList();
        Set<Integer> idSet2 = tag_industry_more.getSelectedList();
        Map<Integer, T> map = new HashMap<>();
        // 选中不限时不存
        for (Integer position : idSet1) {
            if (position == 0)
                return null;
            map.put(position, (T) tag_industry_less.getAdapter().getItem(position));
        }
        for (Integer position : idSet2) {
            map.put(position + 9, (T) tag_industry_more.getAdapter().getItem(position));
        }
        System.out.println("啊啊啊啊：" + map);
        return map;
    }

    private boolean singleTagsSelection(TagView view, int position, TagFlowLayout parent) {
        // Read before any change so a click on 不限 can tell whether a real pick was also selected.
        int oldCount = parent.getSelectedList().size();
        // Example: with {0,3} selected, clicking 不限 gives oldCount 2, the total drops by one and
        // only 不限 remains.
        if (position == 0) {
            if (oldCount > 1) {
                selectedCount--;
                initOrRefreshTitleWithCount();
            }
            parent.getAdapter().setSelectedList(0);
            return true;
        }
        if (view.isChecked()) {
            //不限-->非不限
            if (parent.getSelectedList().contains(0)) {
                selectedCount++;
            }
            parent.getAdapter().setSelectedList(position);
        } else {
            //非不限-->不限
            parent.getAdapter().setSelectedList(0);
            selectedCount--;
        }
        initOrRefreshTitleWithCount();
        return true;
    }

    /**
     * Resets every row to 不限 and the total to zero. The caches are not touched until
     * saveSelection, so leaving through bt_back keeps the previously saved filters.
     */
    public void clearSelection(View v) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
        // 清空行业筛选
        tag_industry_less.getAdapter().setSelectedList(0);
        tag_industry_more.getAdapter().setSelectedList((HashSet<Integer>) null);
        tag_degree.getAdapter().setSelectedList(0);
        tag_company_stage.getAdapter().setSelectedList(0);
        tag_company_scale.getAdapter().setSelectedList(0);
        tag_exp.getAdapter().setSelectedList(0);
        tag_nature.getAdapter().setSelectedList(0);
        tag_salary.getAdapter().setSelectedList(0);
        selectedCount = 0;
        initOrRefreshTitleWithCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isResuming flag is set, no layout or view setup happens in this call.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_job_company_filter);
        bt_back = findViewById(R.id.bt_back);
        tv_title = findViewById(R.id.tv_title);
        tag_degree = findViewById(R.id.tag_degree);
        tag_salary = findViewById(R.id.tag_salary);
        tag_industry_less = findViewById(R.id.tag_industry_less);
        tag_industry_more = findViewById(R.id.tag_industry_more);
        tag_exp = findViewById(R.id.tag_exp);
        tag_nature = findViewById(R.id.tag_nature);
        tag_company_scale = findViewById(R.id.tag_company_scale);
        tag_company_stage = findViewById(R.id.tag_company_stage);
        iv_expand_industry = findViewById(R.id.iv_expand_industry);
        ex_industry = findViewById(R.id.expandable_industry);
        ll_dynamic = findViewById(R.id.ll_dynamic);
        // State 3 switches the arrow icon up and state 0 switches it down; any other state leaves
        // the icon as it is.
        ex_industry.setOnExpansionUpdateListener((expansionFraction, state) -> {
            // 3: 已展开
            if (state == 3) {
                iv_expand_industry.setImageResource(R.mipmap.arrow_up_small);
            }

            // 0: 已收起
            if (state == 0) {
                iv_expand_industry.setImageResource(R.mipmap.arrow_down_small);
            }
        });

        initData();

        bt_back.setOnClickListener(view -> finish());
    }


    /**
     * Writes each row to commonDataInstance, where a null map means 不限, and finishes with
     * RESULT_OK. Nothing is saved when the click check fails.
     */
    public void saveSelection(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;
        Map<Integer, Item> industryIds = saveIndustryCache();
        commonDataInstance.setIndustryFilterCache(industryIds);
        Map<Integer, EduItem> degreeMap = saveCache(tag_degree);
        commonDataInstance.setEduFilterCache(degreeMap);
        Map<Integer, Item> expMap = saveCache(tag_exp);
        commonDataInstance.setExpFilterCache(expMap);
        Map<Integer, Item> natureMap = saveCache(tag_nature);
        commonDataInstance.setNatureFilterCache(natureMap);
        Map<Integer, ItemWithAlias> salaryMap = saveCache(tag_salary);
        commonDataInstance.setSalaryFilterCache(salaryMap);
        Map<Integer, Item> companyScaleMap = saveCache(tag_company_scale);
        commonDataInstance.setCompanyScaleCache(companyScaleMap);
        Map<Integer, Item> companyStageMap = saveCache(tag_company_stage);
        commonDataInstance.setCompanyStageCache(companyStageMap);
        // The result Intent carries the running total under "selectedCount", not under the
        // "filterCount" key used on launch.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        i.putExtra("selectedCount", selectedCount);
        finish();
    }

    /**
     * Toggles the industry section based on getState() == 3, the same state the expansion listener
     * maps to the up arrow.
     */
    public void switchIndustryExpand(View view) {
        // 3: 已展开；a(): 收起，b(): 展开
        if (ex_industry.getState() == 3) {
            ex_industry.collapse();
        } else {
            ex_industry.expand();
        }
    }

}
