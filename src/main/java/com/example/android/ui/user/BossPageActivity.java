/*
 * Shows one recruiter's profile page and the positions they have online. The activity gets a
 * RecruiterSummary and a company name from the launching intent and fills the header views. It
 * then loads the recruiter's position list on the network thread pool. Back on the UI thread, it
 * shows the count and either the list or an empty layout. Tapping a row opens JobDetailActivity
 * for that position, and showBigPicture reads the same summary to preview the avatar.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.adapter.JobInfoFromBossAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.RecruiterSummary;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import statusbar.util.StatusBarUtil;

/**
 * 招聘者主页界面
 */
public class BossPageActivity extends EpinBaseActivity {

    /**
     * All view fields are assigned in onCreate through findViewById, so they stay null when
     * onCreate returns early for a restored page, and every later method assumes they are set.
     */
    public TextView tv_boss_name;  //bossName
    public TextView tv_boss_info;  //bossTitle
    public TextView tv_number;  //上线职位数量
    public CircleImageView cv_header; //bossImg
    public ListView lv_positions;  //上线职位列表
    public RelativeLayout rl_empty; //空信息
    public Button bt_back;  //返回按钮
    /**
     * Comes from the "bossInfo" extra and stays null if that extra is absent; initData then loads
     * nothing, and showBigPicture reads it without a check.
     */
    public RecruiterSummary recruiterSummary;

    /**
     * A null or empty duty falls back to the fixed label "招聘者"; for example "" gives "招聘者" while
     * "HR" is returned unchanged.
     */
    private String getDuty(String duty){
        if(TextUtils.isEmpty(duty))
            return "招聘者";
        return duty;
    }

    /**
     * 初始化招聘方信息
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            recruiterSummary = ((RecruiterSummary) intent.getSerializableExtra("bossInfo"));
            String company = intent.getStringExtra("company");
            if (recruiterSummary != null) {
                tv_boss_name.setText(recruiterSummary.getName());
                // The subtitle is the company extra, a middle dot and the duty, so an empty duty
                // at company "X" reads "X · 招聘者".
                tv_boss_info.setText(company + " · " + getDuty(recruiterSummary.getDuty()));
                ImageLoaderUtils.loadHeadBoss(recruiterSummary.getHeadImg(), cv_header);
                // The position request starts only when a summary is present, keyed by the
                // recruiter's uuid.
                initPositionList(recruiterSummary.getUuid());
            }
        }
    }


    private void initPositionList(String bossId) {
        // The request blocks, so it runs on the shared network pool; every view change is posted
        // back with runOnUiThread because views may only be touched on the main thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            //动画展示
            NormalLoadingDialog.showLoading(BossPageActivity.this);
            // Uses the signed-in user's token from UserData; the arguments 2 and 100 are passed
            // through unchanged.
            ResponseBody<PositionShortData> bodyJobInfo =
                    PositionApiImpl.getInstance().getPositionSummaryList(bossId, UserData.INSTANCE.getToken(), 2, 100);
            NormalLoadingDialog.stopLoading();

            // A null body or any code other than 200 leaves the count, list and empty layout as
            // they were, with no message.
            if (bodyJobInfo != null && bodyJobInfo.getCode() == 200) {
                List<PositionShortInfo> positionShortInfos = bodyJobInfo.getData().getPositionLists();
                runOnUiThread(() -> {
                    tv_number.setText(String.valueOf(positionShortInfos.size()));
                    // With zero positions the count reads "0", the list is hidden and the empty
                    // layout shows; otherwise the reverse, with a new adapter wrapping the
                    // returned list.
                    if (positionShortInfos.size() == 0) {
                        lv_positions.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                    } else {
                        lv_positions.setVisibility(View.VISIBLE);
                        rl_empty.setVisibility(View.GONE);
                        JobInfoFromBossAdapter infoFromBossAdapter = new JobInfoFromBossAdapter(BossPageActivity.this, positionShortInfos);
                        lv_positions.setAdapter(infoFromBossAdapter);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果页面被杀死重启,不进行复原
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_boss_page);
        StatusBarUtil.setColor(this, getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));

        bt_back = findViewById(R.id.bt_back);
        tv_boss_name = findViewById(R.id.tv_boss_name);
        tv_boss_info = findViewById(R.id.tv_boss_info);
        tv_number = findViewById(R.id.tv_number);

        //头像
        cv_header = findViewById(R.id.cv_header);
        //职位列表
        lv_positions = findViewById(R.id.lv_positions);

        //无职位信息,如果某个招聘者没有上线职位
        rl_empty = findViewById(R.id.rl_empty);

        // Must run after the findViewById calls above, because it writes into those views and
        // starts the list request.
        initData();
        bt_back.setOnClickListener(v -> finish());
        // A row click first passes the network check, then takes the adapter's item at that
        // position as a PositionShortInfo and sends its id under the "id" extra.
        lv_positions.setOnItemClickListener((parent, view, position, id) -> {
            //网络异常检查
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intentJob = new Intent(getApplicationContext(), JobDetailActivity.class);
            PositionShortInfo currentJob = (PositionShortInfo) lv_positions.getAdapter().getItem(position);
            intentJob.putExtra("id", currentJob.getId());
            startActivity(intentJob);
        });
    }

    public void showBigPicture(View view) {
        // 获取头像缓存文件
        File imgCache = ImageLoader.getInstance().getDiskCache().get(recruiterSummary.getHeadImg());
        // 无cache则使用原始网络图路径
        String imgUrl = imgCache == null ? recruiterSummary.getHeadImg() : imgCache.getAbsolutePath();

        // The chosen path is handed to the preview object after the activity and a false flag, and
        // show() is called last.
        preview.image.gallery.ImagePreviewBuilder previewManager = preview.image.gallery.ImagePreviewBuilder.create();
        previewManager.setContext(this);
        previewManager.setUrl(imgUrl);
        previewManager.setShowIndicator(false);
        previewManager.show();
    }
}
