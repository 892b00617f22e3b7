/*
 * Shows one company's profile page and, for job seekers, a pull-up sheet listing that company's
 * open positions. initData reads the company id, role and "position" extras, then a pool thread
 * loads addresses, followed companies and the company itself, and posts the UI filling back to the
 * main thread. Role 1 gets the position sheet with city, type, experience and salary filters,
 * paged ten per request; role 2 gets no sheet and may get an admin-only notice. Popup windows are
 * built during that load and must exist before their show methods run. setLoadingStatus switches
 * between the loading, failed and content panels from any thread.
 */
package com.example.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.android.adapter.CompanyFilterArrayAdapter;
import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.ui.AddressPathActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.ReportActivity;
import com.example.android.utils.LoadingStatus;
import com.example.android.utils.Utility;
import com.example.android.view.MyLoadingMoreFooter;
import com.example.android.view.ShowMoreTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.example.jobAndroid.R;
import com.github.zagum.expandicon.ExpandIconView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.CompanyWelfareItemHolder;
import com.hyphenate.common.data.holder.SalaryFilterHolder;
import com.hyphenate.common.data.holder.WorkExpItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.Pagination;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyAdmin;
import com.hyphenate.common.model.company.CompanyFavoriteBasicInfo;
import com.hyphenate.common.model.company.CompanyFavoriteData;
import com.hyphenate.common.model.company.CompanyWelfare;
import com.hyphenate.common.model.company.Welfare;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import preview.image.gallery.ImagePreviewBuilder;

