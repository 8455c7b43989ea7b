// Stand-in for the Umeng one-click sign-in SDK's token listener.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String reason);
}
