/*
 * Shows a resume image taken from the "resumeUrl" extra in an ImageView. The return button
 * finishes with RESULT_OK and an empty intent. The progress bar stays visible until the loading
 * callback reports either completion or failure. On failure, the toast text depends on the
 * exception type in the fail reason, so network problems get their own message.
 */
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

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 简历图片预览界面
 */

public class ResumeImageActivity extends EpinBaseActivity {

    public static final String TAG = "ResumeImageActivity";

    public ProgressBar progressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the inherited isResuming flag is set, no view, listener or load request is set up.
        if (isResuming.get()){
            return;
        }

        this.setContentView(R.layout.activity_show_image);

        ImageView imageView = findViewById(R.id.image_detail);
        Button mReturn = findViewById(R.id.bt_return);

        progressBar =  findViewById(R.id.show_image_loading);

        final b_2 COMListPullRefresh = new b_2();
        progressBar.setIndeterminateDrawable(COMListPullRefresh);

        mReturn.setOnClickListener(v -> {
            setResult(RESULT_OK,new Intent());
            finish();
        });

        progressBar.setVisibility(View.VISIBLE);

        String jobThumb = getIntent().getStringExtra("resumeUrl");
        System.out.println("预览图片地址---"+jobThumb);

        // Called on every onCreate, before the request on the next call is made.
        CommonUtil.initImageLoader(getApplicationContext());
        ImageLoader.getInstance().displayImage(jobThumb, imageView, getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                System.out.println("loading failed " + imageUri + ", reason: " + failReason);
                // The Log.e overload used here takes a Throwable, so failReason.getCause() supplies the
                // exception whose type is tested below.
                Log.e(TAG, "图片简历加载失败: " + failReason.getType(), failReason.getCause());
                String errorTips = "附件简历加载失败，请稍后重试";
                // A failed host lookup or a socket error counts as having no network; any other
                // cause, or a null cause, keeps the general retry message.
                if (failReason.getCause() instanceof UnknownHostException || failReason.getCause() instanceof SocketException) {
                    errorTips = "没有网络连接，请稍后重试";
                }
                showToast(errorTips);
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(loadedImage);
            }

            // The toast is posted through runOnUiThread so it shows whichever thread the callback
            // arrives on; the progress bar is then hidden.
            private void showToast(String msg){
                runOnUiThread(() -> Utility.showToastMsg(msg, ResumeImageActivity.this));
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds a fresh options object on every call by setting two boolean flags on the builder.
     */
    public static DisplayImageOptions getOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        return builder.build();
    }
}