import app.ui.appbar.LoadMoreListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import statusbar.util.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CompanyViewActivity extends EpinBaseActivity {
    /**
     * Set only from a successful company response in initData; the init and show methods that read
     * it run after that point.
     */
    public Company company;
    /**
     * Cached after the first successful fetch in onAdminVisible, so later opens of the admin popup
     * fill it without a request.
     */
    public CompanyAdmin companyAdmin;
    public RoundedImageView iv_logo;
    public TextView tv_short_name, tv_sub_title;
    public TextView tv_work_time, tv_weekend, tv_ot;
    public ShowMoreTextView tv_description;
    public TextView tv_website;
    public TextView tv_more_address;
    public TextView tv_more_welfare, tv_name;
    public TextView tv_city, tv_position_type, tv_exp, tv_salary, tv_load_failed, tv_num, tv_num2, tv_admin;
    public TextView tv_default_company_address;
    public LinearLayout ll_empty_view;
    public LinearLayout ll_filter_list, ll_loading, ll_load_failed;
    public LinearLayout ll_welfare_list, ll_welfare;
    public LinearLayout ll_pic_list, ll_desc, ll_pic;
    public LinearLayout ll_go_address;
    public LinearLayout ll_filter;
    public LinearLayout ll_website;
    public LinearLayout ll_position;
    public LinearLayout ll_address;
    public RelativeLayout root;
    public ImageView iv_collect, iv_privacy, iv_tip;
    public Button bt_back;
    public ScrollView sv_content;
    public FrameLayout fl_content;
    public ExpandIconView mExpandIconView;
    public View mBottomSheet;
    public BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Filled on a pool thread by initCompanyAddresses from a cast of the response list; stays null
     * when that request fails.
     */
    public ArrayList<Address> addresses;
    public HorizontalScrollView hsv_filter_list;
    /**
     * First address of the response, shown as the default address and used by showAmap; null means
     * the route action does nothing.
     */
    public Address checkedAddress;
    /**
     * Paging state from the last successful getSearchData; addResultForPages derives the next page
     * number from it, and null means start at page 0.
     */
    public Pagination pagination;
    //用于下次加载时的选择位置记录
    public int cityIndex, positionTypeIndex, expIndex, salaryIndex;
    /**
     * Stays null until the first successful position search, which builds it; a null value is how
     * getSearchData knows to create the type chip row once.
     */
    public List<Item> positionTypeData;
    /**
     * City chosen in the city filter; null means no city filter and a city code of 0 is sent.
     */
    public CityItem filterCityItem;
    /**
     * Copy of the salary filter list with a "不限" entry of id 0 inserted at index 0, so index 0
     * means no salary filter.
     */
    public List<ItemWithAlias> salaryData;
    /**
     * Copy of the experience filter list with a "不限" entry of id 0 at index 0, so index 0 means no
     * experience filter.
     */
    public List<Item> expData;
    /**
     * Welfare icons keyed by welfare title; a title missing from the map falls back to a built-in
     * icon.
     */
    public Map<String, Welfare> welfares;
    /**
     * Latest slide offset from the sheet callback; the delayed runnable in onSlide compares it
     * against the offset it captured 250 ms earlier.
     */
    public float mSlideOffset = 0;
    public XRecyclerView positionRecycleView;
    public JobSimpleAdapter mJobAdapter;
    /**
     * First-page position list; initPositionView loads only while it is empty, and
     * refreshPositionList replaces it.
     */
    public List<PositionSummaryInfo> positionCache = new ArrayList<>();
    /**
     * SimpleAdapter mapping for the address popup: the "name" key of each row map goes into the
     * tv_address view, matched by position in the two arrays.
     */
    public String[] LikeKeys = new String[]{"name",};
    public int[] LikeIds = {R.id.tv_address};
    /**
     * From the "position" intent extra; asks for the position sheet to open expanded once both the
     * sheet size and the first page are ready.
     */
    public boolean positionVisible;
    /**
     * Set on the UI thread once the first position page has arrived.
     */
    public boolean positionInitDone;
    /**
     * Set when the sheet layout is ready before the first page, so initPositionView expands the
     * sheet when the page arrives.
     */
    public boolean requirePositionPop;
    public View mPopViewWelfare;
    public PopupWindow mPopupWindowWelfare;
    public View mPopViewAddress;
    public PopupWindow mPopupWindowAddress;
    public View mPopViewAdmin;
    public PopupWindow mPopupWindowAdmin;
    public View mPopViewBasicInfo;
    public PopupWindow mPopupWindowBasicInfo;
    public View mPopViewPosition;
    public PopupWindow mPopupWindowPosition;
    /**
     * List inside the shared filter popup; all four filter labels reuse it, and initFilterData
     * gives it a new adapter on each open.
     */
    public ListView lv_item; //pop
    /**
     * 1 selects the job-seeker page and 2 the recruiter page; read from the "role" extra, default
     * 1.
     */
    public int role = 1;
    /**
     * Token of the user or recruiter holder, chosen by role in initData and sent with company,
     * address and position requests.
     */
    public String token;
    /**
     * From the "companyId" extra with a default of 0.
     */
    public int companyId;
    /**
     * Ids of companies the user follows; filled on a pool thread at load, then changed on the UI
     * thread by collectCompany, and only checked with contains, so a repeated id does no harm.
     */
    public ArrayList<Integer> favoriteCompanyIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, setup stops right after super.onCreate, so
        // no layout or listener is bound.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_view);
        StatusBarUtil.setColor(this, getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        root = findViewById(R.id.rl_root);
        fl_content = findViewById(R.id.fl_content);
        tv_short_name = findViewById(R.id.tv_short_name);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_work_time = findViewById(R.id.tv_work_time);
        tv_weekend = findViewById(R.id.tv_weekend);
        tv_ot = findViewById(R.id.tv_ot);
        tv_description = findViewById(R.id.tv_description);
        tv_website = findViewById(R.id.tv_website);
        tv_more_welfare = findViewById(R.id.tv_more_welfare);
        tv_name = findViewById(R.id.tv_name);
        tv_city = findViewById(R.id.tv_city);
        tv_position_type = findViewById(R.id.tv_position_type);
        tv_exp = findViewById(R.id.tv_exp);
        tv_salary = findViewById(R.id.tv_salary);
        tv_load_failed = findViewById(R.id.tv_load_failed);
        tv_num = findViewById(R.id.tv_num);
        tv_num2 = findViewById(R.id.tv_num2);
        tv_admin = findViewById(R.id.tv_admin);
        iv_collect = findViewById(R.id.collect);
        iv_privacy = findViewById(R.id.privacy);
        iv_tip = findViewById(R.id.tip);
        hsv_filter_list = findViewById(R.id.hsv_filter_list);
        iv_logo = findViewById(R.id.iv_logo);
        ll_welfare_list = findViewById(R.id.ll_welfare_list);
        ll_welfare = findViewById(R.id.ll_welfare);
        ll_pic_list = findViewById(R.id.ll_pic_list);
        ll_desc = findViewById(R.id.ll_desc);
        ll_pic = findViewById(R.id.ll_pic);
        ll_website = findViewById(R.id.ll_website);
        ll_empty_view = findViewById(R.id.ll_empty_view);
        tv_default_company_address = findViewById(R.id.default_company_address);
        ll_go_address = findViewById(R.id.go_address);
        tv_more_address = findViewById(R.id.more_address);
        ll_filter_list = findViewById(R.id.ll_filter_list);
        ll_loading = findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_load_failed = findViewById(R.id.ll_load_failed);
        bt_back = findViewById(R.id.bt_back);
        ll_position = findViewById(R.id.ll_position);
        sv_content = findViewById(R.id.sv_content);
        mBottomSheet = findViewById(R.id.bottom_sheet);
        ll_filter = findViewById(R.id.ll_filter);
        ll_address = findViewById(R.id.ll_address);
        positionRecycleView = findViewById(R.id.mRecyclerView);
        mExpandIconView = mBottomSheet.findViewById(R.id.expandIconView);
        tv_more_address.setOnClickListener(v -> showAddressPopWindow());
        bt_back.setOnClickListener(v -> finish());
        // At the bottom of the scroll (child height ≤ viewport height + scrollY) the bottom
        // padding grows to 80dp, else 15dp; e.g. child 2000 px, viewport 1200 px, scrollY 800
        // gives 2000 ≤ 2000, so 80dp. The name in the top bar appears once scrollY reaches 100 px.
        sv_content.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (sv_content.getChildAt(0).getMeasuredHeight() <= sv_content.getHeight() + scrollY) {
                sv_content.setPadding(0, 0, 0, Utility.dip2px(this, 80));
            } else {
                sv_content.setPadding(0, 0, 0, Utility.dip2px(this, 15));
            }
            if (scrollY < 100) {
                tv_name.setVisibility(View.GONE);
            } else {
                tv_name.setVisibility(View.VISIBLE);
            }
        });
        ll_welfare.setOnClickListener(v -> showWelfarePopWindow());
        ll_welfare_list.setOnClickListener(v -> showWelfarePopWindow());
        ll_go_address.setOnClickListener(v -> showAmap());
        // Starts the load; the listeners bound below do not wait for it.
        initCommonData();
        // A click listener makes the sheet clickable, so taps on its empty area stop at the sheet
        // instead of reaching the content behind it.
        mBottomSheet.setOnClickListener(v -> {

        });
        iv_collect.setOnClickListener(v -> collectCompany());
        // Asks for confirmation, then opens the block search page with the company short name as
        // the search keyword and its full id. The icon is visible only in the load-complete state,
        // so company is set by then.
        iv_privacy.setOnClickListener(v -> {//屏蔽
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            EaseAlertDialog alertDialog = new EaseAlertDialog(CompanyViewActivity.this, "屏蔽公司", "屏蔽该公司后，平台将不再向您推荐该公司的职位，也不再将您推荐给对方", null, (confirmed, bundle) -> {
                if (confirmed) {
                    Intent intentSubmit = new Intent(CompanyViewActivity.this, SearchPrivacyCompanyActivity.class);
                    intentSubmit.putExtra("privacy", company.getBasicInfo().getShortName());//传入搜索关键词
                    intentSubmit.putExtra("companyId", company.getBasicInfo().getFullId());
                    startActivity(intentSubmit);
                }
            }, true);
            alertDialog.setMsgStyleStart(true);
            alertDialog.show();
            // The dialog's window is used after show() so the rounded white background is applied
            // to the window that is on screen.
            alertDialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
        });

        // Opens the report screen with fixed role 1 and type 2 extras plus this company's id.
        iv_tip.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            Intent intent = new Intent(CompanyViewActivity.this, ReportActivity.class);
            intent.putExtra("role", 1);
            intent.putExtra("type", 2);
            intent.putExtra("companyId", companyId);
            startActivity(intent);
        });
        // Uses the displayed website text and accepts only http or https schemes; text without a
        // scheme, such as a bare host name, parses with a null scheme and only shows the
        // invalid-address toast.
        tv_website.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            Intent intent = new Intent();
            Uri uri = Uri.parse(tv_website.getText().toString().trim());
            if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                Utility.showToastMsg("无效的公司官网地址，无法跳转", this);
                return;
            }
            intent.setData(uri);

            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        });
    }

    /**
     * The welfare map is needed by the welfare chips and popup, so a null map stops the whole
     * load. reload also calls this.
     */
    private void initCommonData() {
        welfares = CompanyWelfareItemHolder.INSTANCE.getWelfareMap(this);
        if (welfares != null) {
            initData();
        }
    }

    /**
     * Filled icon when this company's id is among the followed ids, outline icon otherwise; called
     * after the favorites load and after each follow or unfollow.
     */
    private void initCollectView() {
        if (favoriteCompanyIds.contains(companyId)) {
            iv_collect.setImageResource(R.mipmap.follow_select);
        } else {
            iv_collect.setImageResource(R.mipmap.follow_white);
        }
    }

    /**
     * Runs 500 ms later so the header and top bar have measured heights. Sheet height = display
     * height − name height − top bar height, turned into dp, less 30 and the status bar value;
     * e.g. 2000 − 100 − 150 = 1750 px is 875dp at density 2. Width -1 is MATCH_PARENT.
     */
    private void setPositionSheetLayout() {
        new Handler().postDelayed(() -> {
            int bottomSheetSize = getWindowManager().getDefaultDisplay().getHeight() - tv_short_name.getHeight() - findViewById(com.hyphenate.easeui.R.id.ll_top).getHeight();
            int bottomSheetSizeDp = Utility.px2dip(this, bottomSheetSize) - 30 - Utility.getStatusBarHeight(this);//再减少点space
            Utility.setViewLayoutParams(mBottomSheet, -1, Utility.dip2px(CompanyViewActivity.this, bottomSheetSizeDp));
            // If the first page is already in, the sheet opens now; if not, the flag lets
            // initPositionView open it when the page arrives.
            if (positionVisible && positionInitDone) {
                mExpandIconView.setState(ExpandIconView.MORE,
                        true);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);//如果已经载入完成
            } else if (positionVisible) {
                requirePositionPop = true;
            }
        }, 500);//保证在之后执行

    }

    /**
     * Hides the whole website row when the URL is null or blank.
     */
    private void initWebSite() {
        String website = company.getBasicInfo().getWebsiteUrl();
        if (website == null || website.trim().isEmpty()) {
            ll_website.setVisibility(View.GONE);
        } else {
            tv_website.setText(website);
        }
    }

    /**
     * Hides the description block when empty; otherwise the text folds to 30 lines with green
     * show-more and show-less labels.
     */
    private void initDesc() {
        String desc = company.getDescription();
        if (TextUtils.isEmpty(desc)) {
            ll_desc.setVisibility(View.GONE);
        } else {
            tv_description.setShowingLine(30);
            tv_description.addShowMoreText("查看全部");
            tv_description.addShowLessText("收起");
            tv_description.setShowMoreColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
            tv_description.setShowLessTextColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
            tv_description.setText(desc);
        }

    }

    /**
     * One line built by Utility from the industry id, company scale and financing stage.
     */
    private void initSubTitle() {
        tv_sub_title.setText(Utility.getCompanyInfo(company.getBasicInfo().getIndustryId(), company.getBasicInfo().getCompanyScale(), company.getBasicInfo().getFinancing(), CompanyViewActivity.this));
    }

    /**
     * Builds one chip per welfare entry in the header row. The "more" hint stays only with three
     * or more entries, and both the row and the hint hide when the list is null or empty.
     */
    private void initWelfareList() {
        List<CompanyWelfare> welfareList = company.getWelfare();
        if (welfareList == null || welfareList.isEmpty()) {
            ll_welfare_list.setVisibility(View.GONE);
            tv_more_welfare.setVisibility(View.GONE);
        } else {
            if (welfareList.size() < 3) {
                tv_more_welfare.setVisibility(View.GONE);
            }
            for (CompanyWelfare welfare : welfareList) {
                View view = getLayoutInflater().inflate(R.layout.company_welfare_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                tv_name.setText(welfare.getTitle());
                // Titles found in the map use their white icon URL; other titles use the built-in
                // white icon.
                Welfare welfareTmp = welfares.get(welfare.getTitle());
                if (welfareTmp != null) {
                    ImageLoaderUtils.loadImage(welfares.get(welfare.getTitle()).getIcon_white(), iv_icon);
                } else {
                    iv_icon.setImageResource(R.mipmap.others_white);
                }
                // An empty title falls back to the category. Called on the UI thread,
                // runOnUiThread runs this at once, so the fallback replaces the text set above
                // before the chip is added.
                String welfareTitle = welfare.getTitle().isEmpty() ? welfare.getCategory() : welfare.getTitle();
                runOnUiThread(() -> {
                    tv_name.setText(welfareTitle);
                });
                ll_welfare_list.addView(view);
            }
        }
    }

    /**
     * Needs mPopViewWelfare, so initWelfarePopWindow must run first. Builds the popup's work-time
     * line as range, rest label and overtime label joined by three spaces; rest and overtime are
     * 1-based indexes into string arrays, so rest 2 gives restTime[1] and 0 adds nothing.
     */
    private void initWorkTime() {
        TextView tv_work_time = mPopViewWelfare.findViewById(R.id.tv_work_time);
        // Only the row is hidden; the text below is still built from the same work-time object.
        if (company.getWorkTime().isEmpty()) {//为空不显示
            mPopViewWelfare.findViewById(R.id.ll_work_time).setVisibility(View.GONE);
        }
        StringBuilder workTime = new StringBuilder(company.getWorkTime().getWorkTimeRange());
        int workNum = company.getWorkTime().getRest();
        if (workNum > 0) {
            workTime.append("   ").append(getResources().getStringArray(R.array.restTime)[workNum - 1]);
        }
        int overTime = company.getWorkTime().getOverTime();
        if (overTime > 0) {
            workTime.append("   ").append(getResources().getStringArray(R.array.overTime)[overTime - 1]);
        }
        tv_work_time.setText(workTime.toString());
    }

    /**
     * Header summary of working hours: an empty time range hides the whole block, otherwise the
     * rest and overtime labels each hide when their 1-based index is 0 or less.
     */
    private void initWelfare() {
        String workTime = company.getWorkTime().getWorkTimeRange();
        if (workTime.isEmpty()) {//为空不显示
            ll_welfare.setVisibility(View.GONE);
        } else {
            tv_work_time.setText(workTime);
            int workNum = company.getWorkTime().getRest();
            if (workNum > 0) {
                tv_weekend.setText(getResources().getStringArray(R.array.restTime)[workNum - 1]);
            } else {
                tv_weekend.setVisibility(View.GONE);
            }
            int ot = company.getWorkTime().getOverTime();
            if (ot > 0) {
                tv_ot.setText(getResources().getStringArray(R.array.overTime)[ot - 1]);
            } else {
                tv_ot.setVisibility(View.GONE);
            }
        }
        // The welfare chips are built whether or not the working-hours block is shown.
        initWelfareList();
    }

    /**
     * Adds one thumbnail per image URL and hides the picture block when there are none; each tap
     * opens the preview at that thumbnail's index.
     */
    private void initPic() {
        List<String> pics = company.getImages();
        if (pics == null || pics.isEmpty()) {
            ll_pic.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < pics.size(); i++) {
                String url = pics.get(i);
                View view = getLayoutInflater().inflate(R.layout.company_image_item_view, null);
                RoundedImageView image_view = view.findViewById(R.id.iv_pic);
                ImageLoaderUtils.loadImage(url, image_view);
                final int index = i;
                image_view.setOnClickListener(v -> viewBigPicture(pics, index));
                ll_pic_list.addView(view);
            }
        }
    }

    /**
     * 加载大图的页面
     */
    private void viewBigPicture(final List<String> pics, int index) {
        // Swaps each URL for its file in the image loader's disk cache when one exists, so the
        // preview can reuse the downloaded file; order is kept, so the index still points at the
        // tapped picture.
        List<String> realUrl = new ArrayList<>(pics.size());
        for (String url : pics) {
            File f = ImageLoader.getInstance().getDiskCache().get(url);
            if (f != null) {
                url = f.getAbsolutePath();
            }
            realUrl.add(url);
        }
        ImagePreviewBuilder imagePreview = ImagePreviewBuilder.create();
        imagePreview.setContext(this);
        imagePreview.setPosition(index);
        imagePreview.setImages(realUrl);
        imagePreview.setShowDelete(false);
        imagePreview.start();

    }

    /**
     * Reads the extras and picks the token by role before any request. When the network check
     * returns 1, the no-connection panel is shown and nothing loads.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        companyId = intent.getIntExtra("companyId", 0);
        String tmp = intent.getStringExtra("name");
        if (tmp != null) {
            tv_name.setText(tmp);
        }
        role = intent.getIntExtra("role", 1);
        token = role == 1 ? UserData.INSTANCE.getToken() : RecruiterData.INSTANCE.getToken();
        positionVisible = intent.getBooleanExtra("position", false);
        if (NetUtil.getNetWorkStart(this) == 1) {
            setLoadingStatus(LoadingStatus.LOAD_FAILED_NO_CONNECTION);
            return;
        }
        setLoadingStatus(LoadingStatus.LOADING);
        // Runs addresses, favorites and company requests one after another on one pool task; any
        // response other than code 200, or none, shows the load-failed panel.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            initCompanyAddresses();
            initFavoriteCompanyInfo();//找出所有已经关注了的公司
            ResponseBody<Company> companyResp = CompanyApiImpl.getInstance().getCompany(companyId, token);
            if (companyResp == null || companyResp.getCode() != 200) {
                setLoadingStatus(LoadingStatus.LOAD_FAILED);
            } else {
                company = companyResp.getData();
                runOnUiThread(() -> {
                    ImageLoaderUtils.loadLogo(company.getBasicInfo().getLogo(), iv_logo);
                    // Recruiters get no address block and no position list, so the page is marked
                    // complete here; for job seekers completion comes from initPositionView once
                    // the first position page arrives.
                    if (role == 2) {
                        ll_address.setVisibility(View.GONE);
                        setLoadingStatus(LoadingStatus.LOAD_COMPLETE);//hr不需初始化菜单
                        RecruiterData.INSTANCE.setRecruiterCompany(company);
                        System.out.println("aaa:" + RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getOwner());
                        // A recruiter whose owner value is 0 sees the admin label and popup, plus
                        // a one-time notice whose shown flag is kept in shared preferences per
                        // recruiter uuid.
                        if (RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getOwner() == 0) {
                            tv_admin.setVisibility(View.VISIBLE);
                            initAdminPopWindow();
                            if (!SharedPreUtil.getBoolean(this, "nonAdminNotice_" + RecruiterData.INSTANCE.getUuid(), false)) {
                                EaseAlertDialog alertDialog = new EaseAlertDialog(this, "温馨提示", "公司主页信息只能由公司管理员编辑", "我知道了", null, (confirmed, bundle) -> {
                                });
                                alertDialog.show();

                                alertDialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
                                SharedPreUtil.putBoolean(this, "nonAdminNotice_" + RecruiterData.INSTANCE.getUuid(), true);
                            }
                        }
                    } else {
                        setUpViews();
                        ll_position.setVisibility(View.VISIBLE);
                        initPositionView();
                    }
                    tv_short_name.setText(company.getBasicInfo().getShortName());
                    tv_name.setText(company.getBasicInfo().getShortName());
                    // Order matters: setUpViews creates the sheet behaviour before the delayed
                    // sheet layout reads it, and each popup is inflated before the method that
                    // fills it, such as initWelfarePopWindow before initWelfareItems and
                    // initWorkTime.
                    setPositionSheetLayout();
                    initDesc();
                    initWebSite();
                    initPic();
                    initWelfare();
                    initWelfarePopWindow();
                    initWelfareItems();
                    initCompanyAddressesPopWindow();
                    initCompanyAddressesItems();
                    initBasicInfoPopWindow();
                    initWorkTime();
                    initSubTitle();
                    findViewById(R.id.ll_basic).setVisibility(View.VISIBLE);
                    // The position sheet is shown only to job seekers.
                    if (role == 2) {
                        mBottomSheet.setVisibility(View.GONE);
                    } else {
                        mBottomSheet.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * Runs on the pool thread. Recruiters get the top bar hidden; job seekers have their followed
     * company ids appended and the follow icon refreshed on the UI thread.
     */
    private void initFavoriteCompanyInfo() {
        if (role == 2) {
            runOnUiThread(() -> {
                findViewById(com.hyphenate.easeui.R.id.ll_top).setVisibility(View.GONE);
            });
        } else {
            ResponseBody<CompanyFavoriteData> favoriteCompanyResp = UserApiImpl.getInstance().getFavoriteCompanyData(UserData.INSTANCE.getUuid(), token);
            if (favoriteCompanyResp != null && favoriteCompanyResp.getCode() == 200) {
                List<CompanyFavoriteBasicInfo> companyLists = favoriteCompanyResp.getData().getCompanyLists();
                if (companyLists.size() > 0) {
                    for (int i = 0; i < companyLists.size(); i++) {
                        favoriteCompanyIds.add(companyLists.get(i).getId());
                    }
                    runOnUiThread(() -> initCollectView());
                }
            }
        }
    }

    /**
     * Called from getSearchData on a pool thread the first time a search succeeds. Inserting "全部"
     * with id 0 at index 0 keeps list indexes equal to chip indexes in ll_filter_list, since the
     * posts run in order and add chip i for item i.
     */
    private void initPositionTypeData(ResponseBody<PositionSummaryData> resp) {
        positionTypeData = resp.getData().getPositionType();
        if (positionTypeData == null) {
            positionTypeData = new ArrayList<>();
        }
        positionTypeData.add(0, new Item(0, "全部"));
        for (int i = 0; i < positionTypeData.size(); i++) {
            final Item finalItem = positionTypeData.get(i);
            final int finalIndex = i;
            // Each chip is inflated on the UI thread; the one at positionTypeIndex starts
            // highlighted.
            runOnUiThread(() -> {
                View v1 = getLayoutInflater().inflate(R.layout.tv_type, null);
                TextView tv_item = v1.findViewById(R.id.tv_item);
                tv_item.setText(finalItem.getName());
                if (positionTypeIndex == finalIndex) {
                    tv_item.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                    tv_item.setBackground(getDrawable(R.drawable.round_bg_type_selected));
                }
                // Tapping the current chip does nothing. Otherwise the previous chip, found by the
                // old index, is un-highlighted before the index moves, and the dropdown label
                // shows the new type before the list reloads.
                tv_item.setOnClickListener(v -> {
                    if (positionTypeIndex == finalIndex) {
                        return;
                    }
                    if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                        return;
                    }

                    TextView tmp = ll_filter_list.getChildAt(positionTypeIndex).findViewById(R.id.tv_item);
                    tmp.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
                    tmp.setBackground(getDrawable(R.drawable.round_bg_type));
                    tv_item.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                    tv_item.setBackground(getDrawable(R.drawable.round_bg_type_selected));
                    tv_position_type.setText(tv_item.getText().toString());//刷新
                    positionTypeIndex = finalIndex;
                    refreshPositionList();
                });
                ll_filter_list.addView(v1);
            });

        }
    }

    /**
     * When the position sheet is expanded, a tap only collapses it; the address popup opens from
     * the bottom on the next tap.
     */
    private void showAddressPopWindow() {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        ImageView iv_close = mPopViewAddress.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> mPopupWindowAddress.dismiss());
        mPopupWindowAddress.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * All four filter labels share one half-size down arrow drawable. On dismiss the arrows come
     * back, the labels turn grey and the dim overlay on ll_bottom is cleared, undoing what
     * showPositionPopWindow set.
     */
    private void initPositionPopWindow() {
        mPopViewPosition = getLayoutInflater().inflate(R.layout.position_status, null);
        Drawable drawable = getDrawable(R.mipmap.down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        tv_city.setCompoundDrawables(null, null, drawable, null);
        tv_position_type.setCompoundDrawables(null, null, drawable, null);
        tv_exp.setCompoundDrawables(null, null, drawable, null);
        tv_salary.setCompoundDrawables(null, null, drawable, null);
        lv_item = mPopViewPosition.findViewById(R.id.lv_item);
        mPopupWindowPosition = new PopupWindow(mPopViewPosition, -1, this.getResources().getDimensionPixelSize(R.dimen.popupWindowsHeight));
        mPopupWindowPosition.setOutsideTouchable(false);
        mPopupWindowPosition.setFocusable(true);
        mPopupWindowPosition.setOnDismissListener(() -> {
            drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
            tv_city.setCompoundDrawables(null, null, drawable, null);
            tv_position_type.setCompoundDrawables(null, null, drawable, null);
            tv_exp.setCompoundDrawables(null, null, drawable, null);
            tv_salary.setCompoundDrawables(null, null, drawable, null);
            findViewById(R.id.ll_bottom).setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.transparent));
            tv_city.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_position_type.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_exp.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
            tv_salary.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
        });
    }

    /**
     * Full-width admin contact popup 230dp tall, animated from the bottom; filled in
     * onAdminVisible.
     */
    private void initAdminPopWindow() {
        mPopViewAdmin = getLayoutInflater().inflate(R.layout.company_admin_view_pop, null);
        mPopupWindowAdmin = new PopupWindow(mPopViewAdmin, -1, Utility.dip2px(this, 230));
        mPopupWindowAdmin.setOutsideTouchable(false);
        mPopupWindowAdmin.setFocusable(true);
        mPopupWindowAdmin.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupWindowAdmin.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
    }

    /**
     * Full-width basic-info popup 400dp tall; filled in showBasicInfo each time it opens.
     */
    private void initBasicInfoPopWindow() {
        mPopViewBasicInfo = getLayoutInflater().inflate(R.layout.company_info_view_pop, null);
        mPopupWindowBasicInfo = new PopupWindow(mPopViewBasicInfo, -1, Utility.dip2px(this, 400));
        mPopupWindowBasicInfo.setOutsideTouchable(false);
        mPopupWindowBasicInfo.setFocusable(true);
        mPopupWindowBasicInfo.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupWindowBasicInfo.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
    }

    /**
     * Read-only detail rows in the welfare popup: the check mark and edit controls are hidden, the
     * icon comes from the map's normal icon, and an empty title falls back to the category.
     */
    private void initWelfareItems() {
        LinearLayout ll_welfare = mPopViewWelfare.findViewById(R.id.ll_welfare);
        List<CompanyWelfare> welfareList = company.getWelfare();
        if (welfareList == null || welfareList.isEmpty()) {//为空不显示
            mPopViewWelfare.findViewById(R.id.ll_welfare).setVisibility(View.GONE);
        } else {
            for (CompanyWelfare welfare : welfareList) {
                View view = getLayoutInflater().inflate(R.layout.welfare_item, null);
                ImageView iv_icon = view.findViewById(R.id.iv_item);
                view.findViewById(R.id.iv_checked).setVisibility(View.GONE);
                view.findViewById(R.id.tv_edit).setVisibility(View.GONE);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_desc = view.findViewById(R.id.tv_desc);
                Welfare welfareTmp = welfares.get(welfare.getTitle());
                if (welfareTmp != null) {
                    ImageLoaderUtils.loadImage(welfareTmp.getIcon(), iv_icon);
                } else {
                    iv_icon.setImageResource(R.mipmap.others);
                }
                tv_title.setText(welfare.getTitle().isEmpty() ? welfare.getCategory() : welfare.getTitle());
                tv_desc.setText(welfare.getDescription());
                ll_welfare.addView(view);
            }
        }
    }

    /**
     * Same rule as the address popup: an expanded sheet is collapsed first and the welfare popup
     * does not open on that tap.
     */
    private void showWelfarePopWindow() {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        ImageView iv_close = mPopViewWelfare.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> mPopupWindowWelfare.dismiss());
        mPopupWindowWelfare.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The popup takes 7/8 of the display height, e.g. 2000 px gives 1750 px.
     */
    private void initWelfarePopWindow() {//初始化windows
        mPopViewWelfare = getLayoutInflater().inflate(R.layout.welfare_view_pop, null);
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWelfare = new PopupWindow(mPopViewWelfare, -1, screenHeight * 7 / 8);
        mPopupWindowWelfare.setOutsideTouchable(false);
        mPopupWindowWelfare.setFocusable(true);
        mPopupWindowWelfare.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupWindowWelfare.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
    }

    /**
     * Runs on the pool thread. A successful non-empty list makes its first address the default;
     * the "more addresses" link hides when there is one address or fewer.
     */
    private void initCompanyAddresses() {
        System.out.println("开始请求公司的地址--------------------：" + companyId);
        ResponseBody<List<Address>> tmp = CompanyApiImpl.getInstance().getCompanyAddressesByCompany(token, companyId);
        if (tmp != null && tmp.getCode() == 200) {
            List<Address> addressTmp = tmp.getData();
            addresses = (ArrayList<Address>) addressTmp;
            if (addressTmp != null && !addressTmp.isEmpty()) {
                checkedAddress = addressTmp.get(0);
                runOnUiThread(() -> {
                    if (addresses.size() <= 1) {
                        tv_more_address.setVisibility(View.GONE);
                    }
                    tv_default_company_address.setText(checkedAddress.toString());
                });

            }
        }
    }

    /**
     * The popup takes half the display height (4/8), e.g. 2000 px gives 1000 px.
     */
    private void initCompanyAddressesPopWindow() {//初始化windows
        mPopViewAddress = getLayoutInflater().inflate(R.layout.address_view_pop, null);
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowAddress = new PopupWindow(mPopViewAddress, -1, screenHeight * 4 / 8);
        mPopupWindowAddress.setOutsideTouchable(false);
        mPopupWindowAddress.setFocusable(true);
        mPopupWindowAddress.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupWindowAddress.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
    }

    /**
     * One row per address, labelled with the address's toString; with no addresses the list is
     * empty.
     */
    private void initCompanyAddressesItems() {
        ListView lv_address = mPopViewAddress.findViewById(R.id.lv_address_listView);
        List<Map<String, Object>> datalist = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                Map<String, Object> mapData = new HashMap<String, Object>();
                String name = address.toString();
                mapData.put("name", name);
                datalist.add(mapData);
            }
        }
        //Simple Adapter通用的一个Adapter类
        SimpleAdapter adapter = new SimpleAdapter(this, datalist,
                R.layout.company_view_popup_address_item,
                LikeKeys,
                LikeIds) {//重写SimpleAdapter的getView方法，点击子项跳转到地址路线页面
            // Each row click finds the addresses whose text equals the row's text and starts a
            // route screen with coordinates and text for every match.
            @Override
            public View getView(final int position, View convertView,
                                final ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setOnClickListener(v -> {
                    if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                        return;
                    }
                    String name = (String) ((Map) datalist.get(position)).get("name");
                    for (Address address : addresses) {
                        if (name.equals(address.toString())) {
                            Intent intent = new Intent(CompanyViewActivity.this, AddressPathActivity.class);
                            intent.putExtra("latitude", address.getLatitude());
                            intent.putExtra("longitude", address.getLongitude());
                            intent.putExtra("address", address.toString());
                            startActivity(intent);
                        }
                    }
                });
                return view;
            }
        };
        lv_address.setAdapter(adapter);
    }

    /**
     * Opens the route screen for the default address; without a default address nothing happens.
     */
    private void showAmap() {
        if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
            return;
        }
        if (checkedAddress == null) {
            return;
        }
        Intent intent = new Intent(CompanyViewActivity.this, AddressPathActivity.class);
        intent.putExtra("latitude", checkedAddress.getLatitude());//address经纬度
        intent.putExtra("longitude", checkedAddress.getLongitude());
        intent.putExtra("address", checkedAddress.toString());
        startActivity(intent);

    }

    /**
     * Job-seeker only. Sets the "no more positions" footer, turns off pull-to-refresh, loads the
     * first page once in the background, then binds the four filter labels to the shared popup.
     */
    private void initPositionView() {

        initViewFoot("没有更多职位了");
        positionRecycleView.setPullRefreshEnabled(false);
        new AsyncTask<String, Integer, List<PositionSummaryInfo	>>() {
            @Override
            public List<PositionSummaryInfo	> doInBackground(String... params) {
                // The empty check keeps the first page from loading twice. The UI post marks the
                // list ready, completes the page, opens the sheet if it was waiting, and shows the
                // total count; the filter row appears only for more than 10 positions.
                if (positionCache.isEmpty()) {//只是处理一次
                    positionCache = getSearchData(0);
                    runOnUiThread(() -> {
                        positionInitDone = true;
                        setLoadingStatus(LoadingStatus.LOAD_COMPLETE);
                        if (requirePositionPop) {
                            mExpandIconView.setState(ExpandIconView.MORE,
                                    true);
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);//如果在异步加载过程中
                        }
                        if (pagination == null) {
                            return;
                        }
                        tv_num.setText("" + pagination.getTotalCount());
                        if (pagination.getTotalCount() > 10) {
                            ll_filter.setVisibility(View.VISIBLE);
                        }
                        tv_num2.setText("" + pagination.getTotalCount());


                    });
                }
                return positionCache;

            }

            // Runs on the UI thread after the first page and creates the adapter that
            // refreshPositionList and addResultForPages later update.
            @Override
            public void onPostExecute(List<PositionSummaryInfo	> result) {
                mJobAdapter = new JobSimpleAdapter(CompanyViewActivity.this, result, true);
                positionRecycleView.setAdapter(mJobAdapter);
                positionRecycleView.setLayoutManager(new LinearLayoutManager(CompanyViewActivity.this, LinearLayoutManager.VERTICAL, false));
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        positionRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Loading the next page is delayed 300 ms.
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(CompanyViewActivity.this::addResultForPages, 300);

            }
        });
        initPositionPopWindow();
        tv_position_type.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            initFilterData(positionTypeData, tv_position_type);
            showPositionPopWindow(tv_position_type);
        });
        // Each filter list gets an "all" or "不限" entry at index 0 with id 0, matching the default
        // index 0 of every filter.
        List<CityItem> cityData = CityDataHolder.INSTANCE.getSupportedCities(this);
        cityData.add(0, CityItem.newAllCities());//填充全部
        tv_city.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            initFilterData(cityData, tv_city);
            showPositionPopWindow(tv_city);
        });
        salaryData = new ArrayList<>(SalaryFilterHolder.INSTANCE.getData(this));
        salaryData.add(0, new ItemWithAlias(0, "不限", "不限"));
        tv_salary.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            initFilterData(salaryData, tv_salary);
            showPositionPopWindow(tv_salary);
        });
        expData = new ArrayList<>(WorkExpItemHolder.INSTANCE.getData(this));
        expData.add(0, new Item(0, "不限"));
        tv_exp.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            initFilterData(expData, tv_exp);
            showPositionPopWindow(tv_exp);
        });
    }

    /**
     * The footer with the given message starts hidden; the callbacks switch it between loading,
     * complete and no-more states, and ll_empty_view shows when the list has no rows.
     */
    private void initViewFoot(String msg) {
        View view_foot = getLayoutInflater().inflate(R.layout.view_foot_no_more, null);
        TextView tv_prefix = view_foot.findViewById(R.id.tv_prefix);
        tv_prefix.setText(msg);
        positionRecycleView.setEmptyView(ll_empty_view);
        positionRecycleView.setFootView(new MyLoadingMoreFooter(this, view_foot), new LoadMoreListener() {
            @Override
            public void onSetNoMore(View foot_view, boolean enabled) {
                if (enabled) {
                    ((MyLoadingMoreFooter) foot_view).setState(MyLoadingMoreFooter.STATE_NO_MORE);
                }
            }

            @Override
            public void onLoadingMore(View foot_view) {
                ((MyLoadingMoreFooter) foot_view).setState(MyLoadingMoreFooter.STATE_LOADING);

            }

            @Override
            public void onLoadMoreComplete(View foot_view) {
                ((MyLoadingMoreFooter) foot_view).setState(MyLoadingMoreFooter.STATE_COMPLETE);
            }
        });
        positionRecycleView.getFootView().setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter each time with the label's saved selection. A valid click marks the
     * row, writes its text to the label, keeps the type chips and city item in step, saves the
     * index and reloads; the popup closes even when the network check fails.
     */
    private <T> void initFilterData(final List<T> items, TextView tv) {//初始化公司职位搜索数据
        int index = getIndexByType(tv);
        CompanyFilterArrayAdapter<T> adapter = new CompanyFilterArrayAdapter<T>(CompanyViewActivity.this, R.layout.list_item, R.id.tv_item, items, index);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener((parent, view, position, id) -> {
            if (Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                adapter.select(position);
                adapter.notifyDataSetChanged();
                tv.setText(items.get(position).toString());
                // changePositionTypeFilter reads the old positionTypeIndex, so it must run before
                // setIndexByType stores the new one.
                if (tv == tv_position_type) {
                    changePositionTypeFilter(position);
                } else if (tv == tv_city) {
                    filterCityItem = (CityItem) items.get(position);
                }
                setIndexByType(tv, position);

                refreshPositionList();
            }
            mPopupWindowPosition.dismiss();
        });
    }


    /**
     * Moves the highlight in the chip row from the old index to the new one and scrolls to the new
     * chip; selecting the current index does nothing.
     */
    private void changePositionTypeFilter(int position) {
        if (positionTypeIndex == position) {
            return;
        }
        TextView tmp = ll_filter_list.getChildAt(positionTypeIndex).findViewById(R.id.tv_item);
        tmp.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        tmp.setBackground(getDrawable(R.drawable.round_bg_type));
        View tmp2 = ll_filter_list.getChildAt(position);
        TextView tv_item = tmp2.findViewById(R.id.tv_item);
        tv_item.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
        tv_item.setBackground(getDrawable(R.drawable.round_bg_type_selected));
        scrollToPosition(tmp2);//滚动到选中的按钮
    }


    /**
     * Labels are matched by identity, so only the four filter labels store an index.
     */
    private void setIndexByType(TextView tv, int position) {
        if (tv == tv_city) {
            cityIndex = position;
        }
        if (tv == tv_position_type) {
            positionTypeIndex = position;
        }
        if (tv == tv_exp) {
            expIndex = position;
        }
        if (tv == tv_salary) {
            salaryIndex = position;
        }
    }

    /**
     * Scrolls so the chip's left edge sits 20 px from the start of the row.
     */
    private void scrollToPosition(View v) {
        int left = v.getLeft();
        hsv_filter_list.scrollTo(left - 20, 0);
    }

    /**
     * Re-enables load-more and clears the no-more state, then fetches page 0 with the current
     * filters off the main thread and swaps the adapter's data.
     */
    private void refreshPositionList() {
        positionRecycleView.setLoadingMoreEnabled(true);
        positionRecycleView.setNoMore(false);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            positionCache = getSearchData(0);
            runOnUiThread(() -> mJobAdapter.setmDatas(positionCache));
        });
    }

    /**
     * Returns the saved selection for a filter label and 0 for any other view.
     */
    private int getIndexByType(TextView tv) {
        if (tv == tv_city) {
            return cityIndex;
        }
        if (tv == tv_position_type) {
            return positionTypeIndex;
        }
        if (tv == tv_exp) {
            return expIndex;
        }
        if (tv == tv_salary) {
            return salaryIndex;
        }
        return 0;
    }

    /**
     * A null list, as for position types before the first search, gives id 0.
     */
    private int getId(List<? extends Item> items, int index) {
        if (items == null) {
            return 0;
        }
        return items.get(index).getId();
    }

    /**
     * Runs on worker threads. The city code is parsed to an int; no city or a code that fails to
     * parse sends 0. Each request asks for 10 positions with the salary, experience and type ids
     * at the saved indexes.
     */
    private List<PositionSummaryInfo	> getSearchData(int page) {
        int city = 0;

        if (filterCityItem!=null){
            try {
                city = Integer.valueOf(filterCityItem.getCode());
            } catch (Exception ignored) {

            }
        }
        ResponseBody<PositionSummaryData> resp = PositionApiImpl.getInstance().getPositionSummaryListFromCompany(company.getId(), token, page, 10, getId(salaryData, salaryIndex), getId(expData, expIndex), getId(positionTypeData, positionTypeIndex), city);
        if (resp != null && resp.getCode() == 200) {
            // A single page at page 0 means everything is loaded, so load-more shows no-more at
            // once.
            pagination = resp.getData().getPagination();
            if (pagination.getPageCount() == 1 && pagination.getPage() == 0) {
                runOnUiThread(() -> positionRecycleView.setNoMore(true));
            }
            if (positionTypeData == null) {
                initPositionTypeData(resp);
            }
            List<PositionSummaryInfo	> ItemReturn = resp.getData().getPositionLists();
            return ItemReturn;
        } else {
            // On failure the server message is shown when there is a response, load-more is
            // disabled, and an empty list is returned.
            runOnUiThread(() -> {
                if (resp != null) {
                    Utility.showToastMsg(resp.getMessage(), this);
                }
            });
            runOnUiThread(() -> {
                positionRecycleView.setLoadingMoreEnabled(false);
            });
            List<PositionSummaryInfo	> ItemReturn = new ArrayList<>();
            return ItemReturn;
        }
    }

    /**
     * Requests page + 1 unless the last page is loaded; e.g. page 0 of 3 requests page 1, while
     * page 2 of 3 gives 2 ≥ 2 and sets no-more. Without pagination it requests page 0.
     */
    private void addResultForPages() {
        int index = 0;
        if (pagination != null) {
            if (pagination.getPage() >= pagination.getPageCount() - 1) {//直接是全部数据了
                System.out.println("全部加载完成");
                positionRecycleView.setNoMore(true);
                return;
            }
            index = pagination.getPage() + 1;
        }
        final int finalIndex = index;
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

            // The new page is appended to the recycler's adapter and the footer is told loading
            // has finished.
            mJobAdapter = (JobSimpleAdapter) positionRecycleView.getAdapter();
            List<PositionSummaryInfo	> result = getSearchData(finalIndex);
            runOnUiThread(() -> {
                mJobAdapter.addData(result);
                positionRecycleView.loadMoreComplete();
            });

        });
    }

    /**
     * Drops the filter popup below the splitter, dims ll_bottom with the primary colour at alpha
     * 100 of 255, and puts a half-size up arrow on the tapped label; the dismiss listener undoes
     * these.
     */
    private void showPositionPopWindow(TextView tv_item) {
        tv_item.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        mPopupWindowPosition.showAsDropDown(findViewById(R.id.iv_splitter), 0, 0, Gravity.BOTTOM);
        mPopupWindowPosition.setClippingEnabled(true);
        findViewById(R.id.ll_bottom).setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorPrimary));
        findViewById(R.id.ll_bottom).getBackground().setAlpha(100);
        Drawable drawable = getDrawable(R.mipmap.up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        tv_item.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Toggles following by membership of companyId in the followed list, always with the user's
     * uuid and token; the list and icon change only after a code 200 response, otherwise the
     * response error is shown.
     */
    private void collectCompany() {
        if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
            return;
        }
        if (favoriteCompanyIds.contains(companyId)) {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                System.out.println("取消关注公司开始--------------------：");
                ResponseBody<?> resp = UserApiImpl.getInstance().deleteFavoriteCompany(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken(), companyId);
                if (resp == null || resp.getCode() != 200) {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(resp, CompanyViewActivity.this));
                } else {
                    runOnUiThread(() -> {
                        // Removes every copy of this id, so repeated ids from earlier loads do not
                        // leave the icon filled.
                        for (Iterator<Integer> iterator = favoriteCompanyIds.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().equals(companyId)) {
                                iterator.remove();
                            }
                        }
                        initCollectView();
                        Utility.showToastMsgCenter("取消关注", CompanyViewActivity.this);
                    });
                }
            });
        } else {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                System.out.println("关注公司开始--------------------：");
                // Following sends the company id as a form field in the request body.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("companyId", String.valueOf(companyId));
                FormBody formBody = builder.build();
                RequestInfo<RequestBody> requestInfo = new RequestInfo<>();
                requestInfo.setUuid(UserData.INSTANCE.getUuid());
                requestInfo.setToken(UserData.INSTANCE.getToken());
                requestInfo.setRequestBody(formBody);
                ResponseBody<?> resp = UserApiImpl.getInstance().addFavoriteCompany(requestInfo);
                if (resp == null || resp.getCode() != 200) {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(resp, CompanyViewActivity.this));
                } else {
                    runOnUiThread(() -> {
                        favoriteCompanyIds.add(companyId);
                        initCollectView();
                        Utility.showToastMsgCenter("关注成功", CompanyViewActivity.this);

                    });
                }
            });
        }
    }


    /**
     * Binds the sheet behaviour; a peek height of 0 makes the collapsed sheet fully hidden, and
     * collapsing also brings back the position entry row.
     */
    private void setUpViews() {//初始化控件
        mExpandIconView.setState(ExpandIconView.LESS, false);
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {//下滑的时候收缩
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    ll_position.setVisibility(View.VISIBLE);
                    mExpandIconView.setState(ExpandIconView.LESS, true);
                } else if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    mExpandIconView.setState(ExpandIconView.MORE, true);
                }
            }

            // After 250 ms the change between the newest offset and this one is scaled by 10 and
            // clamped to [-1, 1]; e.g. 0.3 then 0.4 gives 1.0, so the icon fraction is 0.5 + 0.5 =
            // 1. The icon moves only while dragging.
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                mSlideOffset = slideOffset;
                new Handler().postDelayed(() -> {
                    float icon_dif = (mSlideOffset - slideOffset) * 10;
                    if (icon_dif > 1) {
                        icon_dif = 1;
                    } else if (icon_dif < -1) {
                        icon_dif = -1;
                    }
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING) {//只有滑动中才改
                        mExpandIconView.setFraction(0.5f + icon_dif * 0.5f, false);
                    }
                }, 250);
            }
        });
        mBottomSheetBehavior.setPeekHeight((int) convertDpToPixel(0, this));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The second check reads the state again after the first may have changed it.
        mExpandIconView.setOnClickListener(v -> {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


    }

    /**
     * Posts to the UI thread so worker threads can call it. The name label shows while loading or
     * failed and hides on completion, where the scroll listener takes it over.
     */
    private void setLoadingStatus(LoadingStatus status) {
        runOnUiThread(() -> {
            switch (status) {
                case LOAD_COMPLETE:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.GONE);
                    fl_content.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.GONE);
                    iv_collect.setVisibility(View.VISIBLE);
                    iv_privacy.setVisibility(View.VISIBLE);

                    break;
                case LOADING:
                    ll_loading.setVisibility(View.VISIBLE);
                    ll_load_failed.setVisibility(View.GONE);
                    fl_content.setVisibility(View.GONE);
                    tv_name.setVisibility(View.VISIBLE);
                    iv_collect.setVisibility(View.GONE);
                    iv_privacy.setVisibility(View.GONE);
                    break;
                case LOAD_FAILED_NO_CONNECTION:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.VISIBLE);
                    fl_content.setVisibility(View.GONE);
                    tv_name.setVisibility(View.VISIBLE);
                    iv_collect.setVisibility(View.GONE);
                    iv_privacy.setVisibility(View.GONE);
                    tv_load_failed.setText(getString(R.string.network_unavailable_page));
                    break;
                case LOAD_FAILED:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.VISIBLE);
                    fl_content.setVisibility(View.GONE);
                    tv_name.setVisibility(View.VISIBLE);
                    iv_collect.setVisibility(View.GONE);
                    iv_privacy.setVisibility(View.GONE);
                    tv_load_failed.setText(getString(R.string.network_bad_page));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Pixels = dp × densityDpi / 160; e.g. 10dp at 480 dpi is 30 px, and 0dp is 0 px.
     */
    public float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return dp * (metrics.densityDpi / 160f);
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }


    /**
     * Retries the load after the network check by running initCommonData again.
     */
    public void reload(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
            return;
        }
        initCommonData();
    }

    /**
     * Hides the collapsed entry row and expands the position sheet with the icon set to its
     * expanded state.
     */
    public void expandPositionView(View view) {
        ll_position.setVisibility(View.GONE);
        mExpandIconView.setState(ExpandIconView.MORE,
                true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Collapses the position sheet only when it is expanded.
     */
    public void closePositionPop(View view) {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Collapses an expanded sheet instead of opening. Otherwise the popup opens at once with
     * cached admin data, or fills in when the fetch made with the recruiter token returns code
     * 200.
     */
    public void onAdminVisible(View view) {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        TextView tv_phone = mPopViewAdmin.findViewById(R.id.tv_phone);
        ImageView iv_close = mPopViewAdmin.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> mPopupWindowAdmin.dismiss());
        if (companyAdmin != null) {
            ((TextView) mPopViewAdmin.findViewById(R.id.tv_name)).setText(companyAdmin.getName());
            ((TextView) mPopViewAdmin.findViewById(R.id.tv_role)).setText(companyAdmin.getDuty());
            tv_phone.setText(companyAdmin.getMobile());
        } else {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                ResponseBody<CompanyAdmin> resp = CompanyApiImpl.getInstance().getCompanyAdmin(companyId, RecruiterData.INSTANCE.getToken());
                if (resp != null && resp.getCode() == 200) {
                    runOnUiThread(() -> {
                        companyAdmin = new CompanyAdmin();
                        companyAdmin.setName(resp.getData().getName());
                        companyAdmin.setDuty(resp.getData().getDuty());
                        companyAdmin.setMobile(resp.getData().getMobile());
                        ((TextView) mPopViewAdmin.findViewById(R.id.tv_name)).setText(companyAdmin.getName());
                        ((TextView) mPopViewAdmin.findViewById(R.id.tv_role)).setText(companyAdmin.getDuty());
                        tv_phone.setText(companyAdmin.getMobile());

                    });
                }
            });
        }
        // A blank number does nothing; otherwise the dialer opens with the number filled in.
        tv_phone.setOnClickListener(v -> {
            if (tv_phone.getText().toString().trim().isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        mPopupWindowAdmin.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Collapses an expanded sheet instead of opening. Otherwise fills the popup from the loaded
     * company each time, and tapping the full name opens an external company search page with the
     * name URL-encoded as the key.
     */
    public void showBasicInfo(View view) {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        ImageView iv_close = mPopViewBasicInfo.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> mPopupWindowBasicInfo.dismiss());
        ((TextView) mPopViewBasicInfo.findViewById(R.id.tv_short_name)).setText(company.getBasicInfo().getShortName());
        TextView tv_full_name = mPopViewBasicInfo.findViewById(R.id.tv_full_name);
        TextView tv_info = mPopViewBasicInfo.findViewById(R.id.tv_info);
        tv_full_name.setText(company.getBasicInfo().getName());
        tv_info.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(CompanyViewActivity.this)) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse("https://m.qcc.com/search?key=" + Uri.encode(tv_full_name.getText().toString())));
            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        });
        // Hides the financing row when the stage map has no text for the company's financing
        // value.
        String stateStage = CompanyStageItemHolder.INSTANCE.getStageMap(this).get(company.getBasicInfo().getFinancing());//融资情况
        if (TextUtils.isEmpty(stateStage)) {
            mPopViewBasicInfo.findViewById(R.id.ll_stage).setVisibility(View.GONE);
        } else {
            ((TextView) mPopViewBasicInfo.findViewById(R.id.tv_stage)).setText(stateStage);
        }
        ((TextView) mPopViewBasicInfo.findViewById(R.id.tv_scale)).setText(CompanyScaleItemHolder.INSTANCE.getScaleMap(this).get(company.getBasicInfo().getCompanyScale()));
        ((TextView) mPopViewBasicInfo.findViewById(R.id.tv_industry)).setText(company.getBasicInfo().getIndustry(this));

        ImageLoaderUtils.loadLogo(company.getBasicInfo().getLogo(), mPopViewBasicInfo.findViewById(R.id.iv_logo));
        mPopupWindowBasicInfo.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

}
