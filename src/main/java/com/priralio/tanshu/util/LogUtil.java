/*
 * Wraps Android debug logging behind a flag from the caller, so each call site decides whether its
 * message is written.
 */
package com.priralio.tanshu.util;

import android.util.Log;

public class LogUtil {
    public static final String TANSHU_APP = "TANSHU_APP";

    /**
     * 打印debug日志
     */
    public static void LOGD(String tag, String content, boolean isDebug) {
        if (!isDebug) {
            return;
        }
        Log.d(tag, content);
    }

    public static void i(String content) {
    }
}
