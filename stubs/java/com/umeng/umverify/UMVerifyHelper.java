// Stand-in for the Umeng carrier one-click sign-in SDK's UMVerifyHelper: no carrier is reached here. A
// token ("carrier:" + SIM number) comes only when a SIM number was set (by a test or the start runner) and
// the SDK secret was given; the backend replacement maps it back to that number.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;

public class UMVerifyHelper {
    private static String simNumber;
    private final UMTokenResultListener listener;
    private String secret;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /** Only for a test or the start runner: the phone number of this device's SIM (null: none). */
    public static void setSimNumber(String phone) {
        simNumber = phone;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    /** Answers later on the main thread. */
    public void getLoginToken(Context context, int timeoutMillis) {
        String phone = simNumber;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone == null) {
                listener.onTokenFailed("no SIM card");
            } else if (secret == null || secret.isEmpty()) {
                listener.onTokenFailed("no SDK secret");
            } else {
                listener.onTokenSuccess("carrier:" + phone);
            }
        });
    }
}
