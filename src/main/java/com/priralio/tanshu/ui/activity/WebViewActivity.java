/*
 * Shows the page named by the KEY_URL intent extra inside a WebView, with a toolbar titled from
 * KEY_TITLE. Before loading, it logs a "webview" analytics event carrying that title. It turns on
 * JavaScript and DOM storage and turns off the app cache. The loading dialog opens before loadUrl
 * and closes from the chrome client once progress reaches 100, so both steps depend on the same
 * is_show_loading flag read from KEY_SHOW_LOADING.
 */
package com.priralio.tanshu.ui.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class WebViewActivity extends BaseActivity {

    public static final String KEY_URL = "extra_url";
    public static final String KEY_TITLE = "extra_title";
    public static final String KEY_SHOW_LOADING = "is_show_loading";
    private String mURL;
    private WebView webView;
    /**
     * Defaults to true, and onCreate reads it again from the intent with the same default, so the
     * dialog shows unless the caller passes false.
     */
    private boolean is_show_loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent, and then the guard before loading skips both the dialog
        // and the page load.
        mURL = getIntent().getStringExtra(KEY_URL);
        setContentView(R.layout.webview_layout);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra(KEY_TITLE);
        is_show_loading = getIntent().getBooleanExtra(KEY_SHOW_LOADING, true);

        // The map comes from the base class and is sent with the title added under the "title"
        // key.
        Map<String, Object> map = getStringObjectMap();
        map.put("title", title);
        MobclickAgent.onEventObject(mActivity, "webview", map);

        initToolBar(toolbar, title);
        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);// 设置适应Html5 重点是这个设置
        webSettings.setBlockNetworkImage(false);// 是否阻止网络图像
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//图片
        webSettings.setAppCacheEnabled(false);// 关闭H5的缓存

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a progress of 100 closes the dialog, and only when it was opened, because
                // the same flag guards both the show call and this close call.
                if (is_show_loading && newProgress == 100) {
                    LoadDialogUtils.closeDialog();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling stops the load whenever any SSL error is reported, so a page with a
                // certificate problem is never shown.
                handler.cancel();
            }
        });

        // A null or empty URL leaves the WebView blank and shows no dialog.
        if (!TextUtils.isEmpty(mURL)) {
            if (is_show_loading == true) {
                // 展示loading
                LoadDialogUtils.showLoadingDialog(mActivity, "请稍后");
            }
            loadUrl(mURL);
        }
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
