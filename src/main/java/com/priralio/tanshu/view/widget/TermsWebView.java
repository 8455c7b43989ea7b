package com.priralio.tanshu.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling, so a reader can be required to reach the end.
 */
public class TermsWebView extends WebView {

    private OnCustomScrollChangeListener mOnCustomScrollChangeListener;

    public TermsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is kept; setting another replaces it, and null removes it.
        if (mOnCustomScrollChangeListener != null) {
            // Passed on only after super has handled the scroll.
            mOnCustomScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        mOnCustomScrollChangeListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
