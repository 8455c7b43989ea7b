/*
 * Shows a terms and privacy dialog: a WebView loads an agreement page whose URL, title and
 * forced-reading flag come from SPUtils preferences, with fallbacks. Below it are a line with two
 * links that open WebViewActivity, and agree and disagree buttons. When "toast_tips2_forceRead" is
 * set, the agree handler reads isPageFinished, which the WebView callbacks set, and
 * isScrollBottom, which the custom scroll listener sets. It calls the listener only once the page
 * has loaded and is read to the end. Disagree only shows a toast, and neither button dismisses the
 * dialog here.
 */
package com.priralio.tanshu.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.priralio.tanshu.R;
import com.priralio.tanshu.ui.activity.WebViewActivity;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.SpanUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.view.widget.TermsWebView;

/**
 * Func: 用于显示合约声明
 */

public class AgreementDialog extends AlertDialog {

    /**
     * Set true only at progress 100 or on an SSL or load error, so a failed page also counts as
     * loaded; reset by any progress below 100.
     */
    private boolean isPageFinished = false;
    /**
     * With forced reading it tracks whether the page has nothing below the viewport; without it,
     * any scroll sets it true.
     */
    private boolean isScrollBottom = false;
    /**
     * Read once in onCreate, so changing the preference has no effect on a dialog that is already
     * created.
     */
    private boolean forceRead = false;

    private OnAgreementCommitClickListener listener;
    private Context mContext;

    /**
     * mContext supplies the fallback URL string and starts WebViewActivity, so this is the
     * constructor the dialog's code relies on.
     */
    public AgreementDialog(Context context, OnAgreementCommitClickListener listener) {
        this(context, R.style.MyDialog);
        this.listener = listener;
        mContext = context;
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        forceRead = SPUtils.getInstance().getBoolean("toast_tips2_forceRead");
        View contentView = inflater.inflate(R.layout.dialog_app_agreement, null);
        // Makes the content visible 200 ms after creation, whatever visibility the layout gives
        // it.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
            }
        }, 200);
        Button disagree = contentView.findViewById(R.id.btn_disagree);
                final TermsWebView webView = contentView.findViewById(R.id.webview);
        //设置webView
        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        initWebviewSetting(webView);
        // Falls back to the text of R.string.toast_tips_privacy_policy when no URL is stored under
        // "toast_tips2_htmlUrl".
        webView.loadUrl(SPUtils.getInstance().getString("toast_tips2_htmlUrl", mContext.getString(R.string.toast_tips_privacy_policy)));
        TextView tilte = contentView.findViewById(R.id.tv_title);
        Button agree = contentView.findViewById(R.id.btn_agree);
        // Without forced reading the button starts with the background the scroll listener sets at
        // the bottom; with it, it starts with the other one until the end is reached.
        agree.setBackgroundResource(!forceRead ? R.drawable.bg_r41_ff22ba88 : R.drawable.bg_r41_ffcdcdcd);
        TextView tvAgreement = contentView.findViewById(R.id.tv_agreement);
        tilte.setText(SPUtils.getInstance().getString("toast_tips2_title", "温馨提示及隐私政策"));

        // Fires only on scroll; a page too short to scroll is checked when agree is tapped.
        webView.setOnCustomScrollChangeListener(new TermsWebView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!forceRead) {
                    isScrollBottom = true;
                    return;
                }
                // canScrollVertically(1) is false when no content remains below, so the background
                // follows each scroll up or down.
                if (!webView.canScrollVertically(1)) {
                    //已经到底
                    isScrollBottom = true;
                    agree.setBackgroundResource(R.drawable.bg_r41_ff22ba88);
                } else {
                    isScrollBottom = false;
                    agree.setBackgroundResource(R.drawable.bg_r41_ffcdcdcd);
                }
            }
        });

        // Each setClickSpan styles the segment appended just before it, so only the two agreement
        // names become links.
        SpanUtils.with(tvAgreement)
                .append("阅读完整版")
                .append(getContext().getString(R.string.app_privacy_policy))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The link URL is looked up at tap time, so a preference updated after
                        // creation is still used.
                        goWeb("隐私协议",SPUtils.getInstance().getString("url_privacy_agreement", "https://agreements.example/privacy_agreement.html"));
                    }

                    // Draws the link in colorPrimary with no underline instead of the default link
                    // style.
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和")
                .append(getContext().getString(R.string.provacy_xieyi_text))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        goWeb("用户协议",SPUtils.getInstance().getString("url_private_protocal", "https://agreements.example/private_protocal.html"));
                    }


                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .append("了解全部的条款内容")
                .create();
        // Read once here, so the toast keeps the text stored when the dialog was created.
        final String disagreeTips = SPUtils.getInstance().getString("toast_tips_disagree", "您继续同意提示内容方可使用本软件");
        disagree.setOnClickListener(v -> {
            ToastUtils.showLong(disagreeTips);
        });
        // Checks in order: forced reading, then page loaded, then scrolled to the bottom (or
        // nothing left below); each failure shows its own toast.
        agree.setOnClickListener(v -> {
            if (forceRead) {
                if (isPageFinished) {
                    // Example: a page shorter than the view fires no scroll event, so
                    // isScrollBottom stays false; canScrollVertically(1) is false, and agree still
                    // passes.
                    if (isScrollBottom || !webView.canScrollVertically(1)) {
                        // The dialog is not dismissed here; the listener must close it.
                        listener.onAgreementCommitClick();
                    } else {
                        ToastUtils.showShort(SPUtils.getInstance().getString("toast_tips2_forceTips", "您需要滑动阅读完整协议才能继续"));
                    }
                } else {
                    ToastUtils.showShort("正在加载协议,请稍后");
                }
            } else {
                listener.onAgreementCommitClick();
            }
        });
        // setView comes before super.onCreate so the view is set when AlertDialog installs its
        // content.
        setView(contentView);
        super.onCreate(savedInstanceState);
    }


    /**
     * Opens the page in WebViewActivity with the loading indicator turned off via the
     * "is_show_loading" extra.
     */
    private void goWeb(String title,String url){
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("extra_url",url);
        intent.putExtra("extra_title",title);
        intent.putExtra("is_show_loading",false);
        mContext.startActivity(intent);
    }

    private void initWebviewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Get around blocked images
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // Shows the page text at 60 percent of normal size.
        webSettings.setTextZoom(60);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any later load below 100, such as a reload, makes agree show the loading toast
                // again until it completes.
                if (newProgress == 100) {
                    isPageFinished = true;
                } else {
                    isPageFinished = false;
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        // handler.cancel() stops loading the page on an SSL error. Marking the page finished on
        // either error keeps forced reading from stalling on the loading toast.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                isPageFinished = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isPageFinished = true;
            }
        });

    }


    /**
     * Called from the agree button once its reading checks pass.
     */
    public interface OnAgreementCommitClickListener {
        void onAgreementCommitClick();
    }

}
