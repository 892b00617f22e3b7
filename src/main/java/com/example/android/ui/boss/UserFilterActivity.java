/*
 * Shows a filter screen for user listings with six tag groups: degree, salary, job-seeking status,
 * work experience, age and gender. Each group's selection is restored from and saved back to a
 * CommonFilterCache, either the search or the recommend instance depending on the launching
 * intent. Index 0 of each group stands for "不限", meaning that group applies no filter. Click
 * handlers keep selectedCount, the number of active choices shown in the title, in step with the
 * tags. saveSelection writes every group back to the cache and finishes with RESULT_OK.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.data.holder.EduItemHolder;
import com.hyphenate.common.data.holder.SalaryFilterHolder;
import com.hyphenate.common.data.holder.WorkExpItemHolder;
import com.hyphenate.common.data.holder.WorkStatusItemHolder;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.user.EduItem;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserFilterActivity extends EpinBaseActivity {

    public Button bt_back;
    public TextView tv_title;
    /**
     * Count of active non-"不限" choices across all groups. It is seeded from the intent, adjusted
     * by each click handler and shown in the title.
     */
    public int selectedCount;
    public int type;
    public TagFlowLayout tag_degree, tag_salary, tag_status, tag_exp, tag_age, tag_gender;
    /**
     * Cache that seeds each group's initial selection and receives the saved choices. It must be
     * assigned in initData before initTags runs.
     */
    public CommonFilterCache commonDataInstance;

    /**
     * 获取 tag 中第一个被选中的下标
     */
    private int getFirstSelectIndex(TagFlowLayout tag) {
        // The first index the set's iterator yields is returned, so with several selections the
        // result depends on the set's ordering. An empty selection gives 0, the same as "不限".
        Set<Integer> degreeIndexSet = tag.getSelectedList();
        if (degreeIndexSet.size() > 0) {
            Iterator<Integer> degreeIndexList = degreeIndexSet.iterator();
            while (degreeIndexList.hasNext()) {
                return degreeIndexList.next();
            }
        }
        return 0;
    }

    /**
     * 初始化年龄tag
     */
    private void initAgeTags() {
        String[] ageStatus = getResources().getStringArray(R.array.age_filter);
        tag_age.setAdapter(new TagAdapter<Object>(ageStatus) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_age, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        // A null cache means no age filter, so the "不限" tag is selected; otherwise the cached
        // map's keys are the tag indexes stored by saveSelection.
        if (commonDataInstance.getAgeCache() == null) {
            tag_age.getAdapter().setSelectedList(0);
        } else {
            tag_age.getAdapter().setSelectedList(commonDataInstance.getAgeCache().keySet());
        }
        // Age allows several choices, so clicks go through multiTagsSelection, which keeps "不限"
        // exclusive of the other tags.
        tag_age.setOnTagClickListener((view, position, parent) ->
                multiTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    private void initData() {
        Intent intent = getIntent();
        // Without extras, the recommend cache is used, selectedCount stays 0 and the title keeps
        // the layout's own text.
        if (intent != null && intent.getExtras() != null) {
            selectedCount = intent.getIntExtra("selectedCount", 0);
            type = intent.getIntExtra("type", 1);
            boolean isSearch = intent.getBooleanExtra("isSearch", false);
            if (isSearch) {
                commonDataInstance = CommonFilterCache.getSearchUserCacheInstance();
            } else {
                commonDataInstance = CommonFilterCache.getRecommendUserCacheInstance();
            }
            // A zero count leaves the title untouched here; the "筛选" reset lives in
            // initOrRefreshTitleWithCount.
            if (selectedCount > 0) {
                initOrRefreshTitleWithCount();
            }
        } else {
            commonDataInstance = CommonFilterCache.getRecommendUserCacheInstance();
        }
        // Must come after commonDataInstance is set, because every init*Tags method reads its
        // starting selection from it.
        initTags();
    }

    /**
     * 初始化学历tag
     */
    private void initDegreeTags() {
        // Copying the holder data into a new list and inserting "不限" at index 0 shifts every real
        // item up by one. Cached keys are these shifted indexes, so they match the adapter
        // positions.
        List<EduItem> degreeStatus = new ArrayList<>(EduItemHolder.INSTANCE.getDataNonNull(this));
        degreeStatus.add(0, new EduItem(0, "不限", 0));
        tag_degree.setAdapter(new TagAdapter<EduItem>(degreeStatus) {
            @Override
            public View getView(FlowLayout parent, int position, EduItem s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_degree, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        // The same rule as for age applies: a null cache selects "不限", otherwise the stored
        // indexes are restored.
        if (commonDataInstance.getEduFilterCache() == null) {
            tag_degree.getAdapter().setSelectedList(0);
        } else
            tag_degree.getAdapter().setSelectedList(commonDataInstance.getEduFilterCache().keySet());
        tag_degree.setOnTagClickListener((view, position, parent) ->
                multiTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    /**
     * 初始化工龄tag
     */
    private void initExpTags() {
        List<Item> expItems = new ArrayList<>(WorkExpItemHolder.INSTANCE.getDataNonNull(this));
        expItems.add(0, new Item(0, "不限"));
        tag_exp.setAdapter(new TagAdapter<Item>(expItems) {
            @Override
            public View getView(FlowLayout parent, int position, Item s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_exp, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        if (commonDataInstance.getExpFilterCache() == null) {
            tag_exp.getAdapter().setSelectedList(0);
        } else {
            tag_exp.getAdapter().setSelectedList(commonDataInstance.getExpFilterCache().keySet());
        }
        tag_exp.setOnTagClickListener((view, position, parent) ->
                multiTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    /**
     * 初始化性别tag
     */
    private void initGenderTags() {
        String[] genderStatus = getResources().getStringArray(R.array.gender_filter);
        tag_gender.setAdapter(new TagAdapter<Object>(genderStatus) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_gender, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        // Gender restores a single stored index rather than a map, matching the int that
        // saveSelection stores via getFirstSelectIndex.
        tag_gender.getAdapter().setSelectedList(commonDataInstance.getGenderCache());
        // Gender and salary use singleTagsSelection, so at most one real choice stays selected.
        tag_gender.setOnTagClickListener((view, position, parent) ->
                singleTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    private void initOrRefreshTitleWithCount() {
        if (selectedCount == 0) {
            tv_title.setText("筛选");
            return;
        }
        // "筛选 · " is five characters, so colouring from index 5 to the end colours only the
        // number. For example, a count of 12 gives "筛选 · 12" with characters 5 and 6 in dark
        // green.
        Spannable title = new SpannableString("筛选 · " + selectedCount);
        title = SpannableUtils.setTextColor(title,
                getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen), 5, title.length());
        tv_title.setText(title);
    }

    /**
     * 初始化薪资tag
     */
    private void initSalaryTags() {
        // The raw List cast lets the holder's data be copied into a list typed as
        // ItemWithAlias<Integer>.
        List<ItemWithAlias<Integer>> salaries = new ArrayList<>((List) SalaryFilterHolder.INSTANCE.getDataNonNull(this));
        salaries.add(0, new ItemWithAlias<>(0, "不限", "不限"));
        tag_salary.setAdapter(new TagAdapter<ItemWithAlias<Integer>>(salaries) {
            @Override
            public View getView(FlowLayout parent, int position, ItemWithAlias<Integer> s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_salary, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        if (commonDataInstance.getSalaryFilterCache() == null) {
            tag_salary.getAdapter().setSelectedList(0);
        } else {
            tag_salary.getAdapter().setSelectedList(commonDataInstance.getSalaryFilterCache().keySet());
        }
        tag_salary.setOnTagClickListener((view, position, parent) ->
                singleTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    /**
     * 初始化求职状态tag
     */
    private void initStatusTags() {
        List<Item> workStatuses = new ArrayList<>(WorkStatusItemHolder.INSTANCE.getDataNonNull(this));
        workStatuses.add(0, new Item(0, "不限"));
        tag_status.setAdapter(new TagAdapter<Item>(workStatuses) {
            @Override
            public View getView(FlowLayout parent, int position, Item s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_tv_regular,
                        tag_status, false);
                tv.setText(s.toString());
                return tv;
            }
        });
        if (commonDataInstance.getWorkStatusCache() == null) {
            tag_status.getAdapter().setSelectedList(0);
        } else {
            tag_status.getAdapter().setSelectedList(commonDataInstance.getWorkStatusCache().keySet());
        }
        tag_status.setOnTagClickListener((view, position, parent) ->
                multiTagsSelection((TagView) view, position, (TagFlowLayout) parent)
        );
    }

    /**
     * 初始化所有标签集合
     */
    private void initTags() {
        // Each call reads its own cache entry and installs its own click listener, and none
        // depends on another.
        initDegreeTags();
        initSalaryTags();
        initExpTags();
        initStatusTags();
        initAgeTags();
        initGenderTags();
    }

    /**
     * @param view     被点击的标签
     * @param position 被点击标签的索引
     * @param parent   所在flowlayout
     * @return true 默认处理, false 不处理
     */
    private boolean multiTagsSelection(TagView view, int position, TagFlowLayout parent) {
        // Clicking "不限" drops every other choice. The selection size minus one is treated as the
        // number of real choices being removed. For example, three selected indexes lower
        // selectedCount by two. The group is then reset to index 0 alone.
        if (position == 0) {
            int loss = parent.getSelectedList().size() - 1;
            if (loss > 0) {
                selectedCount -= loss;
                initOrRefreshTitleWithCount();
            }
            parent.getAdapter().setSelectedList(0);
            return true;
        } else {
            // A real tag was clicked, so "不限" is removed from the selection, letting it never
            // coexist with real choices.
            Set<Integer> selectedIndexSet = parent.getSelectedList();
            selectedIndexSet.remove(0);
            parent.getAdapter().setSelectedList(selectedIndexSet);

            // The clicked tag's checked state decides the direction. A newly checked tag adds one,
            // and an unchecked tag subtracts one.
            selectedCount = view.isChecked() ? ++selectedCount : --selectedCount;
            initOrRefreshTitleWithCount();

            // If unchecking left nothing selected, "不限" is reselected so the group never shows an
            // empty selection.
            if (parent.getSelectedList().size() == 0) {
                parent.getAdapter().setSelectedList(0);
            }
            return true;
        }
    }

    /**
     * 保存缓存
     *
     * @param tag 标签布局容器
     * @param <T> 泛型
     * @return 对应 flowlayout 的 map
     */
    private <T> Map<Integer, T> saveCache(TagFlowLayout tag) {
        // Reads the flow layout's current selection and converts it into the form the cache
        // stores.
        Set<Integer> selectedSet = tag.getSelectedList();
        Map<Integer, T> cache = new HashMap<>();
        F:
        for (int index : selectedSet) {
            // 添加不限属性, map 置空
            if (index == 0) {
                // Any selection that includes index 0 means no filter, so the whole map becomes
                // null, which the init methods read as "select 不限". An empty selection instead
                // yields an empty, non-null map.
                cache = null;
                break F;
            } else {
                // The adapter item at each index is stored with its index as key. The unchecked
                // cast relies on the caller's type matching the adapter's element type.
                T item = (T) tag.getAdapter().getItem(index);
                cache.put(index, item);
            }
        }
        return cache;
    }

    /**
     * @param view     被点击的标签
     * @param position 被点击标签的索引
     * @param parent   所在flowlayout
     * @return true 默认处理, false 不处理
     */
    private boolean singleTagsSelection(TagView view, int position, TagFlowLayout parent) {
        // The size is read before any change made here, so it reflects the selection as the click
        // left it.
        int selLen = parent.getSelectedList().size();
        if (position == 0) {
            // Clicking "不限" while a real choice was also selected removes that one choice, so the
            // count falls by exactly one.
            if (selLen > 1) {
                selectedCount--;
                initOrRefreshTitleWithCount();
            }
            parent.getAdapter().setSelectedList(0);
            return true;
        }
        if (view.isChecked()) {
            // The count rises only when moving from "不限" to a real choice. Switching from one real
            // choice to another leaves it unchanged, and the selection is narrowed to the clicked
            // tag.
            if (parent.getSelectedList().contains(0))
                selectedCount++;
            parent.getAdapter().setSelectedList(position);
        } else {
            // Unchecking the only real choice falls back to "不限" and removes one from the count.
            parent.getAdapter().setSelectedList(0);
            selectedCount--;
        }
        initOrRefreshTitleWithCount();
        return true;
    }

    /**
     * 清空所有筛选条件
     */
    public void clearSelection(View v) {
        // The clear and save actions do nothing unless Utility.isValidClickWithNetWorkCheck
        // approves the click.
        if (!Utility.isValidClickWithNetWorkCheck(this))
            return;
        // Every group is reset to "不限" and the count to zero. The cache is not touched until
        // saveSelection runs.
        tag_degree.getAdapter().setSelectedList(0);
        tag_status.getAdapter().setSelectedList(0);
        tag_exp.getAdapter().setSelectedList(0);
        tag_salary.getAdapter().setSelectedList(0);
        tag_age.getAdapter().setSelectedList(0);
        tag_gender.getAdapter().setSelectedList(0);
        selectedCount = 0;
        initOrRefreshTitleWithCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, the method returns right after
        // super.onCreate without inflating the layout or binding views.
        if (isResuming.get())
            return;
        setContentView(R.layout.activity_user_recommend_filter);
        bt_back = findViewById(R.id.bt_back);
        tv_title = findViewById(R.id.tv_title);
        tag_degree = findViewById(R.id.tag_degree);
        tag_salary = findViewById(R.id.tag_salary);
        tag_status = findViewById(R.id.tag_status);
        tag_exp = findViewById(R.id.tag_exp);
        tag_age = findViewById(R.id.tag_age);
        tag_gender = findViewById(R.id.tag_gender);
        // initData runs only after every view is found, since it fills the tag groups and may set
        // the title.
        initData();
        bt_back.setOnClickListener(v -> finish());
    }

    public void saveSelection(View v) {
        if (!Utility.isValidClickWithNetWorkCheck(this))
            return;
        // 缓存学历
        Map<Integer, EduItem> eduIndex = saveCache(tag_degree);
        commonDataInstance.setEduFilterCache(eduIndex);

        // 缓存工龄
        Map<Integer, Item> expIndex = saveCache(tag_exp);
        commonDataInstance.setExpFilterCache(expIndex);

        // 缓存薪资
        Map<Integer, ItemWithAlias> salaryIndex = saveCache(tag_salary);
        commonDataInstance.setSalaryFilterCache(salaryIndex);

        // 缓存求职状态
        Map<Integer, Item> statusIndex = saveCache(tag_status);
        commonDataInstance.setWorkStatusCache(statusIndex);

        // 缓存年龄
        Map<Integer, String> ageIndex = saveCache(tag_age);
        commonDataInstance.setAgeCache(ageIndex);

        // 缓存性别
        int genderIndex = getFirstSelectIndex(tag_gender);
        System.out.println("性别选择:" + genderIndex);
        commonDataInstance.setGenderCache(genderIndex);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        // The caller receives the updated selectedCount under the same "selectedCount" key that
        // initData reads.
        intent.putExtra("selectedCount", selectedCount);
        finish();
    }
}
