/*
 * Shows the current user's resume as a web page loaded from RemoteLocationHolder's station address
 * plus a resume route ending in the user's uuid. Before loading, syncCookie stores the user's
 * access token as a cookie for that address so the page request carries it. The WebViewClient
 * swaps the page for Defines.ERROR_URL when the main frame fails to connect or gets certain HTTP
 * errors, and the back key walks the web history before closing the screen.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.example.android.common.Defines;
import com.example.android.common.ProgressWebView;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.data.holder.user.UserData;

public class OnLineResumePreviewActivity extends EpinBaseActivity {
    public Button bt_back;
    public ProgressWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_on_line_resume_preview);
        webView = (ProgressWebView) findViewById(R.id.wv_preview);
        bt_back = (Button) findViewById(R.id.bt_back);

        initData();
        initWebView();
    }

    private void initData() {
        // The back button closes the screen only when Utility.isValidClickWithNetWorkCheck passes,
        // while the back key below closes without that check.
        bt_back.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            finish();
        });
    }

    private void initWebView() {
      // The cookie is set for the exact URL loaded next, and before loadUrl, so the first request
      // already sends it.
      syncCookie(RemoteLocationHolder.getmStation() + "#/resume/" + UserData.INSTANCE.getUuid());
        webView.loadUrl(RemoteLocationHolder.getmStation() + "#/resume/" + UserData.INSTANCE.getUuid());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors that are not for the main frame return before the custom error page is shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                // 在这里显示自定义错误页
                if (error.getErrorCode() == -2 || error.getErrorCode() == -6 || error.getErrorCode() == -8) {
                    view.loadUrl("about:blank");
                    view.loadUrl(Defines.ERROR_URL);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                System.out.println("onReceivedHttpError code = " + statusCode);
                // Only 400, 500 and 502 on the main frame bring up the error page; other status
                // codes and subresource errors are only printed.
                if (request.isForMainFrame() && (400 == statusCode || 500 == statusCode || 502 == statusCode)) {
                    view.loadUrl("about:blank");
                    view.loadUrl(Defines.ERROR_URL);
                }
            }

        });

        // LOAD_NO_CACHE makes the view fetch the resume from the network rather than from its
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    /**
     * 同步一下cookie
     */
    private void syncCookie(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String newValue = "access-token=" + UserData.INSTANCE.getToken();
            cookieManager.setCookie(url, newValue);
            // flush persists the cookie store; any exception is reported with a centred toast and
            // page loading still goes ahead.
            cookieManager.flush();
        } catch (Exception e) {
            Utility.showToastMsgCenter("设置cookie失败", this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the web history when there is one and otherwise closes
        // the screen, and either way the key is consumed; other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }

        }
        return false;
    }
}
