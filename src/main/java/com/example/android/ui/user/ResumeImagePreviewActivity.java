package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import g.m.b.a.a.h.b_2;

/**
 * 简历图片预览界面
 */

public class ResumeImagePreviewActivity extends EpinBaseActivity {
    public static final String TAG = "ResumeImagePreview";
    public ProgressBar progressBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the inherited isResuming flag is set, none of the view or load setup below runs.
        if (isResuming.get()){
            return;
        }

        this.setContentView(R.layout.activity_show_image);

        ImageView imageView = findViewById(R.id.image_detail);
        Button mReturn = findViewById(R.id.bt_return);
        Button mAddResume = findViewById(R.id.bt_confirm_add_resume);

        progressBar =  findViewById(R.id.show_image_loading);

        final b_2 COMListPullRefresh = new b_2();
        progressBar.setIndeterminateDrawable(COMListPullRefresh);

        progressBar.setVisibility(View.VISIBLE);

        // A local variable that the confirm lambda captures, so it must stay effectively final.
        String resumeFullPath = getIntent().getStringExtra("resumeFullPath");
        System.out.println("预览图片地址---"+resumeFullPath);

        mReturn.setOnClickListener(v -> {
            setResult(RESULT_CANCELED,new Intent());
            finish();
        });

        // The confirm button is made visible in code here; the return button needs no such call.
        mAddResume.setVisibility(View.VISIBLE);
        mAddResume.setOnClickListener(v -> {
            Intent i = new Intent() ;
            i.putExtra("resumeFullPath",resumeFullPath);
            setResult(RESULT_OK,i);
            finish();
        });

        CommonUtil.initImageLoader(getApplicationContext());
        ImageLoader.getInstance().displayImage("file://"+resumeFullPath, imageView, getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                System.out.println("loading failed " + imageUri + ", reason: " + failReason);
                Log.e(TAG, "图片简历加载失败: " + failReason.getType(), failReason.getCause());

                // There is no check of the exception type, so every cause gives this one message.
                showToast("附件简历加载失败，请稍后重试");
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(loadedImage);
            }

            // The toast goes through runOnUiThread; the progress bar is hidden right after, on the
            // callback's thread.
            private void showToast(String msg){
                runOnUiThread(() -> Utility.showToastMsg(msg, ResumeImagePreviewActivity.this));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns a new options object each time, with the same two boolean builder flags set.
     */
    public static DisplayImageOptions getOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        return builder.build();
    }
}
