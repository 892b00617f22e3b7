package com.example.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.common.Defines;
import com.example.android.common.ProgressWebView;
import com.example.jobAndroid.R;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;

public class CommonWebActivity extends EpinBaseActivity {
  public TextView tv_webTitle;
  public ProgressWebView webView;
  public String webUrl;
  /**
   * LOAD_NO_CACHE unless the cacheMode extra supplies another WebSettings mode.
   */
  public int cacheMode = WebSettings.LOAD_NO_CACHE;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_web);
    init();
    initData();
    initWebView();
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      webUrl = intent.getExtras().getString("url");
      String title = intent.getStringExtra("title");
      cacheMode = intent.getIntExtra("cacheMode", WebSettings.LOAD_NO_CACHE);
      if (!TextUtils.isEmpty(title)) tv_webTitle.setText(title);
    }
  }

  private void init() {
    tv_webTitle = (TextView) findViewById(R.id.web_title);
    webView = (ProgressWebView) findViewById(R.id.webview);
  }

  private void initWebView() {
    webView.loadUrl(webUrl);
    final WebSettings wsetting = webView.getSettings();
    wsetting.setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        NormalLoadingDialog.stopLoading();
        super.onPageFinished(view, url);
        // Overrides the title extra with the loaded document's title.
        tv_webTitle.setText(view.getTitle());
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        NormalLoadingDialog.showLoading(CommonWebActivity.this);
      }

      @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // 6.0 以下版本直接返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          return;
        }
        // From API level M, host lookup, connect and timeout errors of the main frame load
        // Defines.ERROR_URL; other errors only stop the dialog.
        if (request.isForMainFrame() && (error.getErrorCode() == ERROR_HOST_LOOKUP
            || error.getErrorCode() == ERROR_CONNECT
            || error.getErrorCode() == ERROR_TIMEOUT)) {
          // 在这里显示自定义错误页
          view.loadUrl(Defines.ERROR_URL);
        }
        NormalLoadingDialog.stopLoading();
      }

      @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        int statusCode = errorResponse.getStatusCode();
        System.out.println("onReceivedHttpError code = " + statusCode);
        // Only status 400, 500 and 502 on the main frame load the error page; any other status
        // only stops the loading dialog.
        if (request.isForMainFrame() && (400 == statusCode || 500 == statusCode || 502 == statusCode)) {
          // 在这里显示自定义错误页
          view.loadUrl(Defines.ERROR_URL);
        }
        NormalLoadingDialog.stopLoading();
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Matches as a substring of the full URL; returning true keeps the WebView from loading
        // it, while false lets the WebView load every other URL itself.
        if (url.contains("protocol://android")) {
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          intent.putExtra("jump", true);
          finish();
          return true;
        } else {
          return false;
        }
      }
    });
    // 默认不用缓存，只从网络获取数据.
    wsetting.setCacheMode(cacheMode);
  }
}
