/*
 * Shows a résumé document inside a TbsReaderView, downloading it first when it is not already
 * cached. initDoc derives a file name from the URL and checks the cache directory; on a hit it
 * calls displayFile at once. On a miss it fetches the file with OkHttp from a pool thread, writes
 * it to the cache directory and then displays it on the UI thread. showToast is the shared failure
 * path and also hides the loading spinner.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import g.m.b.a.a.h.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The reader callback is required by TbsReaderView's constructor, but its actions are ignored
 * here.
 */
public class ResumeFileActivity extends EpinBaseActivity implements TbsReaderView.ReaderCallback {
    public static final String TAG = "ResumeFileActivity";
    public TbsReaderView mTbsReaderView;
    public RelativeLayout mRelativeLayout;
    public ProgressBar progressBar;
    public String resumeImageUrl;
    public String downloadDir;
    /**
     * Scratch folder under external storage, passed to the reader as "tempPath".
     */
    public String tbsReaderTemp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TbsReaderTemp/";

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_resume_image);
        Button bt_return = findViewById(R.id.bt_return);
        progressBar = findViewById(R.id.show_image_loading);
        final Drawable drawable = new b_2();
        progressBar.setIndeterminateDrawable(drawable);
        bt_return.setOnClickListener(v -> {
            // Returning always reports RESULT_OK with an empty intent.
            setResult(RESULT_OK, new Intent());
            finish();
        });
        final Intent intent = getIntent();
        resumeImageUrl = intent.getStringExtra("resumeUrl");
        // The "resumeUrl" extra is needed, since initDoc calls lastIndexOf on it without a null
        // check.
        downloadDir = AppConstants.getDocumentsResumeCacheDir(this);
        mTbsReaderView = new TbsReaderView(this, this);
        mRelativeLayout = findViewById(R.id.tbsView);
        mTbsReaderView.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorWhite));
        // The reader view is added by code to fill the tbsView container.
        mRelativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Runs last because displayFile relies on mTbsReaderView and progressBar, both set above.
        initDoc();
    }

    //销毁时需要执行mTbsReaderView的onStop方法，释放资源。
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * Returns the text after the last dot, or an empty string if there is none; for example
     * "/cv.pdf" gives "pdf".
     */
    private String getFileType(String paramString) {
        Log.i("print", "paramString:" + paramString);
        String str = "";
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.i("print", "i <= -1");
            return str;
        }
        String s = paramString.substring(i + 1);
        Log.i("print", "paramString.substring(i + 1)------>" + s);
        return s;
    }

    /**
     * Makes sure the temp folder exists, then asks the reader to prepare for this file type;
     * openFile is called only when preOpen returns true, otherwise a toast is shown.
     */
    final void displayFile(String filePath, String fileName) {
        File file = new File(tbsReaderTemp);
        if (!file.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            if (!file.mkdir())
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
        }
        Bundle bundle = new Bundle();
        Log.i("print", "filePath:" + filePath);
        Log.i("print", "tempPath:" + tbsReaderTemp);
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tbsReaderTemp);
        boolean result = mTbsReaderView.preOpen(getFileType(fileName), false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.i("print", sdf.format(new Date()) + ",查看文档---" + result);
        if (result) {
            mTbsReaderView.openFile(bundle);
        } else {
            System.out.println(sdf.format(new Date()) + ", preOpen is false, 请稍等");
            showToast("插件加载失败，请稍后重试");
        }
    }

    private void initDoc() {
        int i = resumeImageUrl.lastIndexOf("/");
        String fileName = resumeImageUrl.substring(i);
        File resumeFile = new File(downloadDir, fileName);
        System.out.println("resumeImageUrl:" + resumeFile.getPath());
        // A cached copy skips the network entirely and hides the spinner before opening.
        if (resumeFile.exists()) {
            Log.i("print", "本地存在");
            progressBar.setVisibility(View.GONE);
            displayFile(resumeFile.toString(), fileName);
            return;
        }
        Log.i("print", "本地不存在");
        // The request is built on a pool thread and enqueued, so OkHttp invokes the callbacks on
        // its own thread, which is why every UI change below is posted to the main thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request req = new Request.Builder()
                    .url(resumeImageUrl)
                    .addHeader("Connection", "close")
                    .build();
            okHttpClient.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "附件简历加载失败.", e);
                    String errorMsg = "附件简历加载失败，请稍后重试";
                    if (e instanceof UnknownHostException || e instanceof SocketException) {
                        errorMsg = "没有网络连接，请稍后重试";
                    }
                    showToast(errorMsg);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    long current = 0;
                    FileOutputStream fos = null;
                    File file2 = new File(downloadDir);
                    // Creates the cache directory if needed; mkdir makes only the last path level.
                    if (!file2.exists() && !file2.mkdir()) {
                        Log.i("print", "创建/TbsReaderTemp失败！！！！！");
                    }
                    try {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        Log.i("print", "下载文件之后，文件的名称：" + resumeImageUrl.substring(resumeImageUrl.lastIndexOf("/") + 1));
                        // Here the name is taken after the slash, matching the lookup path used by
                        // initDoc.
                        String fileName = resumeImageUrl.substring(resumeImageUrl.lastIndexOf("/") + 1);
                        File file = new File(downloadDir, fileName);
                        File partFile = new File(downloadDir, fileName + ".part");
                        fos = new FileOutputStream(partFile);
                        // Copies in 2048-byte chunks; progress is logged as a percentage of
                        // contentLength, e.g. 1024 of 4096 bytes logs 25.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            current += len;
                            Log.e(TAG, "download progress : " + (int) (100 * (current * 1.0f / total)));
                        }
                        fos.flush();
                        fos.close();
                        if (!partFile.renameTo(file)) {
                            throw new IOException("rename failed");
                        }
                        Log.e(TAG, "download success");
                        // 下载完成
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            displayFile(file.toString(), fileName);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "download failed : " + e.getMessage());
                        showToast("附件简历加载失败，请稍后重试");
                    } finally {
                        // Each stream is closed in its own try so a failure closing one does not
                        // skip closing the other.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            });
        });
    }

    /**
     * Shared error path: the toast and hiding the spinner are both posted to the UI thread, since
     * callers include OkHttp callbacks.
     */
    final void showToast(String errorMsg) {
        // 可能在网络回调线程中调用，界面操作切回主线程
        runOnUiThread(() -> {
            Utility.showToastMsg(errorMsg, ResumeFileActivity.this);
            progressBar.setVisibility(View.GONE);
        });
    }
}
