/*
 * Shows a resume document stored on the device inside a TbsReaderView, and lets the user either go
 * back, which finishes with RESULT_CANCELED, or confirm, which finishes with RESULT_OK and hands
 * back the same "resumeFullPath" extra. onCreate builds the layout, the reader view and the
 * buttons, then calls initDoc. initDoc opens the file only when it exists on disk. displayFile
 * makes sure the temp folder exists, asks the reader through preOpen whether the extension is
 * supported, and opens the file only when it is. onDestroy stops the reader view that onCreate
 * created.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.tencent.smtt.sdk.TbsReaderView;

import g.m.b.a.a.h.b_2;

import java.io.File;

/**
 * 简历浏览
 */

public class ResumeFilePreviewActivity extends EpinBaseActivity implements TbsReaderView.ReaderCallback{

    public TbsReaderView mTbsReaderView;

    public RelativeLayout mRelativeLayout;

    public ProgressBar progressBar;

    public String  resumeFullPath ;
    /**
     * Passed to the reader as "tempPath"; it ends with a slash, so it names a directory.
     */
    public String  tbsReaderTemp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TbsReaderTemp/";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the inherited isResuming flag is set, no layout, reader view or listeners are
        // created here.
        if (isResuming.get()){
            return;
        }

        this.setContentView(R.layout.activity_resume_image);
        Button mReturn = findViewById(R.id.bt_return);
        Button mAddResume = findViewById(R.id.bt_confirm_add_resume);

        progressBar =  findViewById(R.id.show_image_loading);

        final b_2 COMListPullRefresh = new b_2();
        progressBar.setIndeterminateDrawable(COMListPullRefresh);

        // Must be non-null, because initDoc calls lastIndexOf on it straight away.
        resumeFullPath  = getIntent().getStringExtra("resumeFullPath");

        mTbsReaderView =  new TbsReaderView(this,this);
        mRelativeLayout =  findViewById(R.id.tbsView);
        mRelativeLayout.addView(mTbsReaderView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mReturn.setOnClickListener(v -> {
            setResult(RESULT_CANCELED,new Intent());
            finish();
        });

        mAddResume.setVisibility(View.VISIBLE);
        mAddResume.setOnClickListener(v -> {
            Intent i = new Intent() ;
            i.putExtra("resumeFullPath",resumeFullPath);
            setResult(RESULT_OK,i);
            finish();
        });

        initDoc();
    }

    private void  initDoc(){
        int i =this.resumeFullPath.lastIndexOf("/");
        // substring(i) keeps the slash, so "/sdcard/cv.pdf" gives "/cv.pdf"; getFileType only
        // reads what follows the last dot, so the leading slash does no harm.
        String mFileName=this.resumeFullPath.substring(i);

        File resumeImage = new File(resumeFullPath);
        System.out.println("resumeImageUrl:" + resumeImage.getPath());
        // When the file is missing, nothing is opened and the progress bar stays visible.
        if (resumeImage.exists()){
            Log.i("print","本地存在");
            progressBar.setVisibility(View.GONE);
            displayFile(resumeImage.toString(),mFileName);
        }
    }

    /** 释放资源 */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }
    /**
     显示文件，根据后缀名判断是否支持
     */
    private void displayFile(String mFilePath, String mFileName) {
        //确保TbsReaderTemp文件夹存在
        File bsReaderTempFile = new File(tbsReaderTemp);
        // mkdir creates only the last folder level. A failure is only logged, and the file is
        // still handed to the reader.
        if (!bsReaderTempFile.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir){
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }

        Bundle localBundle = new Bundle();
        Log.i("print","filePath:"+mFilePath);
        Log.i("print","tempPath:"+tbsReaderTemp);
        localBundle.putString("filePath",mFilePath);
        localBundle.putString("tempPath",tbsReaderTemp);

        // preOpen gets the bare extension, such as "pdf". openFile runs only when preOpen returns
        // true, so an unsupported type leaves the reader area empty.
        boolean  flag = mTbsReaderView.preOpen(getFileType(mFileName), false);
        Log.i("print","查看文档---" + flag);
        if(flag){
            mTbsReaderView.openFile(localBundle);
        }
    }

    /**
     * Actions reported by the reader are ignored.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * 获取文件后缀名
     * @param paramString 文件名
     * @return 返回获得文件后缀名
     */
    private String getFileType(String paramString) {
        Log.i("print","paramString:"+paramString);
        String str = "";
        // Returns the text after the last dot: "cv.v2.docx" gives "docx", a name with no dot gives
        // "", and a name ending in a dot also gives "".
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.i("print","i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        Log.i("print","paramString.substring(i + 1)------>"+str);
        return str;
    }
}
