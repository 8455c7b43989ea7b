package com.priralio.tanshu.util.blankj;

import android.content.res.Resources;
import android.view.View;

public final class SizeUtils {

    public static int dp2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reports the view once it has been laid out, so its size is known.
     */
    public static void forceGetViewSize(View view, OnGetSizeListener listener) {
        // Posted to the view's queue, so it runs after a layout pass that is already pending.
        view.post(() -> listener.onGetSize(view));
    }

    public interface OnGetSizeListener {
        void onGetSize(View view);
    }
}
